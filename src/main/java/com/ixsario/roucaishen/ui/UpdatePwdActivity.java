/*
 * Password change screen for either the login password (type 0) or the payment password (type 1),
 * chosen by the "type" intent extra. onClick checks the three fields against the MD5 hash cached
 * in MyApplication.user. It then builds a small JSON body with the client ID and the MD5 of the
 * new password, and sends it through HttpUtilHelper with tab 0 or 1 while a progress dialog shows.
 * successCallback uses that tab to pick which cached hash to update. The plain new password stays
 * in newpwd between the click and the callback so it can be hashed and stored then. A payment
 * password that was never set needs no old password.
 */
package com.ixsario.roucaishen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.et_edit_oldpwd)
	private ClearEditText et_edit_oldpwd;
	@ViewInject(R.id.et_edit_newpwd)
	private ClearEditText et_edit_newpwd;
	@ViewInject(R.id.et_edit_confirm_newpwd)
	private ClearEditText et_edit_confirm_newpwd;
	@ViewInject(R.id.btn_edit_confirm)
	private Button btn_edit_confirm;
	@ViewInject(R.id.updatepwd_old)
	private LinearLayout updatepwd_old;

	/**
	 * 类型（0：登录密码，1：支付密码）
	 */
	private int type = 0;

	// 请求网络工具类
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private int iClientID;
	private String newpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.actitvty_edit_pwd);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// With any type other than 0 or 1 the confirm button does nothing, since onClick handles
		// only those two.
		type = this.getIntent().getIntExtra("type", 0);
		// Read once here and reused in every request body, so MyApplication.user must already be
		// set.
		iClientID = MyApplication.user.ID;

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		setTitle("密码修改");
		if (type == 1) {
			// With no payment password yet, the old-password row is hidden, and onClick skips the
			// old-password checks in the same case.
			if(!Utils.hasText(MyApplication.user.sPayPwd)){
				updatepwd_old.setVisibility(View.GONE);
			}
		}
		btn_edit_confirm.setOnClickListener(this);

		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_confirm:
			String old = et_edit_oldpwd.getText().toString();
			newpwd = et_edit_newpwd.getText().toString();
			String confirm = et_edit_confirm_newpwd.getText().toString();
			// The checks run in a fixed order and stop at the first failure with a toast. The
			// order is: old present, old matches the cached hash, new present, confirm present,
			// new equals confirm.
			if (type == 0) {
				if (!Utils.hasText(old)) {
					UIHelper.showToast(this, "请输入旧密码!", false);
					return;
				}
				if (!MD5Utils.MD5(old).equals(MyApplication.user.sPassword)) {
					UIHelper.showToast(this, "旧密码不正确!", false);
					return;
				}

				if (!Utils.hasText(newpwd)) {
					UIHelper.showToast(this, "请输入新密码!", false);
					return;
				}

				if (!Utils.hasText(confirm)) {
					UIHelper.showToast(this, "请输入确认的新密码!", false);
					return;
				}

				if (!newpwd.equals(confirm)) {
					UIHelper.showToast(this, "两次密码输入不一致!", false);
					return;
				}
				// Built by string concatenation, e.g. ID 12 gives {"ID": "12","sPassword":
				// "<hash>"}, with the ID quoted as a string.
				String sInput = "{\"ID\": \"" + iClientID
						+ "\",\"sPassword\": \"" + MD5Utils.MD5(newpwd) + "\"}";

				editLoginPwd(sInput);
			} else if (type == 1) {
				
				// If no payment password exists, only the new and confirm fields are checked.
				// Otherwise the old one must first match user.sPayPwd.
				if (!Utils.hasText(MyApplication.user.sPayPwd)) {
					if (!Utils.hasText(newpwd)) {
						UIHelper.showToast(this, "请输入新密码!", false);
						return;
					}

					if (!Utils.hasText(confirm)) {
						UIHelper.showToast(this, "请输入确认的新密码!", false);
						return;
					}

					if (!newpwd.equals(confirm)) {
						UIHelper.showToast(this, "两次密码输入不一致!", false);
						return;
					}

					String sInput = "{\"ID\": \"" + iClientID
							+ "\",\"sPayPwd\": \"" + MD5Utils.MD5(newpwd) + "\"}";
					editPayPwd(sInput);
				} else {
					if (!Utils.hasText(old)) {
						UIHelper.showToast(this, "请输入旧密码!", false);
						return;
					}
					if (!MD5Utils.MD5(old).equals(MyApplication.user.sPayPwd)) {
						UIHelper.showToast(this, "旧密码不正确!", false);
						return;
					}

					if (!Utils.hasText(newpwd)) {
						UIHelper.showToast(this, "请输入新密码!", false);
						return;
					}

					if (!Utils.hasText(confirm)) {
						UIHelper.showToast(this, "请输入确认的新密码!", false);
						return;
					}

					if (!newpwd.equals(confirm)) {
						UIHelper.showToast(this, "两次密码输入不一致!", false);
						return;
					}

					String sInput = "{\"ID\": \"" + iClientID
							+ "\",\"sPayPwd\": \"" + MD5Utils.MD5(newpwd) + "\"}";
					editPayPwd(sInput);
				}
			}
			break;
		}
	}

	/**
	 * 修改支付密码
	 * 
	 * @param sInput
	 */
	public void editPayPwd(String sInput) {
		// The last argument is the tab passed back to successCallback and errorCallback: 1 here
		// for the payment password, 0 in editLoginPwd for the login password.
		utilHelper.doCommandHttp(false, ConfigUrl.Client_SetPwd, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}

	/**
	 * 修改登录密码
	 * 
	 * @param sInput
	 */
	public void editLoginPwd(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.Client_ResetPwd, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed before parsing, so the dialog goes away on success and failure alike.
		dialog.closeDialog();
		String message = "";
		switch (tab) {
		case 0:

			if (UtilJSONHelper.isSuccess(result)) {
				try {
					message = new JSONObject(result).getString("message");
					UIHelper.showToast(this, message, false);
					// Later comparisons against user.sPassword now use the new password. The plain
					// password is saved under "sPassWord" only when "isRemenber" is true.
					MyApplication.user.sPassword = MD5Utils.MD5(newpwd);
					if (MyApplication.mSharedPreferences.getBoolean("isRemenber", false))
						MyApplication.editor.putString("sPassWord", newpwd).commit();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					message = new JSONObject(result).getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 1:

			if (UtilJSONHelper.isSuccess(result)) {
				try {
					message = new JSONObject(result).getString("message");
					UIHelper.showToast(this, message, false);
					MyApplication.user.sPayPwd = MD5Utils.MD5(newpwd);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					message = new JSONObject(result).getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	@Override
	public void errorCallback(int tab) {

		// A failed request only closes the dialog; no toast is shown and the typed fields are
		// kept.
		dialog.closeDialog();

	}
}
