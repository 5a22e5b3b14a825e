package com.ixsario.roucaishen.baudupay;

import android.app.Activity;

import com.baidu.wallet.api.BaiduWallet;
import com.ixsario.roucaishen.utils.UIHelper;

/**
 * 百度钱包支付: hands the order (amount in fen) to the Baidu wallet off the main thread (the call
 * waits for the user) and shows its answer on the main thread.
 */
public class RcsBauDuPay {
	private Activity activity;

	public RcsBauDuPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String goodsName, String price, String orderNo) {
		final String orderInfo = "goods_name=" + goodsName + "&order_no=" + orderNo + "&total_amount="
				+ Math.round(Double.parseDouble(price) * 100) + "&currency=1";
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaiduWallet.doPay(activity, orderInfo, new BaiduWallet.PayCallBack() {
					@Override
					public void onPayResult(int stateCode, String payDesc) {
						final String msg = stateCode == BaiduWallet.PAY_SUCCESS ? "支付成功"
								: stateCode == BaiduWallet.PAY_CANCEL ? "支付取消" : "支付失败";
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UIHelper.showToast(activity, msg, false);
							}
						});
					}
				});
			}
		}).start();
	}
}
