/*
 * Stand-in for the Baidu wallet pay SDK (a billing service, not served): doPay keeps the order as
 * lastOrder and answers the callback, on the calling thread, with state 2 (cancelled). Only a
 * test's own setNextStateCode call makes the next order answer another state (0 = paid).
 */
package com.baidu.wallet.api;

import android.content.Context;

public class BaiduWallet {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 2;

	public interface PayCallBack {
		void onPayResult(int stateCode, String payDesc);
	}

	public static String lastOrder;
	private static int nextState = PAY_CANCEL;

	/** For tests only: the state of the next order. */
	public static void setNextStateCode(int stateCode) {
		nextState = stateCode;
	}

	/** Hands the order to the wallet and waits for its answer; call it off the main thread. */
	public static void doPay(Context context, String orderInfo, PayCallBack callBack) {
		int state;
		synchronized (BaiduWallet.class) {
			lastOrder = orderInfo;
			state = nextState;
			nextState = PAY_CANCEL;
		}
		callBack.onPayResult(state, state == PAY_SUCCESS ? "支付成功" : state == PAY_CANCEL ? "用户取消" : "支付失败");
	}
}
