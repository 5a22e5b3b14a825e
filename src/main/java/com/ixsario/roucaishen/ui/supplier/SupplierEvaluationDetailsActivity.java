/*
 * Shows one order's goods and header details so a supplier can rate the restaurant, or view a
 * stored rating read-only. onCreate reads the intent extras, and initView sends the HTTP requests
 * only when a user is logged in. Replies come back through successCallback, keyed by the tab each
 * request passed: 0 is the stored evaluation, 1 is the order details and 2 is a submission. Both
 * read replies refill the same header views and the shared mEvaluationDetailList. A successful
 * submission opens SupplierEvaluationActivity and finishes this screen.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.PingJiaRecordDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantEvaluationDetailEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierEvaluationDetailsActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	
	@ViewInject(R.id.tv_supplier_evaluation_ordernumber)
	private TextView tv_supplier_evaluation_ordernumber;// 订单号
	@ViewInject(R.id.tv_supplier_evaluation_returantname)
	private TextView tv_supplier_evaluation_returantname;// 餐馆名字
	@ViewInject(R.id.tv_supplier_evaluation_time)
	private TextView tv_supplier_evaluation_time;// 订单日期
	@ViewInject(R.id.nslv_supplier_evaluation_details)
	private NoScrollListView nslv_supplier_evaluation_details;// 评价商品列表
	@ViewInject(R.id.tv_supplier_evaluation_fuwu)
	private RatingBar tv_supplier_evaluation_fuwu;// 评星
	@ViewInject(R.id.et_supplier_evaluation_content)
	private EditText et_supplier_evaluation_content;// 输入内容
	@ViewInject(R.id.btn_supplier_evaluation_toushu)
	private Button btn_supplier_evaluation_toushu;// 投诉
	@ViewInject(R.id.btn_supplier_evaluation_tijiao)
	private Button btn_supplier_evaluation_tijiao;// 提交
	
	private PingJiaRecordDetailsAdapter mPingJiaRecordDetailsAdapter;
	/**
	 * iState is never reassigned after its initial 0, so every submission sends iState "0";
	 * RestaurantID is sent as the rated client.
	 */
	private int RestaurantID,ID,SupplierID,iOrderID,iState=0;
	/**
	 * Defaults to 1 when the extra is missing; only 0 selects the read-only mode in initView.
	 */
	private int type;
	private List<ResturantEvaluationDetailEntity> mEvaluationDetailList;
	private ResturantEvaluationDetailEntity mResturantEvaluationDetailEntity;
	private String sOrderNo;
	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;
	/**
	 * Holds the RatingBar value, which is written into the submission as float text, so 4 stars is
	 * sent as "4.0".
	 */
	private float iSpeed; 
	private String sContent;
	private boolean  bIsDeleted = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_evaluation_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("type", 1);
		ID = getIntent().getIntExtra("ID", 0);
		iOrderID = getIntent().getIntExtra("iOrderID", 0);
		RestaurantID = getIntent().getIntExtra("iRestaurantID", 0);
		sOrderNo = getIntent().getStringExtra("sOrderNo");
		// Without a logged-in user initView never runs, so no request is sent and the buttons get
		// no listeners; getOtherOrderDetailsData reads MyApplication.user.ID directly, and this
		// check guards that read.
		if(MyApplication.user!=null){
			SupplierID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("我的评价");
		utilHelper = new HttpUtilHelper(this,this);
		dialog = new UtilProgressDialog(this, false);
		mEvaluationDetailList = new ArrayList<ResturantEvaluationDetailEntity>();
		// Read-only mode hides both buttons, locks the rating bar and text box, and also loads the
		// stored evaluation (tab 0). The order-details request below runs in every mode, so here
		// two replies fill the same views and the later one wins.
		if(type == 0){
			btn_supplier_evaluation_toushu.setVisibility(View.GONE);
			btn_supplier_evaluation_tijiao.setVisibility(View.GONE);
			tv_supplier_evaluation_fuwu.setEnabled(false );
			et_supplier_evaluation_content.setEnabled(false);
			getEvaluationDetailsData();
		}
		getOtherOrderDetailsData();
		// The adapter shares the list instance that the callbacks clear and refill, so
		// notifyDataSetChanged is enough to redraw the rows.
		mPingJiaRecordDetailsAdapter = new PingJiaRecordDetailsAdapter(this, mEvaluationDetailList);
		nslv_supplier_evaluation_details.setAdapter(mPingJiaRecordDetailsAdapter);
		
		btn_supplier_evaluation_toushu.setOnClickListener(this);
		btn_supplier_evaluation_tijiao.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_supplier_evaluation_toushu://投诉
				Intent intent = new Intent(this, CustomerServiceActivity.class);
				intent.putExtra("title", "在线投诉");
				startActivity(intent);
				break;
			case R.id.btn_supplier_evaluation_tijiao://提交
				iSpeed = tv_supplier_evaluation_fuwu.getRating();
				sContent = et_supplier_evaluation_content.getText().toString();
				// The prompt shows when Utils.hasText returns false, so the comment text is
				// required before submitting.
				if(!Utils.hasText(sContent)){
					UIHelper.showToast(this, "请填写评价内容!", false);
					return;
				}
				// Every value is sent as a JSON string, with attitude and satisfaction fixed at
				// "0" and iRatedType at "1". Only sContent goes through JSONObject.quote, so
				// quotes or backslashes the user types stay valid JSON. iOrderID and sOrderNo are
				// the values set by the order-details reply if it arrived, otherwise the intent
				// values.
				String sInput = "{\"iState\": \""+iState+"\","
						+ "\"Item\": {"
						+ "\"iOrderID\": \""+iOrderID+"\","
						+ "\"sOrderNo\": \""+sOrderNo+"\","
						+ "\"iClientID\": \""+SupplierID+"\","
						+ "\"iRatedClientID\": \""+RestaurantID+"\","
						+ "\"iAtitude\": \"0\","
						+ "\"iSatisfaction\": \"0\","
						+ "\"iSpeed\": \""+iSpeed+"\","
						+ "\"iRatedType\": \"1\","
						+ "\"sContent\": "+JSONObject.quote(sContent)+","
						+ "\"bIsDeleted\": \""+bIsDeleted+"\"}}";
				addEvaDetailData(sInput);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取评价详情信息
	 */
	private void getEvaluationDetailsData() {
		// The body carries only the evaluation ID from the intent; the dialog shown here is closed
		// at the start of successCallback.
		String sInput = "{\"ID\":"+ID+"}";
		utilHelper.doCommandHttp(false,ConfigUrl.Comment_Message,sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	/**
	 * 获取订单详情信息
	 */
	public void getOtherOrderDetailsData() {
		// The body sends the order ID and the logged-in user's ID as quoted strings; tab 1 routes
		// the reply to the order-details branch.
		String sInput = "{\"ID\": \""+iOrderID+"\",\"iClientID\": \""+MyApplication.user.ID+"\"}";
		utilHelper.doCommandHttp(false,ConfigUrl.Order_GetDetailByClient, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	
	/**
	 * 添加评论
	 * @param sInput
	 */
	private void addEvaDetailData(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Add,  sInput, ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0://评价详情
			// A parse error or a missing key jumps to the empty catch. Views filled before that
			// point keep their new text, and the adapter is not notified.
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject item = jsonObject.getJSONObject("Item");
				tv_supplier_evaluation_ordernumber.setText(item.getString("sOrderNo"));
				tv_supplier_evaluation_returantname.setText(item.getString("sRelatedName"));
				// A timestamp with a T between the date and the time is shown with a space
				// instead.
				tv_supplier_evaluation_time.setText(item.getString("dBookTime").replace("T", " "));
				tv_supplier_evaluation_fuwu.setRating((float)item.getDouble("iSpeed"));
				et_supplier_evaluation_content.setText(item.getString("sContent"));
				// Clearing before the loop stops rows from an earlier reply being shown twice.
				mEvaluationDetailList.clear();
				/******************después de obtener los detalles********************/
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject good = jsonArray.getJSONObject(i);
					mResturantEvaluationDetailEntity = new ResturantEvaluationDetailEntity();
					mResturantEvaluationDetailEntity.dGoodsPrice = good.getDouble("dGoodsPrice");
					mResturantEvaluationDetailEntity.iAmount = good.getInt("iAmount");
					// The line total is computed on the device rather than read from the reply:
					// price 12.5 with amount 3 gives 37.5.
					mResturantEvaluationDetailEntity.dTotalPrice = mResturantEvaluationDetailEntity.dGoodsPrice * mResturantEvaluationDetailEntity.iAmount;
					mResturantEvaluationDetailEntity.sGooodsName = good.getString("sGooodsName");
					mResturantEvaluationDetailEntity.sPic = good.getString("sPic");
					mEvaluationDetailList.add(mResturantEvaluationDetailEntity);
				}
				mPingJiaRecordDetailsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			break;
			case 1://订单详情
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject details = jsonObject.getJSONObject("Item");
					// The server's order ID and number replace the intent values, and a later
					// submission sends these.
					iOrderID = details.getInt("ID");
					sOrderNo = details.getString("sOrderNo");
					tv_supplier_evaluation_ordernumber.setText(sOrderNo);
					// This reply names the restaurant under sRestaruantName and gives the receive
					// time, whereas the evaluation reply uses sRelatedName and dBookTime.
					tv_supplier_evaluation_returantname.setText(details.getString("sRestaruantName"));
					tv_supplier_evaluation_time.setText(details.getString("dReceiveTime").replace("T", " "));
					mEvaluationDetailList.clear();
					/******************después de obtener los detalles********************/
					JSONArray jsonArray = jsonObject.getJSONArray("Rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject good = jsonArray.getJSONObject(i);
						mResturantEvaluationDetailEntity = new ResturantEvaluationDetailEntity();
						mResturantEvaluationDetailEntity.dGoodsPrice = good.getDouble("dGoodsPrice");
						mResturantEvaluationDetailEntity.sGooodsName = good.getString("sGooodsName");
						mResturantEvaluationDetailEntity.sPic = good.getString("sPic");
						mResturantEvaluationDetailEntity.iAmount = good.getInt("iAmount");
						mResturantEvaluationDetailEntity.dTotalPrice = mResturantEvaluationDetailEntity.dGoodsPrice * mResturantEvaluationDetailEntity.iAmount;
						mEvaluationDetailList.add(mResturantEvaluationDetailEntity);
					}
					mPingJiaRecordDetailsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			case 2://添加评价
				// On both success and failure the server's message field is shown as a toast; only
				// success navigates away and closes this screen.
				if (UtilJSONHelper.isSuccess(result)) {
					try {
						JSONObject json = new JSONObject(result);
						String sMessage = json.getString("message");
						UIHelper.showToast(this, sMessage, false);	
						Intent orderrecord = new Intent(this, SupplierEvaluationActivity.class);
						startActivity(orderrecord);
						SupplierEvaluationDetailsActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					try {
						JSONObject json = new JSONObject(result);
						String sMessage = json.getString("message");
						UIHelper.showToast(this, sMessage, false);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		default:
			break;
		}
	}

	/**
	 * A failed request gets no handling: closeDialog is not called here, and the views keep what
	 * they showed.
	 */
	@Override
	public void errorCallback(int tab) {
		
	}
	
}
