/*
 * Lets a signed-in user pay a restaurant or market stall by typing an amount and a shop number,
 * optionally with a coupon, then hands the payment to the pay-password screen. On creation it asks
 * the server for a pending amount. If there is one, its message appears in a text view, and
 * tapping that view opens the pending-payment screen instead. The coupon screen returns a coupon
 * ID through onActivityResult, and the amount typed at that moment is remembered, so that a later
 * change of amount can warn that the coupon will be dropped. Any return from the password screen
 * clears both inputs.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ConsumerPayActivity
 * @Description: 用户 - 刷帐 - 消费者
 */
public class ConsumerPayActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.btn_consumer_pay_coupons)
	private Button btn_consumer_pay_coupons; // 优惠券
	@ViewInject(R.id.btn_consumer_pay_confirm)
	private Button btn_consumer_pay_confirm; // 确认刷卡
	@ViewInject(R.id.et_consumer_pay_money)
	private EditText et_consumer_pay_money; // 付款金额
	@ViewInject(R.id.tv_consumer_pay_show)
	private TextView tv_consumer_pay_show;
	@ViewInject(R.id.et_consumer_pay_number)
	private EditText et_consumer_pay_number; // 餐厅编号

	/**
	 * Amount read at confirm time; confirmPayMoney reads the field again, so the value it sends is
	 * always the current text.
	 */
	private String dPayMoney;

	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;

	private int iClientID;

	/**
	 * Set only from the coupon screen's result; an empty string means no coupon is sent.
	 */
	private String iCouponID;// 优惠券ID

	/**
	 * Amount typed when the coupon screen was opened, compared with the confirm-time amount to
	 * tell whether the coupon still applies.
	 */
	private String dPayMoney1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_pay);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user initView is skipped, so no listeners are attached and no query
		// is made.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("付款");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_consumer_pay_coupons.setOnClickListener(this);
		btn_consumer_pay_confirm.setOnClickListener(this);
		getWaitPayCount();
	}

	@Override
	public void onClick(View v) {
		// Turns a null coupon ID, such as a coupon result with no extra, into "" so it can be
		// compared and put into the bundle.
		if (!Utils.hasText(iCouponID))
			iCouponID = "";

		switch (v.getId()) {

		// Reached only after a successful pending-amount query, since that is where this view gets
		// its click listener.
		case R.id.tv_consumer_pay_show:
			// 消费者滑动代付金额为文字
			Intent intent = new Intent(ConsumerPayActivity.this,
					ConsumerPayNoCompleteActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_consumer_pay_coupons:
			// 添加优惠券
			dPayMoney1 = et_consumer_pay_money.getText().toString();
			// A coupon is only offered against a non-zero amount; input such as "0" or "0.00"
			// shows the toast instead.
			if (Utils.hasText(dPayMoney1) && Utils.toDouble(dPayMoney1) != 0) {
				Intent bonus = new Intent(ConsumerPayActivity.this,
						ResturantTuiJianBonusActivity.class);
				bonus.putExtra("code", 1);
				// dMoney goes out as an int: the whole yuan of the amount, e.g. 12 for "12.5".
				bonus.putExtra("dMoney", (int) Double.parseDouble(dPayMoney1));
				startActivityForResult(bonus, 1);
			} else {
				UIHelper.showToast(ConsumerPayActivity.this, "请输入付款金额!", false);
			}
			break;

		case R.id.btn_consumer_pay_confirm:
			// 确认刷卡
			dPayMoney = et_consumer_pay_money.getText().toString();
			if (MyApplication.IsPassValidate) {
				// Type 2 users are refused while their account is frozen; apart from that, the
				// checks match the branch for other user types.
				if (MyApplication.user.iType == 2) {
					if (MyApplication.user.bIsDenyRecive) {
						UIHelper.showToast(ConsumerPayActivity.this,
								"账户冻结,功能不可用!", false);
						return;
					}
					if (Utils.hasText(dPayMoney)
							&& Utils.toDouble(dPayMoney) != 0) {
						// Pays directly when the amount still matches the one the coupon was
						// picked for, or when there is no coupon; a coupon chosen at "50" with the
						// amount now "60" asks first.
						if (dPayMoney.equals(dPayMoney1)
								|| !Utils.hasText(iCouponID)) {
							confirmPayMoney();
						} else {
							dialog("付款金额改变，如果继续付款，优惠券不会被使用！");
						}
					} else {
						UIHelper.showToast(ConsumerPayActivity.this, "请输入还款金额!",
								false);
					}
				} else {
					if (Utils.hasText(dPayMoney)
							&& Utils.toDouble(dPayMoney) != 0) {
						if (dPayMoney.equals(dPayMoney1)
								|| !Utils.hasText(iCouponID)) {
							confirmPayMoney();
						} else {
							dialog("付款金额改变，如果继续付款，优惠券不会被使用！");
						}
					} else {
						UIHelper.showToast(ConsumerPayActivity.this, "请输入还款金额!",
								false);
					}
				}
			} else {
				UIHelper.showToast(ConsumerPayActivity.this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		}
	}

	/**
	 * Asks whether to pay without the coupon. Confirming clears iCouponID before confirmPayMoney,
	 * so the password screen receives an empty coupon ID; cancelling leaves everything unchanged.
	 */
	protected void dialog(String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ConsumerPayActivity.this);
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iCouponID = "";
						confirmPayMoney();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 确认付款金额
	private void confirmPayMoney() {
		dPayMoney = et_consumer_pay_money.getText().toString();
		String iConsumerInfoID = et_consumer_pay_number.getText().toString();
		// The shop number is checked before the amount, so with both fields empty only the
		// shop-number toast appears.
		if (!Utils.hasText(iConsumerInfoID)) {
			UIHelper.showToast(this, "请输入餐厅/菜市店铺编号!", false);
		} else if (Utils.hasText(dPayMoney) && Utils.toDouble(dPayMoney) != 0) {
			// 需要向验证密码界面传入Intent
			int iState = 5;
			// State code 5 goes to the password screen with the typed amount, shop number and
			// coupon ID; the pending-payment screen in this package sends 2 for its own flow.
			Intent payPwd = new Intent(ConsumerPayActivity.this,
					LoanCompanyPayPassWordActivity.class);

			Bundle data = new Bundle();
			data.putString("dPayMoney", dPayMoney);
			data.putString("iConsumerInfoID", iConsumerInfoID);
			data.putString("iCouponID", iCouponID);

			payPwd.putExtra("iState", iState);
			payPwd.putExtras(data);
			// Request code 3 makes onActivityResult clear the inputs when the password screen
			// returns.
			startActivityForResult(payPwd, 3);
		} else {
			UIHelper.showToast(ConsumerPayActivity.this, "请输入还款金额!", false);
		}
	}

	// 查询待付金额
	public void getWaitPayCount() {
		// Sends the user ID as a JSON string value, e.g. {"ID": "42"}; the trailing 0 passed below
		// comes back as tab 0 in the callbacks.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Money_Getbyid, sInput,
				ConfigUrl.DoCommand, 0);
		// Closed again by either callback, whether the query succeeds or fails.
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean bState = jsonObject.getBoolean("success");
				// When success is false the pending-payment entry point is hidden entirely.
				if (bState) {
					// 消费者滑动代付金额为文字
					tv_consumer_pay_show.setText(jsonObject.getString("message"));
					tv_consumer_pay_show.setOnClickListener(this);
				} else {
					tv_consumer_pay_show.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 优惠券
		case 1:
			// The coupon ID is stored whatever the result code; a missing extra gives null, which
			// the next onClick turns into "".
			if (data != null)
				iCouponID = data.getStringExtra("iCouponID");
			break;

		// 支付密码
		case 3:
			// Inputs are cleared on any return from the password screen, whatever its result code.
			et_consumer_pay_money.setText("");
			et_consumer_pay_number.setText("");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
