/*
 * Shows the login form and keeps the "remember password" and "auto-login" check boxes in step with
 * flags, phone and password stored through MyApplication.editor and read back from
 * MyApplication.mSharedPreferences. Pressing login checks the phone and password, then builds a
 * JSON request carrying the MD5 of the password and MyApplication.szImei and sends it through
 * HttpUtilHelper with tag 0. HttpUtilHelper then calls successCallback or errorCallback on this
 * activity. On success, the reply fills MyApplication's static user fields, the credentials may be
 * saved again, and loginUserType opens the main screen for the user's type. strPhone and
 * strPassword are shared between onClick and successCallback.
 */
package com.ixsario.roucaishen.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.User;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener ,HttpUtilHelper.HttpUtilHelperCallback{

	private ClearEditText et_login_userphone;
	private ClearEditText et_login_password;
	private TextView forgetpwd;
	private CheckBox login_autologin;
	private CheckBox login_rbpassword;
	
	private Button login;
	private UtilProgressDialog dialog;
	/**
	 * Both are re-read from the text fields at the start of every click, so successCallback saves
	 * whatever the fields held at the last click.
	 */
	private String strPhone,strPassword;
	
	/**
	 * These hold the last known state of the stored flags; onClick updates them together with the
	 * stored values, and isMsg is set only once, in initView.
	 */
	private boolean isAutoLogin,isRemenber,isMsg;
	
	private HttpUtilHelper utilHelper ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_login);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		// This activity is passed as the callback, so replies come back through successCallback or
		// errorCallback.
		utilHelper = new HttpUtilHelper(this,this);
		dialog = new UtilProgressDialog(this, false);
		// When a key is absent, auto-login and remember default to off and isMsg defaults to on.
		isAutoLogin = MyApplication.mSharedPreferences.getBoolean("isAutoLogin", false);
		isRemenber = MyApplication.mSharedPreferences.getBoolean("isRemenber", false);
		isMsg = MyApplication.mSharedPreferences.getBoolean("isMsg", true);
		
		et_login_userphone = (ClearEditText) findViewById(R.id.et_login_userphone);
		et_login_password = (ClearEditText) findViewById(R.id.et_login_password);
		login_autologin = (CheckBox) findViewById(R.id.login_autologin);
		login_rbpassword = (CheckBox) findViewById(R.id.login_rbpassword);

		login = (Button) findViewById(R.id.btn_login_confirm);
		login.setOnClickListener(this);
		forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
		forgetpwd.setOnClickListener(this);

		login_autologin.setChecked(isAutoLogin);
		login_rbpassword.setChecked(isRemenber);
		
		// The stored phone and password are put back into the fields only when remember was saved
		// as on.
		if(isRemenber){
			strPhone = MyApplication.mSharedPreferences.getString("sPhone", "");
			strPassword = MyApplication.mSharedPreferences.getString("sPassWord", "");
			et_login_userphone.setText(strPhone);
			et_login_password.setText(strPassword);
		}
		login_rbpassword.setOnClickListener(this);
		login_autologin.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// The fields are read before the switch, so every branch sees the current text.
		strPhone = et_login_userphone.getText().toString();
		strPassword = et_login_password.getText().toString();
		switch (v.getId()) {
		// A CheckBox toggles itself before onClick runs, so each branch below sets both boxes
		// explicitly and the display follows isAutoLogin and isRemenber rather than that toggle.
		case R.id.login_autologin:
			if (!isAutoLogin) {
				if (Utils.hasText(strPhone)&&Utils.hasText(strPassword)) {
					// Turning auto-login on also turns remember on, and both flags and both
					// credentials are saved in a single commit.
					isAutoLogin = true;
					isRemenber = true;
					//checkbox->Remenber
					login_rbpassword.setChecked(true);
					//checkbox->AutoLogin
					login_autologin.setChecked(true);
					//edit
					MyApplication.editor.putBoolean("isAutoLogin", true);
					MyApplication.editor.putBoolean("isRemenber", true);
					MyApplication.editor.putString("sPhone", strPhone);
					MyApplication.editor.putString("sPassWord", strPassword);	
					MyApplication.editor.commit();
				} else {
					// Without both a phone and a password, both boxes are forced off, undoing the
					// toggle the click just made.
					login_rbpassword.setChecked(false);
					login_autologin.setChecked(false);
					UIHelper.showToast(LoginActivity.this, "请输入用户名和密码", false);
				}
			} else {//取消自动登录
				// Turning auto-login off clears both flags and overwrites the saved phone and
				// password.
				isAutoLogin = false;
				isRemenber = false;
				login_rbpassword.setChecked(false);
				login_autologin.setChecked(false);
				MyApplication.editor.putBoolean("isAutoLogin", false);
				MyApplication.editor.putBoolean("isRemenber", false);
				MyApplication.editor.putString("sPhone", "");
				MyApplication.editor.putString("sPassWord", "");
				MyApplication.editor.commit();
			}
			break;
		case R.id.login_rbpassword:
			
			// Turning remember on saves the credentials but leaves auto-login as it was.
			if (!isRemenber) {
				if (Utils.hasText(strPhone)&&Utils.hasText(strPassword)) {
					isRemenber = true;
					login_rbpassword.setChecked(true);
					MyApplication.editor.putBoolean("isRemenber", true);
					MyApplication.editor.putString("sPhone", strPhone);
					MyApplication.editor.putString("sPassWord", strPassword);	
					MyApplication.editor.commit();
				} else {
					login_rbpassword.setChecked(false);
					login_autologin.setChecked(false);
					UIHelper.showToast(LoginActivity.this, "请输入用户名和密码", false);
				}
			} else {
				// Turning remember off also turns auto-login off, so in this file auto-login is
				// never left on while remember is off.
				isAutoLogin = false;
				isRemenber = false;
				login_rbpassword.setChecked(false);
				login_autologin.setChecked(false);
				MyApplication.editor.putBoolean("isAutoLogin", false);
				MyApplication.editor.putBoolean("isRemenber", false);
				MyApplication.editor.putString("sPhone", "");
				MyApplication.editor.putString("sPassWord", "");
				MyApplication.editor.commit();
			}

			break;
		case R.id.btn_login_confirm:
			
			// The phone is checked before the password; each failed check shows a toast and
			// returns before any request is sent.
			if(!Utils.isValidPhoneNum(strPhone)){
				UIHelper.showToast(LoginActivity.this, "请输入正确的手机号码", false);
				return ;
			}	
			if (!Utils.hasText(strPassword)){
				UIHelper.showToast(LoginActivity.this, "请输入密码", false);
				return ; 
			}
			// The result has the form {"sAccount": "<phone>","sPassword": "<MD5 of
			// password>","sEquipNo": "<szImei>"}, so the plain password is never placed in the
			// request.
			String sInput = "{\"sAccount\": \"" + strPhone + "\","
					+ "\"sPassword\": \"" + MD5Utils.MD5(strPassword) + "\","
					+ "\"sEquipNo\": \"" + MyApplication.szImei + "\"" + "}";
			login(sInput);
			break;
		case R.id.tv_login_forgetpwd:
			UIHelper.startIntent(this,CustomerServiceActivity.class);
			break;
		}
	}
	
	
	public void login(String sInput){
		// The final 0 is the tag that successCallback's case 0 matches; the progress dialog is
		// shown right after the request is started.
		utilHelper.doCommandHttp(false, ConfigUrl.Client_ValidateLogin, sInput, ConfigUrl.DoCommand,0);	
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before the tag is checked, so it closes on any reply.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			// A missing key in the reply throws JSONException, which skips every later step,
			// including navigation, and leaves the login screen showing.
			if(UtilJSONHelper.isSuccess(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					MyApplication.user = (User) UtilJSONHelper.getSingleBean(jsonObject.getString("Item"), User.class);
					MyApplication.IsPassValidate = jsonObject.getBoolean("IsPassValidate");
					MyApplication.iCredit = jsonObject.getInt("iCredit");
					MyApplication.sAddress = jsonObject.getString("sAddress");
					MyApplication.sOrgName = jsonObject.getString("sOrgName");
					
					UIHelper.showToast(LoginActivity.this,message, false);
					if(isMsg){
						MyApplication.openReciveMsg();
					}
					// The credentials are saved again because the fields may have changed since
					// the box was ticked.
					if(isRemenber){
						MyApplication.editor.putBoolean("isRemenber", true);
						MyApplication.editor.putString("sPhone", strPhone);
						MyApplication.editor.putString("sPassWord", strPassword);	
						MyApplication.editor.commit();
					}
					//根据用户类型跳转对应的界面
					loginUserType(MyApplication.user.iType);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					UIHelper.showToast(LoginActivity.this, message, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
	}
	@Override
	public void errorCallback(int tab) {
		// A failed request only closes the dialog and shows no message.
		dialog.closeDialog();	
	}
	
	//跳转到不同的用户界面
	public void loginUserType(int iType){
		// Types 0 to 3 open four different main screens and finish this activity; for example,
		// iType 2 opens SupplierMainActivity. Any other value does nothing, so the login screen
		// stays open.
		switch (iType) {
		case 0://消费者
			UIHelper.startIntent(LoginActivity.this, ConsumerMainActivity.class);
			finish();
			break;
		case 1://餐馆
			UIHelper.startIntent(LoginActivity.this, ResturantMainActivity.class);
			finish();
			break;
		case 2://供货商
			UIHelper.startIntent(LoginActivity.this, SupplierMainActivity.class);
			finish();
			break;
		case 3://放贷机构
			UIHelper.startIntent(LoginActivity.this, LoanCompanyMainActivity.class);
			finish();
			break;
		}
	}
}
