package com.ixsario.roucaishen.wxpay;

import android.app.Activity;

import com.ixsario.roucaishen.utils.UIHelper;
import com.tencent.mm.sdk.modelpay.WXPayService;

/**
 * 微信支付: hands the order (amount in fen) to WeChat Pay off the main thread (the call waits for
 * the user) and shows its answer on the main thread.
 */
public class WXPay {
	private String body, price, orderNo, notifyUrl;
	private Activity activity;

	public WXPay(String body, String price, String orderNo, String notifyUrl, Activity activity) {
		this.body = body;
		this.price = price;
		this.orderNo = orderNo;
		this.notifyUrl = notifyUrl;
		this.activity = activity;
	}

	public void tenPay() {
		final String orderInfo = "body=" + body + "&out_trade_no=" + orderNo + "&total_fee="
				+ Math.round(Double.parseDouble(price) * 100) + "&notify_url=" + notifyUrl + "&trade_type=APP";
		new Thread(new Runnable() {
			@Override
			public void run() {
				int errCode = WXPayService.pay(activity, orderInfo);
				final String msg = errCode == WXPayService.ERR_OK ? "支付成功"
						: errCode == WXPayService.ERR_USER_CANCEL ? "支付取消" : "支付失败";
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UIHelper.showToast(activity, msg, false);
					}
				});
			}
		}).start();
	}
}
