/*
 * Shows the signed-in user's personal center and links to the related screens. onCreate binds the
 * views and, only when MyApplication.user exists, creates the HTTP helper and dialog and attaches
 * click listeners. Every onResume posts the user ID as request tab 0, and successCallback parses
 * the reply into a PersonCenterEntity, chooses an avatar source, and fills the name, balance and
 * code labels. The helper must be built in initView before onResume sends anything. The exit entry
 * clears the global user, stops push and opens the login screen, and two back presses within two
 * seconds close the app.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.PersonCenterEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCompanyPersonalCenterActivity extends BaseActivity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback{
	
	@ViewInject(R.id.tv_loancompany_personal_center_exit)
	private TextView tv_loancompany_personal_center_exit;
	
	@ViewInject(R.id.tv_loancompany_personal_center_balance_manager)
	private TextView tv_loancompany_personal_center_balance_manager;
	
	@ViewInject(R.id.tv_loancompany_personal_center_yewu_record)
	private TextView tv_loancompany_personal_center_yewu_record;
	
	@ViewInject(R.id.tv_loancompany_personal_center_yanzheng)
	private TextView tv_loancompany_personal_center_yanzheng;
	
	@ViewInject(R.id.tv_loancompany_personal_center_edit_person_info)
	private TextView tv_loancompany_personal_center_edit_person_info;
	
	@ViewInject(R.id.tv_loancompany_personal_center_msg_center)
	private TextView tv_loancompany_personal_center_msg_center;
	
	@ViewInject(R.id.tv_loancompany_personal_center_setting)
	private TextView tv_loancompany_personal_center_setting;
	
	
	@ViewInject(R.id.iv_loancompany_personal_center_icon)
	private ImageView iv_loancompany_personal_center_icon;
	
	@ViewInject(R.id.tv_loancompany_personal_center_companyname)
	private TextView tv_loancompany_personal_center_companyname;
	
	@ViewInject(R.id.tv_loancompany_personal_center_username)
	private TextView tv_loancompany_personal_center_username;
	
	@ViewInject(R.id.tv_loancompany_personal_center_balance)
	private TextView tv_loancompany_personal_center_balance;
	
	@ViewInject(R.id.tv_loancompany_personal_center_code)
	private TextView tv_loancompany_personal_center_code;
	
	/**
	 * Shown when a request goes out and closed in both successCallback and errorCallback.
	 */
	private UtilProgressDialog dialog;
	
	private HttpUtilHelper utilHelper;
	
	/**
	 * Rebuilt from scratch on every successful tab-0 reply.
	 */
	private PersonCenterEntity mPersonCenterEntity;
	
	/**
	 * Re-read from MyApplication.user in both onCreate and onResume, and sent as a quoted string
	 * in the request body.
	 */
	private int iClientID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_loancompany_personal_center);
		MyApplication.addActivity(this);
		// Must run after setContentLayout so the @ViewInject fields resolve against the inflated
		// layout, since initView uses them straight away.
		ViewUtils.inject(this);
		// With no user, initView is skipped, so no listeners are attached and no helper or dialog
		// is created.
		if (MyApplication.user != null) {
			this.iClientID = MyApplication.user.ID;
			this.initView();
		}
	}
	
	private void initView() {
		this.setTitle("个人中心");
		this.hideLeftBtn();
		// Passing this as the callback routes every response to successCallback or errorCallback
		// along with its tab number.
		utilHelper = new HttpUtilHelper(LoanCompanyPersonalCenterActivity.this, this);
		dialog = new UtilProgressDialog(LoanCompanyPersonalCenterActivity.this, false);
		tv_loancompany_personal_center_exit.setOnClickListener(this);
		tv_loancompany_personal_center_balance_manager.setOnClickListener(this);
		tv_loancompany_personal_center_yewu_record.setOnClickListener(this);
		tv_loancompany_personal_center_yanzheng.setOnClickListener(this);
		tv_loancompany_personal_center_edit_person_info.setOnClickListener(this);
		tv_loancompany_personal_center_msg_center.setOnClickListener(this);
		tv_loancompany_personal_center_setting.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Reloads every time the screen returns to the foreground, so labels reflect changes made
		// on screens opened from here, such as edited personal info.
		if (MyApplication.user != null) {
			this.iClientID = MyApplication.user.ID;
			this.getPersonCenterData();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loancompany_personal_center_exit:
			Intent login = new Intent(LoanCompanyPersonalCenterActivity.this, LoginController.class);
			// The global user is cleared and push stopped before the login screen starts, and
			// finish removes this screen so back cannot return to it.
			MyApplication.user = null;
			// 停止推送service
			MyApplication.stopPush();
			startActivity(login);
			finish();
			break;
		case R.id.tv_loancompany_personal_center_balance_manager:
			Intent balance_manager = new Intent(LoanCompanyPersonalCenterActivity.this, LoanCompanyBalanceManagerActivity.class);
			startActivity(balance_manager);
			break;
		case R.id.tv_loancompany_personal_center_yewu_record:
			Intent business_record = new Intent(LoanCompanyPersonalCenterActivity.this, LoanCompanyBusinessRecordActivity.class);
			startActivity(business_record);
			break;
		case R.id.tv_loancompany_personal_center_edit_person_info:
			Intent editinfo = new Intent(LoanCompanyPersonalCenterActivity.this,ResturantEditPersonInfoActivity.class);
			startActivity(editinfo);
			break;
		case R.id.tv_loancompany_personal_center_msg_center:
			Intent msg_center = new Intent(LoanCompanyPersonalCenterActivity.this,ResturantMsgCenterActivity.class);
			startActivity(msg_center);
			break;
		case R.id.tv_loancompany_personal_center_setting:
			Intent setting = new Intent(LoanCompanyPersonalCenterActivity.this,SettingActivity.class);
			startActivity(setting);
			break;
		case R.id.tv_loancompany_personal_center_yanzheng:
			Intent yanzheng = new Intent(LoanCompanyPersonalCenterActivity.this, LoanCompanyYanZhengActivity.class);
			startActivity(yanzheng);
			break;
		default:
			break;
		}
	}
	
	public void getPersonCenterData(){
		// For ID 42 the body is {"ID": "42"}, and the trailing 0 tags the reply for case 0 in
		// successCallback.
		String sInput="{\"ID\": \""+iClientID+"\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_IndexPerCeter, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		// Closed before parsing, so a reply that fails to parse still dismisses the dialog.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
                this.mPersonCenterEntity = new PersonCenterEntity();
				// getString throws when a key is absent, which jumps to the catch and leaves the
				// labels showing their earlier values.
				mPersonCenterEntity.sUserName = jsonObject.getString("sUserName");
				// Copies the user name into the shared global user so other screens see the
				// server's value.
				MyApplication.user.sUserName =mPersonCenterEntity.sUserName;
				mPersonCenterEntity.sName = jsonObject.getString("sName");
				mPersonCenterEntity.dCanUseBalance = jsonObject.getDouble("dCanUseBalance");
				// A JSON null becomes a Java null here, which later selects the under-review code
				// label instead of printing "null".
				mPersonCenterEntity.sCode = jsonObject.isNull("sCode") ? null : jsonObject.getString("sCode");
				mPersonCenterEntity.sPic = jsonObject.getString("sPic");
				// When MyApplication.isWifi is true, the remote picture loads only if
				// CheckWifiConnect also reports wifi; otherwise the launcher icon is used. When
				// the flag is false, the picture loads whenever sPic has text.
				if (MyApplication.isWifi) {
					if (CheckWifiConnect.isWifi(LoanCompanyPersonalCenterActivity.this)) {
						if (Utils.hasText(mPersonCenterEntity.sPic)) {
							MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_loancompany_personal_center_icon);
						} else {
							DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_loancompany_personal_center_icon);
						}
					} else {
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_loancompany_personal_center_icon);
					}
				} else {
					if (Utils.hasText(mPersonCenterEntity.sPic)) {
						MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_loancompany_personal_center_icon);
					} else {
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_loancompany_personal_center_icon);
					}
				}
				this.tv_loancompany_personal_center_companyname.setText(mPersonCenterEntity.sName);
				this.tv_loancompany_personal_center_username.setText(mPersonCenterEntity.sUserName);
				// The balance passes through Utils.setTwocount before being appended to the fixed
				// prefix.
				this.tv_loancompany_personal_center_balance.setText("当前余额: ￥ "
						+ Utils.setTwocount(mPersonCenterEntity.dCanUseBalance));
				if (mPersonCenterEntity.sCode == null) {
					this.tv_loancompany_personal_center_code.setText("编码: 审核中");
				} else {
					this.tv_loancompany_personal_center_code.setText("编码: " + mPersonCenterEntity.sCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void errorCallback(int tab) {
		// Failures only close the dialog, and the labels keep whatever the last successful load
		// set.
		dialog.closeDialog();
	}
	
	/**
	 * Time of the last back press. It starts at 0, so the first press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t=10000 stores 10000. A second press at 11500 differs by 1500,
			// which is not over 2000, so the app exits. A second press at 12500 instead shows the
			// toast again and resets the time.
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				UIHelper.showToast(LoanCompanyPersonalCenterActivity.this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			// Consuming the back key stops the default handling from finishing this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
