/*
 * Handles taking a payment on the restaurant side. The confirm button first checks the global
 * validation and freeze flags on MyApplication. It then reads a consumer code and an amount,
 * builds a JSON request and sends it through HttpUtilHelper with tab 0. The reply arrives in
 * successCallback, which closes the progress dialog opened by getData and shows the server's
 * message as a toast. Only a success reply clears both inputs, leaving the form ready for the next
 * payment.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐饮企业-收款
 *
 */
public class ResturantGatheringActivity extends BaseActivity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.et_gathering_number)
	private EditText et_gathering_number;
	@ViewInject(R.id.et_gathering_money)
	private EditText et_gathering_money;
	@ViewInject(R.id.gathering_confirm)
	private Button gathering_confirm;

	/**
	 * Created in initView with this activity as both context and callback, so replies come back to
	 * successCallback or errorCallback.
	 */
	private HttpUtilHelper utilHelper;
	/**
	 * Shown by getData after the request is sent and closed at the start of successCallback.
	 */
	private UtilProgressDialog dialog;
	/**
	 * Hold the inputs of the latest confirm click; both are re-read from the fields on every
	 * click.
	 */
	private String numberString, moneyString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_gathering);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		setTitle("收款");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		gathering_confirm.setOnClickListener(this);

	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed before any parsing, so a malformed reply still dismisses the dialog.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			// Both branches toast the reply's message field, but only a success clears the fields;
			// a rejected payment keeps the typed values for correction.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// If message is absent, getString throws and both the toast and the clearing
					// are skipped.
					String message = object.getString("message");
					UIHelper.showToast(ResturantGatheringActivity.this, message, false);
					et_gathering_number.setText("");
					et_gathering_money.setText("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(ResturantGatheringActivity.this, message, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gathering_confirm:
			if (MyApplication.IsPassValidate) {
				// A frozen account is stopped before any input is read; iType 1 gets a hint that
				// confirming receipt unfreezes it.
				if (MyApplication.user.bIsDenyRecive) {
					if (MyApplication.user.iType == 1) {
						UIHelper.showToast(ResturantGatheringActivity.this,
								"账户冻结,请确认收货解冻!", false);
					} else {
						UIHelper.showToast(ResturantGatheringActivity.this,
								"账户冻结,功能不可用!", false);
					}
				} else {
					numberString = et_gathering_number.getText()
							.toString();
					moneyString = et_gathering_money.getText().toString();
					// The consumer code only has to contain text; its format is left to the
					// server.
					if (!Utils.hasText(numberString)) {
						UIHelper.showToast(ResturantGatheringActivity.this,
								"请输入消费者编号!", false);
					} else if (!Utils.hasText(moneyString)
							|| moneyString.equals("null")
							|| Utils.toDouble(moneyString) == 0) {
						UIHelper.showToast(ResturantGatheringActivity.this,
								"请输入金额!", false);
					} else {
						// JSONObject.quote escapes quotes and backslashes in the typed values so
						// the body stays valid JSON; amount 12.5 becomes "dPrice": "12.5", and the
						// client ID is also sent as a quoted string.
						String sInput = "{\"Code\": "
								+ JSONObject.quote(numberString) + "," + "\"dPrice\": "
								+ JSONObject.quote(moneyString) + "," + "\"iClientID\": \""
								+ MyApplication.user.ID + "\"" + "}";
						getData(sInput);
					}

				}
			} else {
				// This message appends the user's code, so MyApplication.user is read even though
				// validation has not passed.
				UIHelper.showToast(ResturantGatheringActivity.this, "用户信息"
						+ MyApplication.user.sCode+",功能不可用!", false);
			}
			break;

		default:
			break;
		}

	}


	private void getData(String sInput) {
		// Tab 0 here must match the case handled in successCallback.
		utilHelper.doCommandHttp(false, ConfigUrl.Money_Add, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

}
