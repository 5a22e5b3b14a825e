/*
 * Handles a consumer's balance: each onResume loads the available balance (tab 0) and shows it. A
 * recharge uses the payment mode picked with the four image buttons. Mode 2 fetches payment data
 * (tab 3) and starts UPPayAssistEx directly. Other modes first create a recharge record (tab 1),
 * and payWay then hands its ID to RcsBauDuPay, MyAlipay or WXPay. Withdrawal posts an amount (tab
 * 2) after checking that a bank card is set. Both actions need MyApplication.IsPassValidate and
 * the user set at login. The confirm buttons stay disabled while a request is pending, and payment
 * results return through onActivityResult.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.alipay.MyAlipay;
import com.ixsario.roucaishen.baudupay.RcsBauDuPay;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BalanceMannagerEntity;
import com.ixsario.roucaishen.entity.BalanceRechargerEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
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

public class ConsumerBalanceManagerActivity extends BaseActivity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{
	@ViewInject(R.id.cosumer_balance_manager_balance_record)
	private Button cosumer_balance_manager_balance_record;
	@ViewInject(R.id.ll_balance_manager_bottom)
	private LinearLayout ll_balance_manager_bottom;
	@ViewInject(R.id.weixin_zhifu)
	private ImageView weixin_zhifu;
	@ViewInject(R.id.yinlian_zhifu)
	private ImageView yinlian_zhifu;
	@ViewInject(R.id.zhifubao_zhifu)
	private ImageView zhifubao_zhifu;
	@ViewInject(R.id.baidu_qianbao)
	private ImageView baidu_qianbao;
	@ViewInject(R.id.balance_manager_balance_confirm)
	private Button balance_manager_balance_confirm;
	@ViewInject(R.id.tv_cosumer_balance_manager_have)
	private TextView tv_cosumer_balance_manager_have;
	@ViewInject(R.id.et_balance_manager_money)
	private ClearEditText et_balance_manager_money;

	@ViewInject(R.id.yinlian_zhifu_tixian)
	private ImageView yinlian_zhifu_tixian;
	
	@ViewInject(R.id.balance_manager_balance_confirm_tixian)
	private Button balance_manager_balance_confirm_tixian;
	@ViewInject(R.id.et_balance_manager_money_tixian)
	private ClearEditText et_balance_manager_money_tixian;
	private BalanceMannagerEntity mBalanceMannagerEntity;
	private BalanceRechargerEntity mBalanceRechargerEntity;
	private HttpUtilHelper utilHelper;
	/**
	 * Copied from MyApplication.user.ID in onCreate and again in every onResume.
	 */
	private int iClientID;
	/**
	 * Holds the recharge amount text from the confirm click until the tab 1 reply, when payWay
	 * needs it.
	 */
	private String dPrice;
	/**
	 * Mapping used by payWay: 0 RcsBauDuPay, 1 MyAlipay, 2 UPPayAssistEx, 3 WXPay; 1 applies until
	 * another button is tapped.
	 */
	private int iPayMode = 1;
	private UtilProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_balance_manager);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user no listeners are attached, and onResume also skips the balance
		// fetch.
		if(MyApplication.user!=null){
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("余额管理");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		ll_balance_manager_bottom.setVisibility(View.GONE);
		cosumer_balance_manager_balance_record.setOnClickListener(this);
		baidu_qianbao.setOnClickListener(this);
		zhifubao_zhifu.setOnClickListener(this);
		yinlian_zhifu.setOnClickListener(this);
		weixin_zhifu.setOnClickListener(this);
		balance_manager_balance_confirm.setOnClickListener(this);
		balance_manager_balance_confirm_tixian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cosumer_balance_manager_balance_record:// 余额记录
			Intent balance_record = new Intent(this,ConsumerBalanceRecordActivity.class);
			startActivity(balance_record);
			
			break;
		case R.id.balance_manager_balance_confirm_tixian:
			String tixian = et_balance_manager_money_tixian.getText().toString();
			if(MyApplication.IsPassValidate){
				if(!Utils.hasText(MyApplication.user.sBankCardCode)){
					UIHelper.showToast(this, "请去设置银行卡!", false);
				}else{
					if(Utils.hasText(tixian)&&Utils.toDouble(tixian)!=0){
						// Stays disabled until the tab 2 reply or tab 2 error enables it again.
						balance_manager_balance_confirm_tixian.setEnabled(false);
						String sInput = "{"
								+"\"iClientID\": \""+iClientID+"\","
								+"\"dPrice\": \""+tixian+"\""
								+"}" ;
						getWithdrawalsData(sInput);
					}else{
						UIHelper.showToast(this, "请输入提现金额!", false);
					}
				}
			}else{
				UIHelper.showToast(this, "用户信息"+MyApplication.user.sCode+",功能不可用!", false);
			}
			break;
		case R.id.baidu_qianbao:
			// Mode buttons only record iPayMode and mark the chosen one red; nothing is sent until
			// confirm is pressed.
			iPayMode = 0;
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
		case R.id.yinlian_zhifu://银联
			iPayMode = 2;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.red);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.weixin_zhifu://微信支付
			iPayMode = 3;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.red);
			break;
		case R.id.balance_manager_balance_confirm:
			if(MyApplication.IsPassValidate){
				// A user flagged bIsDenyRecive cannot recharge until the freeze is lifted.
				if(MyApplication.user.bIsDenyRecive){
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
				}else{
					dPrice = et_balance_manager_money.getText().toString();
					if(Utils.hasText(dPrice)&&Utils.toDouble(dPrice)!=0){
						// Only onResume enables this again, or a tab 3 reply that cannot be
						// handled; errorCallback does not do it for tabs 1 and 3.
						balance_manager_balance_confirm.setEnabled(false);
						// Both branches send the same body; mode 2 goes straight to the tab 3
						// request and skips the recharge record that the other modes create.
						if(iPayMode == 2){
							String sInput = "{"
									+"\"iClientID\": \""+iClientID+"\","
									+"\"dPrice\": \""+dPrice+"\","
									+"\"iPayMode\": \""+iPayMode+"\""
									+"}" ;
							getPayData(sInput);
						}else{
							String sInput = "{"
									+"\"iClientID\": \""+iClientID+"\","
									+"\"dPrice\": \""+dPrice+"\","
									+"\"iPayMode\": \""+iPayMode+"\""
									+"}" ;
							balanceRecharge(sInput);
						}
						
					}else{
						UIHelper.showToast(this, "请输入充值金额!", false);
					}
					
				}
			}else{
				UIHelper.showToast(this, "用户信息"+MyApplication.user.sCode+",功能不可用!", false);
			}
			break;
		}
	}
	
	public void getBalanceManagerData(){
		// Tab 0 sends only the client ID and shows the progress dialog until a callback closes it.
		String sInput = "{\"ID\": \""+iClientID+"\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_GetMoneyInfo, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	public void balanceRecharge(String sInput){
		utilHelper.doCommandHttp(false, ConfigUrl.RechargeRecord_Add, sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	private void getWithdrawalsData(String sInput){
		utilHelper.doCommandHttp(false, ConfigUrl.balance_Add, sInput, ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}
	private void getPayData(String sInput){
		// Unlike the other calls, this posts to a full URL built from ConfigUrl.IP_URL through
		// webServiceHttp.
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.IP_URL+ConfigUrl.YINLIAN, 3);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				mBalanceMannagerEntity = new BalanceMannagerEntity();
				mBalanceMannagerEntity.dCanUseBalance = jsonObject.getDouble("dCanUseBalance");
				// Only dCanUseBalance is read; it is shown through Utils.setTwocount after a
				// currency sign.
				tv_cosumer_balance_manager_have.setText("￥ "+Utils.setTwocount(mBalanceMannagerEntity.dCanUseBalance));
			} catch (JSONException e) {
			 e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject item = jsonObject.getJSONObject("Item");
				mBalanceRechargerEntity = new BalanceRechargerEntity();
				mBalanceRechargerEntity.ID = item.getInt("ID");
				mBalanceRechargerEntity.iState = item.getInt("iState");
				mBalanceRechargerEntity.sSerialNumber = item.getString("sSerialNumber");
				// The new record's ID becomes the order number; the serial is passed as message
				// but only the mode 2 branch of payWay uses it.
				payWay(iPayMode, dPrice, mBalanceRechargerEntity.ID+"", mBalanceRechargerEntity.sSerialNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.getString("message");
				UIHelper.showToast(this, msg, false);
				et_balance_manager_money_tixian.setText("");
				balance_manager_balance_confirm_tixian.setEnabled(true);
			} catch (Exception e) {
				UIHelper.showToast(this, "提现失败!", false);
				balance_manager_balance_confirm_tixian.setEnabled(true);
				
			}
			break;
			
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.getString("message");
				// The server's message is passed to UPPayAssistEx.startPay with mode "00"; a
				// return of -1 leads to installUPPayPlugin instead.
				if(UPPayAssistEx.startPay(this, null, null, msg, "00") == -1){
					UPPayAssistEx.installUPPayPlugin(this);
				}
			} catch (Exception e) {
				// Any parse or start failure enables confirm again so the user can retry.
				Utils.showToast(this, "支付失败");
				balance_manager_balance_confirm.setEnabled(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		// Only a withdrawal error enables its button here; the recharge button waits for onResume.
		if(tab == 2){
			balance_manager_balance_confirm_tixian.setEnabled(true);
		}
	}

	
	/**
	 * Starts the payment client for the chosen mode with the amount and order number; an unknown
	 * mode only shows a toast.
	 */
	protected void payWay(int iPayMode,String dPrice,String orderNum,String message){
		if(iPayMode == 0){
			RcsBauDuPay payUtil = new RcsBauDuPay(this);
			payUtil.pay("肉财神充值订单",dPrice, orderNum);
		}else if(iPayMode ==1){//支付宝
			MyAlipay alipay = new MyAlipay(this);
			alipay.pay("肉财神充值订单:", orderNum, dPrice, ConfigUrl.NOTIFY_URL);
		}else if(iPayMode ==2){//银联支付
			 if(UPPayAssistEx.startPay(this, null, null, message, "00") == -1){
				UPPayAssistEx.installUPPayPlugin(this);
				
			}
		}else if(iPayMode ==3){
			WXPay wxpay = new WXPay("肉财神充值订单:", dPrice, orderNum, ConfigUrl.WX_NOTIFY_URL, this);
			wxpay.tenPay();
		}else{
			UIHelper.showToast(this, "请选择支付方式", false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored; pay_result is compared case-insensitively, and the
		// screen finishes after the toast whatever the result.
		if(data  != null){
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Utils.showToast(this, "支付成功");
				finish();
	        }else if (str.equalsIgnoreCase("fail")) {
	        	Utils.showToast(this, "支付失败");
	        }else if (str.equalsIgnoreCase("cancel")) {
	        	Utils.showToast(this, "取消支付");
	        }
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume shows the updated balance after returning from a payment or
		// the record screen.
		if(MyApplication.user!=null){
			iClientID = MyApplication.user.ID;
			getBalanceManagerData();
		}
		balance_manager_balance_confirm.setEnabled(true);
	}

}
