/*
 * Collects a payment password, hashes it with MD5 and sends a hand-built JSON request to the
 * server. The shape of that request depends on the logged-in user's iType and on the iState extra
 * from the launching Intent. onCreate reads only the extras that matter for that iState, and
 * initView wires the button. The button validates input and calls payPwd (tab 0) or payMoney (tab
 * 1), each of which starts a request through HttpUtilHelper and shows a progress dialog. The
 * helper answers through successCallback or errorCallback with the same tab, which closes the
 * dialog, shows the server message and usually returns result code 3 and finishes.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租赁公司  支付密码
 */
public class LoanCompanyPayPassWordActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback{

	private int iClientID;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Chooses which extras are read in onCreate and which request body is built on click; it is
	 * also sent to the server as the "iState" field in payPwd requests.
	 */
	private int iState;
	private String dPayMoney;
	private String iConsumerInfoID;
	private String sOrderNo;
	private String iCouponID;
	private String sPayPwd;
	/**
	 * These three start as "" and are only overwritten for iState 0, so other flows send empty
	 * values for them.
	 */
	private String GrabOrderID = "";
	private String iOrderId = "";
	private String sCartId = "";
	private String sConsignee;
	private String sContactPhone;
	private String sAddress;
	private boolean bIsPickUp;
	private int iPayMode;
	private int iSGID;
	
