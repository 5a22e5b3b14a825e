/*
 * Shows the user's pending payment and lets them pay it through the pay-password screen. On
 * creation it asks the server for pending payments and fills the payee name, total and time from
 * the reply. It keeps the record in mSupplierPayEntity for the pay button. When the password
 * screen returns result code 3 with data, type 0 users go to the consumer home and type 2 users to
 * the supplier home, and this screen closes.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierPayEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ConsumerPayNoCompleteActivity
 * @Description: 用户 - 刷帐 - 消费者
 */
public class ConsumerPayNoCompleteActivity extends BaseActivity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.btn_consumer_pay_two_confirm)
	private Button btn_consumer_pay_two_confirm; // 立即付款

	@ViewInject(R.id.tv_consumer_pay_two_resturantname)
	private TextView tv_consumer_pay_two_resturantname; // 餐厅名称
	@ViewInject(R.id.tv_consumer_pay_two_totalprice)
	private TextView tv_consumer_pay_two_totalprice; // 总共消费
	@ViewInject(R.id.tv_consumer_pay_two_time)
	private TextView tv_consumer_pay_two_time; // 消费时间

	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;

	/**
	 * Null until a query reply contains at least one row; confirmPayMoney refuses to pay while it
	 * is null.
	 */
	private SupplierPayEntity mSupplierPayEntity;

	private int iClientID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_pay_two);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user initView is skipped, so the button has no listener and no query
		// is sent.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("付款");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_consumer_pay_two_confirm.setOnClickListener(this);
		getWaitPayData(); // 查询待付金额
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_consumer_pay_two_confirm:
			// 立即付款
			if (MyApplication.IsPassValidate) {
				confirmPayMoney();
			} else {
				UIHelper.showToast(ConsumerPayNoCompleteActivity.this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		}
	}

	// 确认付款金额
	private void confirmPayMoney() {
		// Tapping pay before the reply arrives, after a failed query, or when the reply had no
		// rows lands here.
		if (mSupplierPayEntity == null) {
			UIHelper.showToast(this, "还款金额为空", false);
		} else if (!Utils.hasText(mSupplierPayEntity.ID + "")) {
			UIHelper.showToast(this, "消费者编号为空", false);
		} else if (!Utils.hasText(String.valueOf(mSupplierPayEntity.dPrice))) {
			UIHelper.showToast(this, "还款金额为空", false);
		} else {
			// 需要向验证密码界面传入Intent
			int iState = 2;
			// State code 2 for the password screen, differing from the 5 sent by the amount-entry
			// screen.
			Intent payPwd = new Intent(ConsumerPayNoCompleteActivity.this, LoanCompanyPayPassWordActivity.class);

			Bundle data = new Bundle();
			// The amount is formatted by Utils.setTwocount, the same way as the displayed total,
			// so the sent value matches what the user saw.
			data.putString("dPayMoney", Utils.setTwocount(mSupplierPayEntity.dPrice));
			// Here the consumer-info ID carries the pending record's ID rather than a typed shop
			// number, and no coupon is sent.
			data.putString("iConsumerInfoID", mSupplierPayEntity.ID + "");
			data.putString("iCouponID", "");

			payPwd.putExtra("iState", iState);
			payPwd.putExtras(data);
			startActivityForResult(payPwd, 3);
		}
	}

	// 查询待付金额
	public void getWaitPayData() {
		// Same JSON shape as the amount-entry screen's query but a different command; the trailing
		// 0 returns as tab 0.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Money_GetbyMsg, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				// Each row overwrites the entity, so with several rows only the last one is kept
				// and shown.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					mSupplierPayEntity = new SupplierPayEntity();
					mSupplierPayEntity.ID = item.getInt("ID");
					mSupplierPayEntity.sPayeeName = item.getString("sPayeeName");
					// Replaces the 'T' between the date and time parts of the server timestamp
					// with a space before display.
					mSupplierPayEntity.dPayTime = item.getString("dPayTime").replace("T", " ");
					mSupplierPayEntity.dPrice = item.getDouble("dPrice");
				}

				// An empty Rows array leaves the entity null and the text views as laid out.
				if (mSupplierPayEntity != null) {
					tv_consumer_pay_two_resturantname.setText(mSupplierPayEntity.sPayeeName);

					tv_consumer_pay_two_totalprice.setText("￥ " + Utils.setTwocount(mSupplierPayEntity.dPrice));
					tv_consumer_pay_two_time.setText(mSupplierPayEntity.dPayTime);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Only the dialog is closed, so the entity stays null and the pay button shows the
		// empty-amount toast.
		dialog.closeDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 navigates; any other return keeps the user here, and so does a user
		// type other than 0 or 2.
		if (resultCode == 3) {
			switch (MyApplication.user.iType) {
			case 0:
				if (data != null) {
					Intent consumerHome = new Intent(ConsumerPayNoCompleteActivity.this, ConsumerMainActivity.class);
					startActivity(consumerHome);
					// Finishing removes this screen from the back stack, so back does not return
					// to it.
					finish();
				}
				break;
			case 2:
				if (data != null) {
					Intent SupplierMain = new Intent(ConsumerPayNoCompleteActivity.this, SupplierMainActivity.class);
					startActivity(SupplierMain);
					finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
