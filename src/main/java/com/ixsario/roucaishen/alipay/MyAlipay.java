package com.ixsario.roucaishen.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ixsario.roucaishen.utils.UIHelper;

/**
 * 支付宝支付: hands the order to Alipay off the main thread (the call waits for the user) and shows
 * its answer on the main thread.
 */
public class MyAlipay {
	private Activity activity;

	public MyAlipay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String subject, String orderNo, String price, String notifyUrl) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + subject
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				// result: resultStatus={9000};memo={...};result={...}
				String status = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("}"));
				final String msg = status.equals("9000") ? "支付成功" : status.equals("6001") ? "支付取消" : "支付失败";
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
