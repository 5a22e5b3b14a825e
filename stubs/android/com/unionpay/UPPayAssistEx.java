/*
 * Stand-in for the UnionPay payment plugin SDK (a billing service, not served): startPay opens the
 * stand-in plugin screen (com.unionpay.uppay.PayActivity) for result with request code 10; it
 * answers "pay_result" = "cancel". Only a test's own setNextResult call makes the next payment
 * answer another result ("success", "fail"). The plugin counts as installed, so startPay returns 0.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static String lastTn;
	private static String nextResult = "cancel";

	/** For tests only: the pay_result of the next payment. */
	public static void setNextResult(String payResult) {
		nextResult = payResult;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		lastTn = tn;
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra(PayActivity.EXTRA_ANSWER, nextResult);
		nextResult = "cancel";
		activity.startActivityForResult(intent, 10);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
	}
}
