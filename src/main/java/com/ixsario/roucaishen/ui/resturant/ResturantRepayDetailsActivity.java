/*
 * Repayment screen: it posts the client's ID to the server, shows the returned description, total
 * owed and restaurant balance, and lets the user repay, recharge or cancel. Repaying is allowed
 * only after a reply has parsed, and it hands the formatted total to the pay-password screen. A
 * result code of 3 from that screen is forwarded to this screen's caller and closes it. Nothing is
 * set up while MyApplication.user is null.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.RepayDetailsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款明细Activity
 */
public class ResturantRepayDetailsActivity extends BaseActivity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback{
	
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Null until a reply parses fully, and reset to null on a parse failure; the repay button
	 * checks it before using dTotalMoney.
	 */
	private RepayDetailsEntity mRepayDetailsEntity;
	/**  用户ID*/
	private int iClientID;
	/**
	 * Set to 4 just before the pay-password screen opens, and sent there as the iState extra.
	 */
	private int iState;
	
	/**描述内容*/
	@ViewInject(R.id.tv_repay_details_content)private TextView tv_repay_details_content;
	/**总计*/
	@ViewInject(R.id.tv_repay_details_count)private TextView tv_repay_details_count;
	/**账户余额*/
	@ViewInject(R.id.tv_repay_details_balance)private TextView tv_repay_details_balance;
	
	/**充值按钮*/
	@ViewInject(R.id.btn_repay_details_recharge)private Button btn_repay_details_recharge;
	/**还款按钮*/
	@ViewInject(R.id.btn_repay_details_confirm)private Button btn_repay_details_confirm;
	/**取消按钮*/
	@ViewInject(R.id.btn_repay_details_cancel)private Button btn_repay_details_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentLayout(R.layout.activity_repay_detail);
		  MyApplication.addActivity(this);
		  ViewUtils.inject(this);
			  
		  // Without a logged-in user no listeners are set and no request is made, so the buttons
		  // do nothing.
		  if (MyApplication.user != null) {
			  iClientID = MyApplication.user.ID;
			  initView();
		  }
	}
	
	  /*initAPP后台数据RETURE到前台显示数据*/
	  private void initView(){
				  setTitle("还款");
				  hideLeftBtn();
				  
				  utilHelper = new HttpUtilHelper(this, this);
				  dialog = new UtilProgressDialog(this , false);
				
				  /*按钮监听*/
				  btn_repay_details_recharge.setOnClickListener(this);
				  btn_repay_details_confirm.setOnClickListener(this);
				  btn_repay_details_cancel.setOnClickListener(this);
		 				
				  /*数据读取*/
				  getRepayrDetailsData();
	}
		  	  
	/**获得数据方法*/
	public void getRepayrDetailsData(){
		// For example, ID 42 becomes {"ID": "42"}. The trailing 0 in the call below is the tab
		// handled in successCallback.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.LoaningTradeRecord_GetDetailPayBack, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	/**按钮监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*充值*/
		case R.id.btn_repay_details_recharge:
			Intent balance_manager = new Intent(ResturantRepayDetailsActivity.this, ResturantBalanceManagerActivity.class);
			startActivity(balance_manager);
			// Recharge replaces this screen rather than stacking on top of it, so returning from
			// the balance screen does not come back here.
			finish();
			break;
			
		/*还款*/
		case R.id.btn_repay_details_confirm:
			// Taps made before the data arrives, or after a malformed reply, are ignored because
			// there is no total to pay.
			if (mRepayDetailsEntity == null) {
				break;
			}
			iState = 4;
			Intent payPwd = new Intent(ResturantRepayDetailsActivity.this, LoanCompanyPayPassWordActivity.class);
			Bundle data = new Bundle();
			data.putString("dPayMoney", Utils.setTwocount(mRepayDetailsEntity.dTotalMoney));
			payPwd.putExtra("iState", iState);
			payPwd.putExtras(data);
			// Uses request code 3, but onActivityResult below checks the result code, not this
			// request code.
			startActivityForResult(payPwd, 3);
			break;
			
		/*取消*/
		case R.id.btn_repay_details_cancel:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				mRepayDetailsEntity = new RepayDetailsEntity();
				/*MoneyInfo*/
				mRepayDetailsEntity.MoneyInfo = jsonObject.getString("MoneyInfo");
				/*sOrderNo*/
				mRepayDetailsEntity.sOrderNo = jsonObject.getString("sOrderNo");
				/*餐厅余额*/
				mRepayDetailsEntity.dRestaurantBalance = jsonObject.getDouble("dRestaurantBalance");
				/*付款总金额*/
				mRepayDetailsEntity.dTotalMoney = jsonObject.getDouble("dTotalMoney");
				/*Data binding*/
				tv_repay_details_content.setText(mRepayDetailsEntity.MoneyInfo);
				tv_repay_details_count.setText("￥ " + Utils.setTwocount(mRepayDetailsEntity.dTotalMoney));
				tv_repay_details_balance.setText("￥ " + Utils.setTwocount(mRepayDetailsEntity.dRestaurantBalance));
			} catch (JSONException e) {
				// Discards the partly filled entity, so the repay button cannot send a total taken
				// from an incomplete reply.
				mRepayDetailsEntity = null;
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 3 with data closes this screen, passing the same code and data up
		// to whoever started it. Any other result, such as RESULT_CANCELED, leaves it open.
		if (resultCode == 3 && data != null) {
			setResult(3, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
