/*
 * Stand-in for the Alipay mobile pay SDK (a billing service, not served): pay keeps the order as
 * lastOrder and answers "resultStatus={6001}" (cancelled by the user). Only a test's own
 * setNextResultStatus call makes the next order answer another status (9000 = paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String lastOrder;
	private static String nextStatus = "6001";

	/** For tests only: the resultStatus of the next order. */
	public static void setNextResultStatus(String resultStatus) {
		nextStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** Hands the order to Alipay and waits for its answer; call it off the main thread. */
	public String pay(String orderInfo) {
		String status;
		synchronized (PayTask.class) {
			lastOrder = orderInfo;
			status = nextStatus;
			nextStatus = "6001";
		}
		String memo = status.equals("9000") ? "" : status.equals("6001") ? "用户取消" : "支付失败";
		String result = status.equals("9000") ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
