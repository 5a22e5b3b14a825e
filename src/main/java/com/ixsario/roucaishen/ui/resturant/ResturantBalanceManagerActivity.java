/*
 * Shows the user's usable, owed and withdrawable balances and lets them recharge through one of
 * four payment channels or withdraw to a bank card. Each server call goes through HttpUtilHelper
 * with a tag, and successCallback and errorCallback switch on it: 0 loads balances, 1 creates a
 * recharge record, 2 submits a withdrawal, 3 requests a UnionPay transaction. A recharge takes two
 * steps: onClick stores dPrice and reads iPayMode, then the tag 1 reply supplies the record ID and
 * serial number that payWay hands to the chosen payment SDK. Confirm buttons are disabled while a
 * request is pending and re-enabled by the callbacks or by onResume.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.alipay.MyAlipay;
import com.ixsario.roucaishen.baudupay.RcsBauDuPay;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BalanceMannagerEntity;
import com.ixsario.roucaishen.entity.BalanceRechargerEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.ixsario.roucaishen.wxpay.WXPay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class ResturantBalanceManagerActivity extends BaseActivity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{

	@ViewInject(R.id.tv_balance_manager_have)
	private TextView tv_balance_manager_have;
	@ViewInject(R.id.tv_balance_manager_repayment)
	private TextView tv_balance_manager_repayment;
	@ViewInject(R.id.tv_balance_manager_have_tixian)
	private TextView tv_balance_manager_have_tixian;
	@ViewInject(R.id.baidu_qianbao)
	private ImageView baidu_qianbao;
	@ViewInject(R.id.zhifubao_zhifu)
	private ImageView zhifubao_zhifu;
	@ViewInject(R.id.yinlian_zhifu)
	private ImageView yinlian_zhifu;
	@ViewInject(R.id.yinlian_zhifu_tixian)
	private ImageView yinlian_zhifu_tixian;
	@ViewInject(R.id.weixin_zhifu)
	private ImageView weixin_zhifu;
	@ViewInject(R.id.et_balance_manager_money)
	private ClearEditText et_balance_manager_money;
	@ViewInject(R.id.et_balance_manager_money_tixian)
	private ClearEditText et_balance_manager_money_tixian;
	@ViewInject(R.id.balance_manager_balance_confirm)
	private Button balance_manager_balance_confirm;
	@ViewInject(R.id.balance_manager_balance_confirm_tixian)
	private Button balance_manager_balance_confirm_tixian;
	@ViewInject(R.id.balance_manager_balance_repayment)
	private Button balance_manager_balance_repayment;
	@ViewInject(R.id.balance_manager_balance_record)
	private Button balance_manager_balance_record;
	private int iClientID;
	private BalanceMannagerEntity mBalanceMannagerEntity;
	private HttpUtilHelper utilHelper;
	private BalanceRechargerEntity mBalanceRechargerEntity;
	private UtilProgressDialog dialog;
	/**
	 * Defaults to 1, so a recharge uses Alipay unless another channel icon is tapped.
	 */
	private int iPayMode=1;//支付方式 0为百度钱包  1为支付宝 2为银联 3为微信
	/**
	 * Holds the recharge amount between the confirm click and the tag 1 reply, where payWay reads
	 * it.
	 */
	private String dPrice; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_balance_manager);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// When no user is signed in initView is skipped and utilHelper stays null; onResume
		// applies the same check before requesting data.
		if(MyApplication.user != null){
			iClientID = MyApplication.user.ID;
			initView();
		}
	}
	
	
	private void initView() {
		setTitle("余额管理");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		getBalanceManagerData();
		baidu_qianbao.setOnClickListener(this);
		zhifubao_zhifu.setOnClickListener(this);
		yinlian_zhifu.setOnClickListener(this);
		weixin_zhifu.setOnClickListener(this);
		balance_manager_balance_confirm.setOnClickListener(this);
		balance_manager_balance_confirm_tixian.setOnClickListener(this);
		balance_manager_balance_repayment.setOnClickListener(this);
		balance_manager_balance_record.setOnClickListener(this);
	}


	public void getBalanceManagerData(){
		String sInput = "{\"ID\": \"" + iClientID
				+ "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_GetMoneyInfo, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	/**
	 * 
	 * 充值
	 * **/
	public void balanceRecharge(String sInput){
		utilHelper.doCommandHttp(false, ConfigUrl.RechargeRecord_Add, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	/**
	 * 余额提现
	 * **/
	private void getWithdrawalsData(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.balance_Add, sInput,
				ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}
	/**
	 * 银联充值；
	 * 
	 * ***/
	private void getPayData(String sInput) {
		// Unlike the other requests this goes through webServiceHttp to the YINLIAN address, and
		// its reply is handled by case 3.
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.IP_URL+ConfigUrl.YINLIAN, 3);
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		JSONObject jsonObject;
		switch(tab){
		case 0:
			try {
				jsonObject = new JSONObject(result);
				mBalanceMannagerEntity = new BalanceMannagerEntity();
				// getDouble throws if a field is missing, and all three are parsed before any text
				// is set, so a partial reply leaves the text views unchanged.
				mBalanceMannagerEntity.dCanUseBalance = jsonObject.getDouble("dCanUseBalance");
				mBalanceMannagerEntity.dOweBalance = jsonObject.getDouble("dOweBalance");
				mBalanceMannagerEntity.dCanGetCash = jsonObject.getDouble("dCanGetCash");
				tv_balance_manager_have.setText("￥ " + Utils.setTwocount(mBalanceMannagerEntity.dCanUseBalance));
				tv_balance_manager_repayment.setText("￥ " + Utils.setTwocount(mBalanceMannagerEntity.dOweBalance));
				tv_balance_manager_have_tixian.setText("￥ " + Utils.setTwocount(mBalanceMannagerEntity.dCanGetCash));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			case 1:
				try {
					jsonObject = new JSONObject(result);
					// The record fields sit under the "Item" object of the reply; its ID becomes
					// the order number and sSerialNumber the message passed to payWay.
					jsonObject = jsonObject.getJSONObject("Item");
					mBalanceRechargerEntity = new BalanceRechargerEntity();
					mBalanceRechargerEntity.ID = jsonObject.getInt("ID");
					mBalanceRechargerEntity.iState = jsonObject.getInt("iState");
					mBalanceRechargerEntity.sSerialNumber = jsonObject.getString("sSerialNumber");
					// Uses iPayMode as it stands when the reply arrives, so tapping another
					// channel while the request is pending changes which SDK is launched.
					payWay(iPayMode,dPrice,mBalanceRechargerEntity.ID+"",mBalanceRechargerEntity.sSerialNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
			case 2:
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(result);
					String msg = jsonobject.getString("message");
					UIHelper.showToast(this, msg, false);
					// After a withdrawal reply the balances are reloaded and the amount field
					// cleared; a parse failure still re-enables the withdrawal button so the user
					// can retry.
					getBalanceManagerData();
					et_balance_manager_money_tixian.setText("");
					balance_manager_balance_confirm_tixian.setEnabled(true);
				} catch (Exception e) {
					balance_manager_balance_confirm_tixian.setEnabled(true);
				}
			break;
			case 3:
				try {
					jsonobject = new JSONObject(result);
					String msg = jsonobject.getString("message");
					// The message field of the UnionPay reply is passed to startPay; a return of
					// -1 makes the code call installUPPayPlugin instead.
					if(UPPayAssistEx.startPay(this, null, null, msg, "00") == -1){
						UPPayAssistEx.installUPPayPlugin(this);
					}
				} catch (Exception e) {
					balance_manager_balance_confirm.setEnabled(true);
				}
				break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		// Tag 2 belongs to the withdrawal button and tags 1 and 3 to the recharge button; a failed
		// balance load (tag 0) only closes the dialog.
		if(tab == 2){
			balance_manager_balance_confirm_tixian.setEnabled(true);
		}else if(tab == 1 || tab == 3){
			balance_manager_balance_confirm.setEnabled(true);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.balance_manager_balance_record: //充值记录
			Intent balance_record = new Intent(this, ConsumerBalanceRecordActivity.class);
			startActivity(balance_record);
			break;
		case R.id.balance_manager_balance_repayment://还款记录
			// Each money action is gated the same way: IsPassValidate must be true, and a user
			// with bIsDenyRecive set gets the frozen-account toast instead.
			if(MyApplication.IsPassValidate){
				if(MyApplication.user.bIsDenyRecive){
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
				}else{
				Intent repay = new Intent(this, ResturantCaiWuRecordActivity.class);
				repay.putExtra("iState", 0);
				startActivity(repay);
				finish();
				}
			}else{
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		case R.id.balance_manager_balance_confirm_tixian://提现按钮
			String tixian = et_balance_manager_money_tixian.getText().toString();
			if(MyApplication.IsPassValidate){
				if(MyApplication.user.bIsDenyRecive){
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
				}else{
					// A withdrawal also needs a bank card number on the user record.
					if(!Utils.hasText(MyApplication.user.sBankCardCode)){
						UIHelper.showToast(this, "请去设置银行卡!", false);
					}else{
						// Because && short-circuits, the amount is parsed only after Utils.hasText
						// returns true; a zero amount is rejected.
						if(Utils.hasText(tixian) && Utils.toDouble(tixian) != 0){
							// Stays disabled until the tag 2 reply or error arrives, which blocks
							// duplicate withdrawals from repeated taps.
							balance_manager_balance_confirm_tixian.setEnabled(false);
							String sInput = "{\"iClientID\": \"" + iClientID
									+ "\",\"dPrice\": \""+tixian+"\"}";
							getWithdrawalsData(sInput);
						}else{
							UIHelper.showToast(this, "请输入提现金额!", false);
						}
					}
				}
			}else{
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		case R.id.baidu_qianbao://百度钱包
			iPayMode = 0;
			// Each channel icon sets iPayMode and marks itself red while resetting the other three
			// to white, so only the chosen channel is highlighted.
			baidu_qianbao.setBackgroundResource(R.color.red);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.zhifubao_zhifu://支付宝
			iPayMode = 1;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.red);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.yinlian_zhifu://银联充值
			iPayMode = 2;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.red);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.weixin_zhifu: //微信支付
			iPayMode = 3;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.red);
			break;
		case R.id.balance_manager_balance_confirm://确定充值按钮
			if(MyApplication.IsPassValidate){
				if(MyApplication.user.bIsDenyRecive){
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
				}else{
					 dPrice = et_balance_manager_money.getText().toString();
					if(Utils.hasText(dPrice) && Utils.toDouble(dPrice) != 0){
						balance_manager_balance_confirm.setEnabled(false);
						// UnionPay (mode 2) skips the recharge record request and goes straight to
						// getPayData; the other modes call balanceRecharge and launch their SDK
						// from the tag 1 reply. Both build the same body, e.g. {"iClientID":
						// "5","dPrice": "20","iPayMode": "2"}.
						if(iPayMode == 2){
							String sInput = "{\"iClientID\": \"" + iClientID
									+ "\",\"dPrice\": \""+dPrice+"\",\"iPayMode\": \""
									+ iPayMode + "\"}";
							getPayData(sInput);
						}else{
							String sInput = "{\"iClientID\": \"" + iClientID
									+ "\",\"dPrice\": \""+dPrice+"\",\"iPayMode\": \""
									+ iPayMode + "\"}";
							balanceRecharge(sInput);
						}
					}else{
						UIHelper.showToast(this, "请输入充值金额!", false);
					}
				}
			}else{
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		}
	}

	
	protected void payWay(int iPayMode,String dPrice,String orderNum,String message) {
		// Dispatches on the mode: 0 Baidu wallet, 1 Alipay with NOTIFY_URL, 2 UnionPay using
		// message as the transaction data, 3 WeChat with WX_NOTIFY_URL; any other value shows a
		// toast asking for a payment method.
		if (iPayMode == 0) {
			RcsBauDuPay baiDuPay = new RcsBauDuPay(this);
			baiDuPay.pay("肉财神充值订单", dPrice, orderNum);
		} else if (iPayMode == 1) {
			MyAlipay pay = new MyAlipay(this);
			pay.pay("肉财神充值订单:", orderNum, dPrice, ConfigUrl.NOTIFY_URL);
		} else if (iPayMode == 2) {
			if(UPPayAssistEx.startPay(this, null, null, message, "00") == -1){
				UPPayAssistEx.installUPPayPlugin(this);
			}
		} else if (iPayMode == 3) {
			WXPay pay = new WXPay("肉财神充值订单:",dPrice,orderNum,ConfigUrl.WX_NOTIFY_URL,this);
			pay.tenPay();
		} else {
			UIHelper.showToast(this,"请选择支付方式", false);
		}
	}
	/** 银联支付结果**/
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only a non-null result is handled; it shows a toast for success, fail or cancel and
			// then closes the activity whatever the outcome.
			if(data != null){
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					Utils.showToast(this, "支付成功");
					finish();
				}else if(str.equalsIgnoreCase("fail")){
					Utils.showToast(this, "支付失败");
				}else if(str.equalsIgnoreCase("cancel")){
					Utils.showToast(this, "取消支付");
				}
				finish();
			}
		}


		@Override
		protected void onResume() {
			// onResume also runs right after onCreate, so the balance is requested on first
			// display as well as on every return, such as from a payment or record screen;
			// re-enabling the recharge button here is what frees it after a payment flow started
			// from the tag 1 or 3 reply.
			if(MyApplication.user != null){
				iClientID = MyApplication.user.ID;
				getBalanceManagerData();
				balance_manager_balance_confirm.setEnabled(true);
			}
			super.onResume();
		}
}
