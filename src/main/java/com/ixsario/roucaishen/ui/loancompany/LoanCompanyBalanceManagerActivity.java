/*
 * Balance screen for a loan-company user: each resume fetches the usable balance and total debt
 * (tab 0) and re-enables recharge. For a recharge, the user taps one of four icons to pick
 * iPayMode and enters an amount. Mode 2 asks the UnionPay web service directly (tab 3), while the
 * other modes first create a recharge record (tab 1) whose ID and serial number go to payWay,
 * which launches the matching payment SDK. A withdrawal posts the amount (tab 2) and then
 * refreshes the balance. Confirm buttons are disabled while a request runs and are re-enabled by
 * the callbacks or by onResume.
 */
package com.ixsario.roucaishen.ui.loancompany;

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

public class LoanCompanyBalanceManagerActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.btn_loancompany_balance_manager_balance_record)
	private Button btn_loancompany_balance_manager_balance_record;

	@ViewInject(R.id.tv_loancompany_balance_manager_have)
	private TextView tv_loancompany_balance_manager_have;
	@ViewInject(R.id.tv_loancompany_balance_manager_collect)
	private TextView tv_loancompany_balance_manager_collect;

	/**
	 * Hidden in initView and never shown again here.
	 */
	@ViewInject(R.id.ll_balance_manager_bottom)
	private LinearLayout ll_balance_manager_bottom;

	@ViewInject(R.id.et_balance_manager_money)
	private ClearEditText et_balance_manager_money;
	/**
	 * These four icons select iPayMode, and the selected one gets a red background.
	 */
	@ViewInject(R.id.baidu_qianbao)
	private ImageView baidu_qianbao;
	@ViewInject(R.id.zhifubao_zhifu)
	private ImageView zhifubao_zhifu;
	@ViewInject(R.id.yinlian_zhifu)
	private ImageView yinlian_zhifu;
	@ViewInject(R.id.weixin_zhifu)
	private ImageView weixin_zhifu;
	@ViewInject(R.id.balance_manager_balance_confirm)
	private Button balance_manager_balance_confirm;

	// 提现模块
	@ViewInject(R.id.et_balance_manager_money_tixian)
    private ClearEditText et_balance_manager_money_tixian;
	@ViewInject(R.id.yinlian_zhifu_tixian)
    private ImageView yinlian_zhifu_tixian;
	@ViewInject(R.id.balance_manager_balance_confirm_tixian)
    private Button balance_manager_balance_confirm_tixian;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private int iClientID;
	/**
	 * The amount text as typed at recharge confirm. It is kept in a field so the tab-1 callback
	 * can pass it to payWay.
	 */
	private String dPrice;
	/**
	 * Values follow the payWay branches: 0 Baidu, 1 Alipay, 2 UnionPay, 3 WeChat. The default of 1
	 * means Alipay is used if no icon is tapped.
	 */
	private int iPayMode = 1;
	private BalanceMannagerEntity mBalanceMannagerEntity;
	private BalanceRechargerEntity mBalanceRechargerEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_balance_manager);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}

	}

	private void initView() {
		this.setTitle("余额管理");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		ll_balance_manager_bottom.setVisibility(View.GONE);
		btn_loancompany_balance_manager_balance_record.setOnClickListener(this);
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
		case R.id.btn_loancompany_balance_manager_balance_record:
			Intent balance_record = new Intent(this,
					ConsumerBalanceRecordActivity.class);
			startActivity(balance_record);
			break;
		case R.id.balance_manager_balance_confirm_tixian:
			String tixian = et_balance_manager_money_tixian.getText().toString();
			if(MyApplication.IsPassValidate){
				if (!Utils.hasText(MyApplication.user.sBankCardCode)) {
					UIHelper.showToast(this, "请去设置银行卡!", false);
					return;
				}
				if(Utils.hasText(tixian)&&Utils.toDouble(tixian)!=0){
					balance_manager_balance_confirm_tixian.setEnabled(false);
					// The amount goes in as typed, e.g. client 7 and "50" give {"iClientID":
					// "7","dPrice": "50"}.
					String sInput = "{\"iClientID\": \"" + iClientID + "\",\"dPrice\": \""
							+ tixian + "\"}";
					getWithdrawalsData(sInput);
				}else{
					UIHelper.showToast(this, "请输入充值金额!", false);
				}
			}else{
				UIHelper.showToast(this, "用户信息"+MyApplication.user.sCode+",功能不可用!", false);
			}
			break;
		// Each icon sets the mode and repaints all four backgrounds, so only the chosen one is
		// red.
		case R.id.baidu_qianbao:
			iPayMode = 0;
			baidu_qianbao.setBackgroundResource(R.color.red);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.zhifubao_zhifu:
			iPayMode = 1;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.red);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.yinlian_zhifu:
			iPayMode = 2;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.red);
			weixin_zhifu.setBackgroundResource(R.color.white);
			break;
		case R.id.weixin_zhifu:
			iPayMode = 3;
			baidu_qianbao.setBackgroundResource(R.color.white);
			zhifubao_zhifu.setBackgroundResource(R.color.white);
			yinlian_zhifu.setBackgroundResource(R.color.white);
			weixin_zhifu.setBackgroundResource(R.color.red);
			break;
		case R.id.balance_manager_balance_confirm:
			if(MyApplication.IsPassValidate){
				// The frozen-account check runs before the amount is even read, so a frozen user
				// never sends a request.
				if(MyApplication.user.bIsDenyRecive){
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
					return;
				}
				dPrice = et_balance_manager_money.getText().toString();
				if (Utils.hasText(dPrice)&&Utils.toDouble(dPrice)!=0) {
					balance_manager_balance_confirm.setEnabled(false);
					// Both paths send the same body, e.g. client 7, "100" and mode 3 give
					// {"iClientID": "7","dPrice": "100","iPayMode": "3"}. UnionPay goes straight
					// to the web service, while the other modes create a recharge record first.
					if (iPayMode == 2) {
						String sInput = "{\"iClientID\": \"" + iClientID + "\",\"dPrice\": \""
								+ dPrice + "\",\"iPayMode\": \"" + iPayMode
								+ "\"}";
						getPayData(sInput);
					} else {
						String sInput = "{\"iClientID\": \"" + iClientID + "\",\"dPrice\": \""
								+ dPrice + "\",\"iPayMode\": \"" + iPayMode
								+ "\"}";
						balanceRecharge(sInput);
					}
				} else {
					UIHelper.showToast(this, "请输入充值金额!", false);
				}
			}else{
				UIHelper.showToast(this, "用户信息"+MyApplication.user.sCode+",功能不可用!", false);
			}
			break;
		}
	}

	/**
	 * 查询余额信息
	 */
	public void getBalanceManagerData() {

		// Tab 0: the reply fills the two amount views in successCallback.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_GetMoneyInfo,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();

	}

	/**
	 * Tab 1: the reply carries the new recharge record that payWay needs.
	 */
	public void balanceRecharge(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.RechargeRecord_Add,
				sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	/**
	 * Tab 2: withdrawal request, answered with a server message.
	 */
	private void getWithdrawalsData(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.balance_Add,
				sInput, ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}


	private void getPayData(String sInput) {
		// Uses webServiceHttp against IP_URL plus YINLIAN instead of the DoCommand path, with tab
		// 3.
		utilHelper.webServiceHttp(false, sInput, ConfigUrl.IP_URL+ConfigUrl.YINLIAN, 3);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed before the switch, so every tab, including failed parses, dismisses the dialog.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				mBalanceMannagerEntity = new BalanceMannagerEntity();
				mBalanceMannagerEntity.dCanUseBalance = jsonObject.getDouble(
						"dCanUseBalance");
				mBalanceMannagerEntity.dAllDebt = jsonObject.getDouble(
						"dAllDebt");
				tv_loancompany_balance_manager_have.setText("￥ "
						+ Utils.setTwocount(mBalanceMannagerEntity.dCanUseBalance));
				tv_loancompany_balance_manager_collect.setText("￥ "
						+ Utils.setTwocount(mBalanceMannagerEntity.dAllDebt));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Expects an "Item" object. Its ID as text becomes orderNum, and sSerialNumber
				// becomes the message argument. iPayMode and dPrice are read from the fields when
				// the reply arrives, so an icon tapped after confirm changes the mode used.
				JSONObject jo = jsonObject.getJSONObject("Item");
				mBalanceRechargerEntity = new BalanceRechargerEntity();
				mBalanceRechargerEntity.ID = jo.getInt("ID");
				mBalanceRechargerEntity.iState = jo.getInt("iState");
				mBalanceRechargerEntity.sSerialNumber = jo.getString("sSerialNumber");

				payWay(iPayMode,dPrice,mBalanceRechargerEntity.ID+"",mBalanceRechargerEntity.sSerialNumber);

			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the confirm button is re-enabled. On success it stays
				// disabled until onResume runs.
				balance_manager_balance_confirm.setEnabled(true);
				UIHelper.showToast(this, "充值失败!", false);
			}

			break;
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The balance is refetched whether the reply parses or not. The catch handles any
				// exception, such as a missing "message" key.
				String msg = jsonObject.getString("message");
				UIHelper.showToast(this,msg,false);
				getBalanceManagerData();
				et_balance_manager_money_tixian.setText("");
				balance_manager_balance_confirm_tixian.setEnabled(true);
			} catch (Exception e) {
				getBalanceManagerData();
				balance_manager_balance_confirm_tixian.setEnabled(true);
				UIHelper.showToast(this, "提现失败!", false);
			}
			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String msg = jsonObject.getString("message");
				// The returned message is passed to UPPayAssistEx.startPay. A result of -1 leads
				// to the plugin install prompt. Parse errors are ignored silently, and the
				// recharge button stays disabled until the next resume.
				if (UPPayAssistEx.startPay(this, null, null, msg, "00") == -1) {  
				    UPPayAssistEx.installUPPayPlugin(this);  
				}
			} catch (Exception e) {
			}

			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		// A single error handler serves all four tabs, so both confirm buttons are re-enabled
		// whichever request failed.
		balance_manager_balance_confirm.setEnabled(true);
		balance_manager_balance_confirm_tixian.setEnabled(true);
		UIHelper.showToast(this, "请求失败!", false);
	}


	// 充值(支付)
	protected void payWay( int iPayMode,String dPrice,String orderNum,String message) {
		// 支付宝 微信 百度
		if (iPayMode == 0) {
			// Baidu gets title, amount and order ID. Alipay and WeChat also get their notify URLs.
			// Mode 2 uses the message as the UnionPay argument. Any value outside 0 to 3 only
			// shows the choose-method toast.
			RcsBauDuPay bauDuPay = new RcsBauDuPay(this);
			bauDuPay.pay("肉财神充值订单", dPrice, orderNum);
		} else if (iPayMode == 1) {
			MyAlipay alipay = new MyAlipay(this);
			alipay.pay("肉财神充值订单:", orderNum, dPrice,ConfigUrl.NOTIFY_URL);
		}else if(iPayMode == 2){
			if (UPPayAssistEx.startPay(this, null, null, message, "00") == -1) {  
				UPPayAssistEx.installUPPayPlugin(this);  
			}
		}else if(iPayMode==3){
			WXPay wxPay = new WXPay("肉财神充值订单:", dPrice, orderNum,ConfigUrl.WX_NOTIFY_URL,this);
			wxPay.tenPay();
		}else {
			UIHelper.showToast(this, "请选择支付方式", false);
		}

	}
	
	/**
	 * 银联 支付 回掉函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UnionPay returns a pay_result extra. Any non-null result closes the screen, including
        // fail and cancel, after their toast. A null intent leaves the screen open.
        if (data != null) {  
            String str = data.getExtras().getString("pay_result");  
            if (str.equalsIgnoreCase("success")) {  
                Utils.showToast(this,"支付成功");
                this.finish();
            }  
            else if(str.equalsIgnoreCase("fail")){
            	Utils.showToast(this,"支付失败");
            }
            else if(str.equalsIgnoreCase("cancel")){
            	Utils.showToast(this,"取消支付");
            }
            this.finish();
        }  
	}
	
	@Override
	protected void onResume() {
		// Refreshes the balance and unlocks recharge confirm, which stays disabled after a record
		// is created. Returning from a payment app therefore re-enables it. The withdrawal button
		// is not touched here.
		if(MyApplication.user!=null){
			iClientID = MyApplication.user.ID;
			getBalanceManagerData();
			balance_manager_balance_confirm.setEnabled(true);
		}
		super.onResume();
	}
}