	// 布局
	@ViewInject(R.id.et_loancompany_pay_password)
	private ClearEditText et_loancompany_pay_password;
	@ViewInject(R.id.btn_loancompany_pay_password)
	private Button btn_loancompany_pay_password;
	private Bundle data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_loancompany_pay_password);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Defaults to 5 when the Intent has no "iState" extra, which routes iType 0 and 2 users to
		// the direct-pay request.
		iState = getIntent().getIntExtra("iState", 5);
		data = getIntent().getExtras();
		// Each branch reads a different subset of extras; for example iState 1 fills only
		// dPayMoney and sOrderNo and leaves the coupon and consumer fields unset.
		if(iState == 0){
			sCartId = data.getString("sCartId");
			iOrderId = data.getString("iOrderId");
			GrabOrderID = data.getString("GrabOrderID");
			iCouponID = data.getString("iCouponID");
			sConsignee = data.getString("sConsignee");
			sContactPhone = data.getString("sContactPhone");
			sAddress = data.getString("sAddress");
			iPayMode = data.getInt("iPayMode");
			iSGID = data.getInt("iSGID");
			dPayMoney = data.getString("dPayMoney");
			bIsPickUp = data.getBoolean("bIsPickUp");
		} else if(iState == 1){
			dPayMoney = data.getString("dPayMoney");
			sOrderNo = data.getString("sOrderNo");
		} else if(iState == 2){
			iCouponID = data.getString("iCouponID");
			dPayMoney = data.getString("dPayMoney");
			iConsumerInfoID = data.getString("iConsumerInfoID");
		} else if(iState == 3){
			sOrderNo =  data.getString("sOrderNo");
			dPayMoney = data.getString("dPayMoney");
		} else if(iState == 4){
			dPayMoney = data.getString("dPayMoney");
		} else if(iState == 5){
			iCouponID = data.getString("iCouponID");
			dPayMoney = data.getString("dPayMoney");
			iConsumerInfoID = data.getString("iConsumerInfoID");
		}
		// Without a logged-in user initView is skipped, so the button gets no listener and
		// utilHelper and dialog are never created.
		if(MyApplication.user != null){
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		setTitle("请输入支付密码");
		hideLeftBtn();
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_loancompany_pay_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sPayPwd = et_loancompany_pay_password.getText().toString();
				// Any id that Utils.hasText rejects is replaced by "" so the string concatenation
				// below writes an empty value rather than the text null.
				if(!Utils.hasText(iCouponID)){
					iCouponID = "";
				}
				if(!Utils.hasText(GrabOrderID)){
					GrabOrderID = "";
				}
				if(!Utils.hasText(iOrderId)){
					iOrderId = "";
				}
				if(!Utils.hasText(sCartId)){
					sCartId = "";
				}
				// The account must already have a stored payment password; this is checked before
				// the typed one, so an empty field with no stored password reports the missing
				// setup first.
				if(!Utils.hasText(MyApplication.user.sPayPwd)){
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, "请去设置支付密码!", false);
				}else if(!Utils.hasText(sPayPwd)){
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, "请输入支付密码!", false);
				}else{
					// iType 0 and 2 build identical requests. iType 1 sends only for iState 0, 1
					// or 4, so any other state sends nothing and shows no dialog. iType 3 always
					// sends the order-number form.
					switch (MyApplication.user.iType) {
					case 0:
						if(iState == 5){
							// Direct pay uses the keys dMoney and sCode instead of dPayMoney and
							// iConsumerInfoID. For ID 12 and amount "30.00" it yields {"ID":
							// "12","sPayPwd": "<md5>","dMoney": "30.00",...}.
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dMoney\": \"" + dPayMoney
									+ "\",\"sCode\": \"" + iConsumerInfoID
									+ "\",\"iCouponID\": \"" + iCouponID + "\"}";
							payMoney(sInput);
						} else {
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
									+ "\",\"iState\": \"" + iState + "\",\"iConsumerInfoID\": \""
									+ iConsumerInfoID + "\",\"iCouponID\": \"" + iCouponID + "\"}";
							payPwd(sInput);
						}
						break;
					case 1:
						if(iState == 0){
							// The iState 0 order request carries the delivery details, pay mode
							// and cart/order ids read in onCreate; bIsPickUp is written as the
							// text true or false.
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
									+ "\",\"iState\": \"" + iState + "\",\"iCouponID\": \"" + iCouponID
									+ "\",\"sConsignee\": \"" + sConsignee + "\",\"sContactPhone\": \"" + sContactPhone
									+ "\",\"sAddress\": \"" + sAddress 
									+ "\",\"iPayMode\": \"" + iPayMode 
									+ "\",\"iClientID\": \"" + iClientID 
									+ "\",\"iSGID\": \"" + iSGID
									+ "\",\"GrabOrderID\": \"" + GrabOrderID
									+ "\",\"sCartId\": \"" + sCartId
									+ "\",\"iOrderId\": \"" + iOrderId
									+ "\",\"bIsPickUp\": \"" + bIsPickUp + "\"}";
							payPwd(sInput);
						} else if(iState == 1) {
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
									+ "\",\"iState\": \"" + iState + "\",\"sOrderNo\": \"" + sOrderNo + "\"}";
							payPwd(sInput);
						} else if(iState == 4){
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
									+ "\",\"iState\": \"" + iState + "\"}";
							payPwd(sInput);
						}
						break;
					case 2:
						if(iState == 5){
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dMoney\": \"" + dPayMoney
									+ "\",\"sCode\": \"" + iConsumerInfoID
									+ "\",\"iCouponID\": \"" + iCouponID + "\"}";
							payMoney(sInput);
						} else {
							String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
									+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
									+ "\",\"iState\": \"" + iState + "\",\"iConsumerInfoID\": \""
									+ iConsumerInfoID + "\",\"iCouponID\": \"" + iCouponID + "\"}";
							payPwd(sInput);
						}
						break;
					case 3:
						String sInput = "{\"ID\": \"" + iClientID + "\",\"sPayPwd\": \""
								+ MD5Utils.MD5(sPayPwd) + "\",\"dPayMoney\": \"" + dPayMoney
								+ "\",\"iState\": \"" + iState + "\",\"sOrderNo\": \"" + sOrderNo + "\"}";
						payPwd(sInput);
						break;
					}
				}
			}
		});
	}
	
	// 支付密码
	public void payPwd(String sInput){
		// Tab 0 routes the reply to case 0 of successCallback; the dialog opened here is closed by
		// whichever callback fires.
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.PayMoney, 0);
		dialog.showDialog();
	}

	// 直接支付金额
	public void payMoney(String sInput) {
		// Tab 1 marks the direct-pay reply so successCallback handles it in case 1.
		utilHelper.doCommandHttp(false, ConfigUrl.Money_DirectPay, sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			// Success returns result code 3 with extra success=true. Failure returns code 3
			// without that extra, so the caller can tell the outcomes apart by the "success" flag.
			if(UtilJSONHelper.isSuccess(result)){
				try {
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, message, false);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					switch (MyApplication.user.iType) {
					case 0:
						setResult(3,intent);
						finish();
						break;
					case 1:
						if(iState == 4){
							setResult(3,intent);
							finish();
						}else if(iState == 1){
							setResult(3,intent);
							finish();
						}else{
							// For iType 1 order payments other than iState 1 and 4, the server's
							// sOrderNo is passed back under the extra key "ID".
							intent.putExtra("ID", object.getString("sOrderNo"));
							setResult(3,intent);
							finish();
						}
						break;
					case 2:
						setResult(3,intent);
						finish();
						break;
					case 3:
						setResult(3,intent);
						finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else{
				try {
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, message, false);
					setResult(3);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			break;
		case 1:
			if(UtilJSONHelper.isSuccess(result)){
				try {
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, message, false);
					// A successful direct payment returns code 3 without the success extra, unlike
					// tab 0.
					setResult(3);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A failed direct payment only shows the message and keeps the screen open so the
				// user can try again.
				try {
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(LoanCompanyPayPassWordActivity.this, message, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here without setResult gives the caller the default cancelled result, unlike
		// the code 3 returned after a server reply.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
