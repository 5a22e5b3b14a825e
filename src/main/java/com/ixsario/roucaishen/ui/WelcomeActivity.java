/*
 * Runs the launch screen: it asks the server for the current edition (tab 0), offers an update
 * when it differs from the installed version, and otherwise waits two seconds before logging in.
 * With auto-login saved it posts the stored credentials (tab 1) and opens one of four main screens
 * by user type; without it, or on any login failure, it opens LoginController. HttpUtilHelper
 * reports results through successCallback and errorCallback, and the integer tab routes each
 * reply. A successful login fills the MyApplication static fields that later screens read.
 */
package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.AppEntity;
import com.ixsario.roucaishen.entity.User;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UpdateManager;
import com.ixsario.roucaishen.utils.UtilCustomDialog;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback,UtilCustomDialog.CustomDialogCallback{
	private HttpUtilHelper httpUtil;
	private UtilProgressDialog progressDialog;
	/**
	 * Compared by exact string equality with the trimmed server edition, so any mismatch, not only
	 * a newer server edition, triggers the update prompt.
	 */
	private String versionCode;
	/**
	 * Set only by the tab 0 reply; confirmCallback reads AndroidDownload from it, which works
	 * because the dialog is shown only after this is assigned.
	 */
	private AppEntity appEntity;
	private UtilCustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		MyApplication.addActivity(this);
		versionCode = UIHelper.getVersion(this);
		init();
	}
	
	private void init(){
		progressDialog = new UtilProgressDialog(this, false);
		httpUtil = new HttpUtilHelper(this, this);
		dialog = new UtilCustomDialog(this, this);
		// Tab 0 tags this request so the callbacks treat its reply as the edition check.
		httpUtil.webServiceHttp("", ConfigUrl.GetEdition, 0);
		progressDialog.showDialog();
	}
	
	/**
	 * min is in seconds, so skipActivity(2) waits 2000 ms; the Handler posts to the looper of the
	 * calling thread.
	 */
	private void skipActivity(int min){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(MyApplication.mSharedPreferences.getBoolean("isAutoLogin", false)){
					// The stored password is hashed with MD5Utils.MD5 before sending, and the
					// device id comes from MyApplication.szImei.
					String sInput = "{"
							+"\"sAccount\": \""+MyApplication.mSharedPreferences.getString("sPhone", "")+"\","
							+"\"sPassword\": \""+MD5Utils.MD5(MyApplication.mSharedPreferences.getString("sPassWord", ""))+"\","
							+"\"sEquipNo\": \""+MyApplication.szImei+"\""
							+"}" ;
					login(sInput);
				}else{
					Intent loginController = new Intent(WelcomeActivity.this, LoginController.class);
					startActivity(loginController);
					finish();
				}
			}
		}, min * 1000);
	}
	
	public void login(String sInput){
		httpUtil.doCommandHttp(false, ConfigUrl.Client_ValidateLogin, sInput, ConfigUrl.DoCommand, 1);		
	}

	@Override
	public void confirmCallback() {
		UpdateManager updateManager = new UpdateManager(this, appEntity.AndroidDownload); 
		updateManager.showDownloadDialog();	
	}

	@Override
	public void cancelCallback() {
		if(MyApplication.mSharedPreferences.getBoolean("isAutoLogin", false)){
			String sInput = "{"
					+"\"sAccount\": \""+MyApplication.mSharedPreferences.getString("sPhone", "")+"\","
					+"\"sPassword\": \""+MD5Utils.MD5(MyApplication.mSharedPreferences.getString("sPassWord", ""))+"\","
					+"\"sEquipNo\": \""+MyApplication.szImei+"\""
					+"}" ;
			login(sInput);
		}else{
			Intent loginController = new Intent(this, LoginController.class);
			startActivity(loginController);
			finish();
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		progressDialog.closeDialog();
		switch (tab) {
		case 0:
			appEntity = UtilJSONHelper.getSingleBean(result,AppEntity.class);
			// Example: server "1.3 " trims to "1.3"; against local "1.2" they differ, so the
			// dialog appears; against "1.3" it goes to skipActivity(2).
			if(!appEntity.AndroidEditionNum.trim().equals(versionCode)){
				dialog.showCustomDialog("温馨提示", "亲，有最新版本，是否需要升级？", "立即升级", "稍后再说");
			}else{
				skipActivity(2);
			}
			break;
		case 1:
			if(UtilJSONHelper.isSuccess(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					// These statics are shared state; ConsumerBalanceManagerActivity reads user
					// and IsPassValidate to gate recharge and withdrawal.
					MyApplication.user = UtilJSONHelper.getSingleBean(jsonObject.getString("Item"), User.class);
					MyApplication.IsPassValidate = jsonObject.getBoolean("IsPassValidate");
					MyApplication.iCredit = jsonObject.getInt("iCredit");
					MyApplication.sAddress = jsonObject.getString("sAddress");
					MyApplication.sOrgName = jsonObject.getString("sOrgName");
					UIHelper.showToast(this,message, false);
					// isMsg defaults to true, so message receiving is turned on unless the user
					// stored false.
					if(MyApplication.mSharedPreferences.getBoolean("isMsg", true)){
						MyApplication.openReciveMsg();
					}
					loginUserType(MyApplication.user.iType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try {
					String message = new JSONObject(result).getString("message");
					UIHelper.showToast(this,message, false);
					Intent loginController = new Intent(this, LoginController.class);
					startActivity(loginController);
					finish();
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
		progressDialog.closeDialog();
		switch (tab) {

		case 0:
			// A failed edition check does not block start-up; it continues as if the version
			// matched.
			skipActivity(2);
			break;
		case 1:
			Intent loginController = new Intent(this, LoginController.class);
			startActivity(loginController);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * iType 0 to 3 pick the consumer, restaurant, supplier or loan-company screen; any other value
	 * starts nothing and leaves this screen open.
	 */
	public void loginUserType(int iType){
		switch (iType) {
		case 0://消费用户
			UIHelper.startIntent(this, ConsumerMainActivity.class);
			finish();
			break;
		case 1://餐馆
			UIHelper.startIntent(this, ResturantMainActivity.class);
			finish();
			break;
		case 2://供货商
			UIHelper.startIntent(this, SupplierMainActivity.class);
			finish();
			break;
		case 3://小贷公司
			UIHelper.startIntent(this, LoanCompanyMainActivity.class);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Finishing on every pause, including the one caused by starting the next screen, keeps
		// this splash out of the back stack.
		finish();
	}

}
