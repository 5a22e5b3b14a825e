/*
 * Shows one order's evaluation screen from the extras passed by the caller, and either loads a
 * saved evaluation read-only or lets the consumer submit a new one. initView fills the order
 * fields. When iState is "1" it hides both buttons, locks the text box and requests the saved
 * evaluation with tab 0. A submit click builds a JSON request that is sent with tab 1.
 * successCallback switches on that tab number to fill the ratings and text or to report the submit
 * result, and both callbacks close the progress dialog that each request opens.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerEvaluationDetailsActivity  extends BaseActivity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	//UI 控件
	@ViewInject(R.id.tv_consumer_pingjia_details_ordernumber)
	private TextView tv_consumer_pingjia_details_ordernumber;	// 订单号
	@ViewInject(R.id.tv_consumer_consumer_pingjia_details_name)
	private TextView tv_consumer_consumer_pingjia_details_name;  // 商家名称
	@ViewInject(R.id.tv_consumer_pingjia_details_time)
	private TextView tv_consumer_pingjia_details_time;			// 订单支付时间
	@ViewInject(R.id.tv_consumer_pingjia_details_totalprice)
	private TextView tv_consumer_pingjia_details_totalprice;    //订单总价
	@ViewInject(R.id.tv_consumer_pingjia_details_fuwu)
	private RatingBar tv_consumer_pingjia_details_fuwu;         //服务态度
	@ViewInject(R.id.tv_consumer_pingjia_details_caiping)
	private RatingBar tv_consumer_pingjia_details_caiping;      //菜品满意度
	@ViewInject(R.id.btn_consumer_pingjia_details_tijiao)
	private Button btn_consumer_pingjia_details_tijiao;         //提交
	@ViewInject(R.id.et_consumer_pingjia_details_content)
	private EditText et_consumer_pingjia_details_content;   //评价内容
	@ViewInject(R.id.btn_consumer_pingjia_details_toushu)
	private Button btn_consumer_pingjia_details_toushu;          //投诉按钮
	
	/**
	 * Intent extras, read once in initView; when the activity is started without extras, every
	 * order field stays null.
	 */
	private Bundle data; 
	//数据
	private String iOrderID;// ID
	private String iState;	// 是否评价的标识，1：已评价，详情
	private String sPayeeName;	// 收款方名称
	private String sOrderNo; //商家交易号
	private String dPayTime; // 订单支付时间
	private String dPrice; //订单金额
	private String iRatedClientID; //被评价的商家ID
	/**
	 * Logged-in user's ID, copied in onCreate and sent in both the detail query and the submitted
	 * evaluation.
	 */
	private int iClientID;

	//传到后台的数据
	private boolean bIsDeleted = false;// 逻辑删除
	
	// 工具类
	private HttpUtilHelper utilHelper;  //http 类
	private UtilProgressDialog dialog;  //提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_my_pingjia_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		data = this.getIntent().getExtras();
		
		// Without a logged-in user initView is skipped, so the order fields stay empty and neither
		// button gets a click listener.
		if(MyApplication.user != null){
			iClientID = MyApplication.user.ID;
			initView();
		}
		
	}
	private void initView() {
		setTitle("我的评价");
		if(data != null){
			iOrderID = data.getString("ID");
			iState = data.getString("iState");
			sPayeeName = data.getString("sPayeeName");
			sOrderNo = data.getString("sOrderNo");
			dPayTime = data.getString("dPayTime");
			dPrice = data.getString("dPrice");
			iRatedClientID = data.getString("iRatedClientID");
			
		}
		
		utilHelper = new HttpUtilHelper(ConsumerEvaluationDetailsActivity.this,ConsumerEvaluationDetailsActivity.this);
		dialog = new UtilProgressDialog(this, false);
		
		tv_consumer_pingjia_details_ordernumber.setText(sOrderNo);
		tv_consumer_consumer_pingjia_details_name.setText(sPayeeName);
		tv_consumer_pingjia_details_time.setText(dPayTime);
		tv_consumer_pingjia_details_totalprice.setText(dPrice);
		//如果是1，已经评价，就把button隐藏了，设为不可输入
		if(iState.equals("1")){
			btn_consumer_pingjia_details_tijiao.setVisibility(View.GONE);
			btn_consumer_pingjia_details_toushu.setVisibility(View.GONE);
			et_consumer_pingjia_details_content.setEnabled(false);
			getPingjiaDeatailData();
		}
	
		btn_consumer_pingjia_details_tijiao.setOnClickListener(this);// 提交
		btn_consumer_pingjia_details_toushu.setOnClickListener(this);//投诉

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_consumer_pingjia_details_tijiao:
			//获取评分
			float iAtitude = tv_consumer_pingjia_details_fuwu.getRating();
			float iSatisfaction = tv_consumer_pingjia_details_caiping.getRating();
			String sContent = et_consumer_pingjia_details_content.getText().toString();
			// Empty content blocks submission; ratings alone are not enough.
			if (!Utils.hasText(sContent)) {
			 	 UIHelper.showToast(this, "请填写评价内容!",false);
			}else{
				//保存数据
			 	String sInput = "{\"iState\": \""+1+"\","
						+ "\"Item\": {\"iOrderID\": \""+iOrderID+"\","
						+ "\"sOrderNo\": \""+sOrderNo+"\","
								+ "\"iClientID\": \""+iClientID+"\","
										+ "\"iRatedClientID\": \""+iRatedClientID+"\","
												+ "\"iAtitude\": \""+ iAtitude+"\","
														+ "\"iSatisfaction\": \""+iSatisfaction+"\","
																+ "\"iSpeed\": \""+0+"\","
																		+ "\"iRatedType\": \""+1+"\","
																				+ "\"sContent\": "+JSONObject.quote(sContent)+","
																						+ "\"bIsDeleted\": \""+bIsDeleted+"\"}}";
			 	
				// The request string is built by hand. Only sContent goes through
				// JSONObject.quote, so quotes or line breaks typed by the user are escaped, while
				// the other values are placed between quotes as they are. iState and iRatedType
				// are fixed at 1, iSpeed at 0, and bIsDeleted becomes the string "false".
				addEvaDetailData(sInput);			
			}
						
			break;
		case R.id.btn_consumer_pingjia_details_toushu:
			//投诉 
			Intent toushu = new Intent(ConsumerEvaluationDetailsActivity.this, CustomerServiceActivity.class);
			// The complaint screen takes its title from the "title" extra; this screen stays on
			// the back stack below it.
			toushu.putExtra("title", "在线投诉");
			startActivity(toushu);
			break;
		default:
			break;
		}
		
	}
	
	

	/**
	 * 获取我的评价的明细数据
	 */
			
	public void getPingjiaDeatailData() {
		// Query keyed by client and order; the reply is handled by the tab 0 branch of
		// successCallback.
		String sInput = "{\"iClientID\": \""+iClientID+"\",\"iOrderID\": \""+iOrderID+"\"}";
	
		// Tab 0 is the tag passed back to successCallback or errorCallback, marking this as the
		// detail request.
		utilHelper.doCommandHttp(false ,ConfigUrl.Comment_GetByID, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	/**
	 * 提交评价
	 */
	private void addEvaDetailData(String sInput) {
		
		// Tab 1 marks the submit request, so the callback routes its result to the submit branch.
		utilHelper.doCommandHttp(false ,ConfigUrl.Comment_Add,sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		JSONObject json = null;
		switch (tab) {
		case 0:
			// 获取评价明细
		
			try {
				json = new JSONObject(result);
				// Expects the evaluation under "Item" with sContent, iAtitude and iSatisfaction.
				// All three are read before any view is set, so a missing key leaves the form
				// unchanged.
				JSONObject item = json.getJSONObject("Item");
				String sContent = item.getString("sContent");
				// getDouble is narrowed to float for the RatingBar, e.g. 3.5 stays 3.5 stars.
				float iAtitude = (float)item.getDouble("iAtitude");
				float iSatisfaction = (float)item.getDouble("iSatisfaction");
				//填数据到UI
				tv_consumer_pingjia_details_fuwu.setRating(iAtitude);
				tv_consumer_pingjia_details_caiping.setRating(iSatisfaction);
				et_consumer_pingjia_details_content.setText(sContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			//提交评价
			if(UtilJSONHelper.isSuccess(result)){
			try {
				json = new JSONObject(result);
			    String message = json.getString("message");
			    UIHelper.showToast(ConsumerEvaluationDetailsActivity.this, message,false);
			    Intent intent = new Intent(ConsumerEvaluationDetailsActivity.this,
						ConsumerEvaluationActivity.class);
				intent.putExtra("iState", 1);
				startActivity(intent);
				finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// On failure only the server's message is shown, and the form stays open for
				// another try.
				try {
					json = new JSONObject(result);
				    String message = json.getString("message");
				    UIHelper.showToast(ConsumerEvaluationDetailsActivity.this, message,false);

					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		default:
			break;
		}
		
	}

	@Override
	public void errorCallback(int tab) {
		// A failed request only hides the dialog; no message is shown and nothing is retried.
		dialog.closeDialog();	
	}
	

}
