/*
 * Shows and edits the signed-in user's profile: name, phone, avatar, bank card and links to the
 * login and pay password screens. Nothing is set up unless MyApplication.user is non-null in
 * onCreate. onResume refreshes the IDs from that user, labels the pay-password buttons and reloads
 * the profile on every resume. Requests are told apart by tab: 0 loads the profile, 1 saves the
 * bank card, 2 saves the whole profile and 4 receives the uploaded avatar path. The profile entity
 * filled at tab 0 gates bank-card editing.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.PersonCenterEditEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.CarmerActivity;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.UpdatePwdActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResturantEditPersonInfoActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback{
	@ViewInject(R.id.iv_edit_info_icon)
	private ImageView iv_edit_info_icon;
	@ViewInject(R.id.tv_edit_info_edit_icon)
	private TextView tv_edit_info_edit_icon;
	@ViewInject(R.id.et_edit_info_username)
	private ClearEditText et_edit_info_username;
	@ViewInject(R.id.tv_edit_info_logpwd)
	private TextView tv_edit_info_logpwd;
	@ViewInject(R.id.btn_edit_info_edit_logpwd)
	private Button btn_edit_info_edit_logpwd;
	@ViewInject(R.id.btn_edit_info_find_logpwd)
	private Button btn_edit_info_find_logpwd;
	@ViewInject(R.id.et_edit_info_phonenumber)
	private TextView et_edit_info_phonenumber;
	@ViewInject(R.id.tv_edit_info_paypwd)
	private TextView tv_edit_info_paypwd;
	@ViewInject(R.id.btn_edit_info_edit_paypwd)
	private Button btn_edit_info_edit_paypwd;
	@ViewInject(R.id.btn_edit_info_find_paypwd)
	private Button btn_edit_info_find_paypwd;
	@ViewInject(R.id.tv_edit_info_card)
	private TextView tv_edit_info_card;
	@ViewInject(R.id.et_edit_info_card)
	private ClearEditText et_edit_info_card;
	@ViewInject(R.id.btn_edit_info_edit_card)
	private Button btn_edit_info_edit_card;
	@ViewInject(R.id.btn_edit_info_confirm)
	private Button btn_edit_info_confirm;

	/**
	 * Set from the "protraitPath" extra returned by CarmerActivity and handed to the upload.
	 */
	private String protraitPath = "";
	/**
	 * True while the card is shown as text and the button offers editing. False while the edit
	 * field is open, so the next tap validates and saves.
	 */
	private boolean isEdit = true;
	private int iClientID;// ID
	private String sPhone;
	/**
	 * Stays null until an upload succeeds (tab 4); the confirm button then falls back to
	 * MyApplication.user.sPic.
	 */
	private String sPic;
	private int iType;// 类型
	private int iOrgID;
	private int iDentityType;// 身份类型
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Null until a tab 0 reply parses, and the card button does nothing while it is null.
	 */
	private PersonCenterEditEntity mPersonCenterEditEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_edit_person_info);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		// With no user, initView is skipped; onResume applies the same null check.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			iType = MyApplication.user.iType;
			iOrgID = MyApplication.user.iOrgID;
			iDentityType = MyApplication.user.iDentityType;
			initView();
		}
	}

	private void initView() {
		// 标题
		setTitle("个人中心");

		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		tv_edit_info_edit_icon.setOnClickListener(this);
		btn_edit_info_edit_logpwd.setOnClickListener(this);
		btn_edit_info_edit_paypwd.setOnClickListener(this);
		btn_edit_info_find_logpwd.setOnClickListener(this);
		btn_edit_info_find_paypwd.setOnClickListener(this);
		btn_edit_info_confirm.setOnClickListener(this);
		btn_edit_info_edit_card.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_info_edit_icon:
			Intent upload = new Intent(this, CarmerActivity.class);
			// Request code 1 is matched in onActivityResult, which uploads the chosen picture.
			startActivityForResult(upload, 1);

			break;
		case R.id.btn_edit_info_edit_card:
			if (mPersonCenterEditEntity == null) {
				break;
			}
			// Two-tap toggle. The first tap swaps the masked text for an edit field prefilled with
			// the stored card number; the second tap validates and saves.
			if (isEdit) {
				tv_edit_info_card.setVisibility(View.GONE);
				et_edit_info_card.setVisibility(View.VISIBLE);
				et_edit_info_card.setText(mPersonCenterEditEntity.sBankCardCode);
				btn_edit_info_edit_card.setText("确认");
				isEdit = false;
			} else {
				// The trimmed text is written into the entity before validation, and it is this
				// value that tab 1 later copies to the shared user.
				mPersonCenterEditEntity.sBankCardCode = et_edit_info_card
						.getText().toString().trim();
				boolean validBankCard = Utils
						.isValidBankCard(mPersonCenterEditEntity.sBankCardCode);
				// On an invalid number the field stays open and isEdit stays false, so the next
				// tap validates again.
				if (!validBankCard) {
					UIHelper.showToast(ResturantEditPersonInfoActivity.this,
							"请输入正确的银行卡号!", false);
					btn_edit_info_edit_card.setText("确认");
					isEdit = false;
				} else {
					et_edit_info_card.setVisibility(View.GONE);
					tv_edit_info_card.setVisibility(View.VISIBLE);
					// E.g. ID 7 and card "123" give {"ID": "7","sBankCode": "123"}.
					String sInput = "{\"ID\": \""
							+ iClientID
							+ "\",\"sBankCode\": \""
							+ mPersonCenterEditEntity.sBankCardCode
							+ "\"}";
					// Sent with tab 1; the masked display and the shared user are updated only
					// when that reply succeeds.
					editBankCard(sInput);// 修改银行卡
					btn_edit_info_edit_card.setText("修改");
					isEdit = true;
				}

			}
			break;
		case R.id.btn_edit_info_edit_logpwd:// 登陆密码
			Intent loginpwd = new Intent(this, UpdatePwdActivity.class);
			// UpdatePwdActivity is started with type 0 for the login password and type 1 for the
			// pay password.
			loginpwd.putExtra("type", 0);
			startActivity(loginpwd);
			break;
		case R.id.btn_edit_info_find_logpwd:
			UIHelper.startIntent(this, CustomerServiceActivity.class);
			break;
		case R.id.btn_edit_info_edit_paypwd:// 支付密码
			Intent paypwd = new Intent(this, UpdatePwdActivity.class);
			paypwd.putExtra("type", 1);
			startActivity(paypwd);
			break;
		case R.id.btn_edit_info_find_paypwd:
			UIHelper.startIntent(this, CustomerServiceActivity.class);
			break;
		case R.id.btn_edit_info_confirm:
			String sUserName = et_edit_info_username.getText().toString();
			sPhone = et_edit_info_phonenumber.getText().toString();
			// Without a fresh upload, the avatar path already on the shared user is resent
			// unchanged.
			if (sPic == null) {
				sPic = MyApplication.user.sPic;
			}
			// The name is checked before the phone, so only the first failing field is reported.
			if (!Utils.hasText(sUserName)) {
				UIHelper.showToast(ResturantEditPersonInfoActivity.this,
						"请输入姓名", false);
			} else if (!Utils.isValidPhoneNum(sPhone)) {
				UIHelper.showToast(ResturantEditPersonInfoActivity.this,
						"请输入正确的电话号码", false);
			} else {
				// 用户输入的姓名需转义后再拼入 JSON
				String sInput = "{\"ID\": \"" + iClientID
						+ "\",\"sUserName\": " + JSONObject.quote(sUserName)
						+ ",\"sPic\": \"" + sPic + "\",\"sPhone\": \""
						+ sPhone + "\",\"iType\": \"" + iType
						+ "\",\"iOrgID\": \"" + iOrgID
						+ "\",\"iDentityType\": \"" + iDentityType + "\"}";
				// Only the name goes through JSONObject.quote, which adds its own quotes and
				// escapes. sPhone is kept in a field so a tab 2 success can copy it to the shared
				// user.
				addPersonCenterData(sInput); //添加个人中心数据
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Called from onResume on every resume; its reply (tab 0) refills the form.
	 */
	public void getPersonCenterData() {
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_ModifyPerCenter,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	/**
	 * Tab 1; the caller has already validated the card and switched the field back to display
	 * mode.
	 */
	public void editBankCard(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.Client_SetBankCode, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}

	/**
	 * Tab 2; on success the reply handler copies the phone and starts the user type's main screen.
	 */
	public void addPersonCenterData(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.Client_EditAll, sInput,
				ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed first so every tab, including failed parses, dismisses the dialog.
		dialog.closeDialog();
		switch (tab) {
		case 0:// 获取个人中心数据
			try {
				JSONObject jsonObject = new JSONObject(result);

				mPersonCenterEditEntity = new PersonCenterEditEntity();
				mPersonCenterEditEntity.sUserName = jsonObject
						.getString("sUserName");
				mPersonCenterEditEntity.sPayPwd = jsonObject
						.getString("sPayPwd");
				// The pay password and card are copied into the shared user, so onResume's
				// pay-password check follows the server.
				MyApplication.user.sPayPwd = mPersonCenterEditEntity.sPayPwd;
				mPersonCenterEditEntity.sBankCardCode = jsonObject
						.getString("sBankCardCode");
				MyApplication.user.sBankCardCode = mPersonCenterEditEntity.sBankCardCode;
				mPersonCenterEditEntity.sPwd = jsonObject.getString("sPwd");
				
				mPersonCenterEditEntity.sPic = jsonObject.getString("sPic").trim();

				// The server's name is shown only when a bank card is on file; otherwise the
				// shared user's name is shown.
				if (Utils.hasText(mPersonCenterEditEntity.sBankCardCode)) {
					et_edit_info_username
							.setText(mPersonCenterEditEntity.sUserName);
				} else {
					et_edit_info_username
							.setText(MyApplication.user.sUserName);
				}

				// The phone comes from the shared user, not from this reply.
				et_edit_info_phonenumber.setText(MyApplication.user.sPhone);

				// When MyApplication.isWifi is set, the remote avatar loads only over a Wi-Fi
				// connection, else the default icon shows. When it is not set, the avatar loads
				// whenever a path is present.
				if(MyApplication.isWifi)
				{	
					if(CheckWifiConnect.isWifi(this))
					{	
						if(Utils.hasText(mPersonCenterEditEntity.sPic)){//判断联网获取图片路径是否为空
							//如果不为空，显示路径图片
							MyApplication.loader.displayImage(mPersonCenterEditEntity.sPic, iv_edit_info_icon);//显示加载后的图片路径
						}else{
							//否则显示默认的图片
							DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_edit_info_icon);
						}
					}else{
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_edit_info_icon);
					}
				}else{
					if(Utils.hasText(mPersonCenterEditEntity.sPic)){//判断联网获取图片路径是否为空
						//如果不为空，显示路径图片
						MyApplication.loader.displayImage(mPersonCenterEditEntity.sPic, iv_edit_info_icon);//显示加载后的图片路径
					}else{
						//否则显示默认的图片
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_edit_info_icon);
					}
					
				}
				
				// A stored card is shown through Utils.bankCard. Without one, the button reads as
				// "set" instead of "edit".
				if (Utils.hasText(mPersonCenterEditEntity.sBankCardCode)) {
					String bankCard = Utils
							.bankCard(mPersonCenterEditEntity.sBankCardCode);
					tv_edit_info_card.setText(bankCard);
				} else {
					btn_edit_info_edit_card.setText("设置");
				}
				// Pay-password asterisks appear only when one exists; the login password always
				// shows asterisks.
				if (Utils.hasText(mPersonCenterEditEntity.sPayPwd)) {
					tv_edit_info_paypwd.setText("******");
				}
				tv_edit_info_logpwd.setText("******");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:// 修改银行卡
			// Both outcomes toast the server's "message"; only success changes state.
			if (UtilJSONHelper.isSuccess(result)) {
				String message = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					message = jsonObject.getString("message");
					UIHelper.showToast(
							ResturantEditPersonInfoActivity.this, message,
							false);
					// The shared user takes the number entered on the second tap only once the
					// server accepts it.
					MyApplication.user.sBankCardCode = mPersonCenterEditEntity.sBankCardCode;
					String bankCard = Utils
							.bankCard(mPersonCenterEditEntity.sBankCardCode);
					tv_edit_info_card.setText(bankCard);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String message = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					message = jsonObject.getString("message");
					UIHelper.showToast(
							ResturantEditPersonInfoActivity.this, message,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 2:// 添加个人中心数据（功能包括：编辑）
			if (UtilJSONHelper.isSuccess(result)) {
				String message = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					message = jsonObject.getString("message");
					UIHelper.showToast(
							ResturantEditPersonInfoActivity.this, message,
							false);
					MyApplication.user.sPhone = sPhone;

					Intent intent = new Intent();
					// Opens the main screen for the user type with "userCenter" 1. Types outside 0
					// to 3 start nothing and stay here.
					switch (MyApplication.user.iType) {
					case 0:
						intent.setClass(this, ConsumerMainActivity.class);
						intent.putExtra("userCenter", 1);
						startActivity(intent);
						break;
					case 1:
						MyApplication.user.sPhone = sPhone;
						intent.setClass(this, ResturantMainActivity.class);
						intent.putExtra("userCenter", 1);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(this, SupplierMainActivity.class);
						intent.putExtra("userCenter", 1);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(this, LoanCompanyMainActivity.class);
						intent.putExtra("userCenter", 1);
						startActivity(intent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String message = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					message = jsonObject.getString("message");
					UIHelper.showToast(
							ResturantEditPersonInfoActivity.this, message,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 4:
			// The upload reply itself is treated as the image URL and kept in sPic for the next
			// confirm.
			sPic = result;
			MyApplication.loader.displayImage(sPic, iv_edit_info_icon);
			UIHelper.showToast(ResturantEditPersonInfoActivity.this,
					"亲，图片已上传成功", false);
			break;
		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		// Only hides the dialog; no message is shown for failed requests.
		dialog.closeDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 头像修改
			// A cancelled pick with no data or extras skips the upload.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					protraitPath = bundle.getString("protraitPath");
					String uploadAdress = ConfigUrl.IP_URL + "Mall_Upload.ashx";
					// Tab 4 routes the upload reply to the avatar case in successCallback.
					utilHelper.uploadImage(4, protraitPath, uploadAdress);
					dialog.showDialog();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so changes made in UpdatePwdActivity show up here.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			iType = MyApplication.user.iType;
			iOrgID = MyApplication.user.iOrgID;
			iDentityType = MyApplication.user.iDentityType;

			// Without a pay password the button reads "set password" and the recovery button is
			// hidden. Otherwise it reads "change password" and recovery is shown.
			if (!Utils.hasText(MyApplication.user.sPayPwd)) {
				btn_edit_info_edit_paypwd.setText("设置密码");
				btn_edit_info_find_paypwd.setVisibility(View.GONE);
			} else {
				btn_edit_info_edit_paypwd.setText("修改密码");
				btn_edit_info_find_paypwd.setVisibility(View.VISIBLE);
			}

			// Reloading on each resume overwrites any unsaved edits in the form with server data.
			getPersonCenterData();
		}
		super.onResume();
	}

}
