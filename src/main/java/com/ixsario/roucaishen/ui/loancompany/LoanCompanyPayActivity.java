/*
 * Shows a grabbed loan order for payment and hands the payment to a password screen. On creation
 * it loads the order by sOrderNo with request tag 0, fills the five text views from the reply and
 * only then enables the confirm button. Confirm starts LoanCompanyPayPassWordActivity for a
 * result, passing the formatted amount and order number. A result code of 3 with data opens the
 * business record screen and closes this one. Nothing is loaded when MyApplication.user is null.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.LoanCompanyGrabOrderEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCompanyPayActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private int iClientID;
	private String sOrderNo;
	private LoanCompanyGrabOrderEntity mLoanCompanyGrabOrderEntity;

	@ViewInject(R.id.tv_loancompany_repay_company)
	private TextView tv_loancompany_repay_company;
	@ViewInject(R.id.tv_loancompany_repay_phonenumber)
	private TextView tv_loancompany_repay_phonenumber;
	@ViewInject(R.id.tv_loancompany_repay_resturantname)
	private TextView tv_loancompany_repay_resturantname;
	@ViewInject(R.id.tv_loancompany_repay_type)
	private TextView tv_loancompany_repay_type;
	@ViewInject(R.id.tv_loancompany_repay_totalprice)
	private TextView tv_loancompany_repay_totalprice;

	@ViewInject(R.id.btn_loancompany_repay_confirm)
	private Button btn_loancompany_repay_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_pay);

		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		// A null extra becomes the text null inside the request JSON built by grabOrderPayData.
		sOrderNo = getIntent().getStringExtra("sOrderNo");

		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("支付垫资");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		// Empty holder that successCallback fills; the confirm click reads TotalMoney from it.
		mLoanCompanyGrabOrderEntity = new LoanCompanyGrabOrderEntity();
		btn_loancompany_repay_confirm.setEnabled(false);

		grabOrderPayData();

		btn_loancompany_repay_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value 3 goes to the password screen as the iState extra, and
				// startActivityForResult below also uses 3 as the request code.
				iState = 3;
				Intent pay = new Intent(LoanCompanyPayActivity.this,
						LoanCompanyPayPassWordActivity.class);
				Bundle data = new Bundle();
				// The amount comes from the loaded order; the button stays disabled until a load
				// succeeds.
				data.putString(
						"dPayMoney",
						Utils.setTwocount(mLoanCompanyGrabOrderEntity.TotalMoney));
				data.putString("sOrderNo", sOrderNo);
				pay.putExtra("iState", iState);
				pay.putExtras(data);
				startActivityForResult(pay, 3);
			}
		});
	}
	
	/**
	 * Set only by the confirm click, just before it is sent as an extra.
	 */
	private int iState;


	/**
	 * 获取订单信息
	 * */
	public void grabOrderPayData() {
		// Builds the request JSON by concatenation, sending both the order number and the client
		// ID as strings.
		String sInput = "{" + "\"sOrderNo\": \"" + sOrderNo + "\","
				+ "\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.LoaningTradeRecord_GetByOrderNo,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Order fields come from the nested Item object, while LoaningName is read from
				// the top level of the reply.
				JSONObject order = jsonObject.getJSONObject("Item");

				// The key srderNo is read as it stands; any missing key throws JSONException,
				// which skips the remaining lines, including enabling the button.
				mLoanCompanyGrabOrderEntity.srderNo = order.getString("srderNo");
				mLoanCompanyGrabOrderEntity.TotalMoney = order
						.getDouble("TotalMoney");
				mLoanCompanyGrabOrderEntity.LoaningType = order
						.getString("LoaningType");
				mLoanCompanyGrabOrderEntity.sName = order.getString("sName");
				mLoanCompanyGrabOrderEntity.sPhone = order.getString("sPhone");

				tv_loancompany_repay_company.setText(jsonObject
						.getString("LoaningName"));
				tv_loancompany_repay_phonenumber
						.setText(mLoanCompanyGrabOrderEntity.sPhone);
				tv_loancompany_repay_resturantname
						.setText(mLoanCompanyGrabOrderEntity.sName);
				tv_loancompany_repay_type
						.setText(mLoanCompanyGrabOrderEntity.LoaningType);
				// Shown as the fullwidth currency sign, a space, then the amount formatted by
				// Utils.setTwocount.
				tv_loancompany_repay_totalprice.setText("\uffe5 "+ Utils.setTwocount(mLoanCompanyGrabOrderEntity.TotalMoney));
				btn_loancompany_repay_confirm.setEnabled(true);

			} catch (JSONException e) {
				e.printStackTrace();
				// After a parse failure the button stays disabled and the user sees a toast; a
				// network failure goes to errorCallback, which only closes the dialog.
				UIHelper.showToast(this, "获取订单信息失败", false);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only resultCode is checked, not requestCode; a result of 3 with a non-null intent opens
		// the business record list and finishes this screen, so back does not return to the paid
		// order.
		if (resultCode == 3 && intent != null) {
				Intent businessRecord = new Intent(LoanCompanyPayActivity.this, LoanCompanyBusinessRecordActivity.class);
				startActivity(businessRecord);
				finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
