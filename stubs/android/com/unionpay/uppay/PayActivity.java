/*
 * Stand-in for the UnionPay payment plugin's pay screen (a billing service, not served): finishes
 * at once with the answer UPPayAssistEx.startPay gave it ("cancel" when none) as the
 * "pay_result" extra.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static final String EXTRA_ANSWER = "com.unionpay.uppay.answer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String answer = getIntent().getStringExtra(EXTRA_ANSWER);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", answer == null ? "cancel" : answer));
		finish();
	}
}
