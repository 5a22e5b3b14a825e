/*
 * Stand-in for WeChat Pay (the pay part of the WeChat SDK, a billing service, not served): takes
 * an order, keeps it as lastOrder and answers the pay app's errCode: -2 (cancelled by the user).
 * Only a test's own setNextErrCode call makes the next order answer another code (0 = paid).
 */
package com.tencent.mm.sdk.modelpay;

import android.content.Context;

public class WXPayService {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public static String lastOrder;
	private static int nextErrCode = ERR_USER_CANCEL;

	/** For tests only: the answer to the next order. */
	public static void setNextErrCode(int errCode) {
		nextErrCode = errCode;
	}

	/** Hands the order to the pay app and waits for its answer; call it off the main thread. */
	public static synchronized int pay(Context context, String orderInfo) {
		lastOrder = orderInfo;
		int errCode = nextErrCode;
		nextErrCode = ERR_USER_CANCEL;
		return errCode;
	}
}
