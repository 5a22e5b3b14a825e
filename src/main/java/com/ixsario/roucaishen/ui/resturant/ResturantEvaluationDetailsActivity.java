/*
 * Shows one order's goods together with rating bars and a comment box, using intent extras type,
 * ID, iOrderID, SupplierID and sOrderNo. With type 0 the screen is read-only: its buttons are
 * hidden, its inputs are disabled, and an existing evaluation is loaded on tab 0. Order details
 * are loaded on tab 1 for every type. That response fills the order number, time, goods rows and
 * supplier name, and overwrites iOrderID and sOrderNo for later submission. The submit button
 * posts ratings and content on tab 2, and on success it opens the evaluation list and finishes.
 * The block button posts on tab 3, and the complaint button opens customer service.
 */
package com.ixsario.roucaishen.ui.resturant;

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

/**
 * 商家跳转过来的评价详情页面
 * 
 */
public class ResturantEvaluationDetailsActivity extends BaseActivity implements View.OnClickListener,
        HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.tv_pingjia_details_ordernumber)
	private TextView tv_pingjia_details_ordernumber; // 订单号
	@ViewInject(R.id.tv_pingjia_details_supplier)
	private TextView tv_pingjia_details_supplier; // 供应商名称
	@ViewInject(R.id.tv_pingjia_details_time)
	private TextView tv_pingjia_details_time; // 订单时间
	@ViewInject(R.id.tv_pingjia_details_fuwu)
	private RatingBar tv_pingjia_details_fuwu; // 服务态度
	@ViewInject(R.id.tv_pingjia_details_fahuo)
	private RatingBar tv_pingjia_details_fahuo; // 供货速度
	@ViewInject(R.id.tv_pingjia_details_roupin)
	private RatingBar tv_pingjia_details_roupin; // 肉品满意度
	@ViewInject(R.id.et_pingjia_details_content)
	private EditText et_pingjia_details_content; // 评价内容
	@ViewInject(R.id.btn_pingjia_details_lahei)
	private Button btn_pingjia_details_lahei; // 拉黑按钮
	@ViewInject(R.id.btn_pingjia_details_toushu)
	private Button btn_pingjia_details_toushu; // 在线投诉按钮
	@ViewInject(R.id.btn_pingjia_details_tijiao)
	private Button btn_pingjia_details_tijiao; // 提交评价按钮
	@ViewInject(R.id.nslv_pingjia_record_details)
	private NoScrollListView nslv_pingjia_record_details; // 评价记录详情列表

	private List<ResturantEvaluationDetailEntity> mEvaluationDetailList;
	private PingJiaRecordDetailsAdapter mPingJiaRecordDetailsAdapter; // 评价记录列表适配器
	private ResturantEvaluationDetailEntity mResturantEvaluationDetailEntity;

	private int type;
	private int ID;
	private int iOrderID;
	private int RestaurantID;
	private int SupplierID;

	private String sOrderNo;
	private float iAtitude;
	private float iSpeed;
	private float iSatisfaction;
	private String sContent;
	/**
	 * No shown code changes this value, so every submission sends "0" as iState.
	 */
	private int iState = 0;

	/**
	 * It stays false, and the block and submit bodies send it as the text "false".
	 */
	private boolean bIsDeleted = false;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_my_pingjia_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		// With no "type" extra the default is 1, so the screen stays editable.
		type = getIntent().getIntExtra("type", 1);
		ID = getIntent().getIntExtra("ID", 0);
		iOrderID = getIntent().getIntExtra("iOrderID", 0);
		// MyApplication.user must already be set when this activity starts, because it is read
		// here without a null check.
		RestaurantID = MyApplication.user.ID;
		SupplierID = getIntent().getIntExtra("SupplierID", 0);
		sOrderNo = getIntent().getStringExtra("sOrderNo");

		initView();
	}

	private void initView() {
		setTitle("我的评价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_pingjia_details_lahei.setOnClickListener(this);
		btn_pingjia_details_toushu.setOnClickListener(this);
		btn_pingjia_details_tijiao.setOnClickListener(this);
		mEvaluationDetailList = new ArrayList<ResturantEvaluationDetailEntity>();
		mPingJiaRecordDetailsAdapter = new PingJiaRecordDetailsAdapter(this, mEvaluationDetailList);
        nslv_pingjia_record_details.setAdapter(mPingJiaRecordDetailsAdapter);

		if (type == 0) {
			btn_pingjia_details_lahei.setVisibility(View.GONE);
			btn_pingjia_details_toushu.setVisibility(View.GONE);
			btn_pingjia_details_tijiao.setVisibility(View.GONE);
			et_pingjia_details_content.setEnabled(false); // 评价内容不可输入
			tv_pingjia_details_fuwu.setEnabled(false); // 服务态度评价不可点击
			tv_pingjia_details_fahuo.setEnabled(false); // 供货速度评价不可点击
			tv_pingjia_details_roupin.setEnabled(false); // 肉品满意度评价不可点击
			getEvaluationDetailsData();
		}

		// Order details are requested for every type. For type 0 this means two requests, and each
		// response replaces the rows in mEvaluationDetailList.
		getOtherOrderDetailsData();

	}

	// 获取评价详情数据
	private void getEvaluationDetailsData() {
		// ID comes from the intent and is 0 when that extra is absent.
		String sInput = "{\"ID\":" + ID + "}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Message, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	/**
	 * 获取订单详情数据
	 */
	public void getOtherOrderDetailsData() {
		// Both IDs are sent as quoted strings, and the current user's ID is sent as iClientID.
		String sInput = "{\"ID\": \"" + iOrderID + "\",\"iClientID\": \"" + MyApplication.user.ID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByClient, sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	
	// 添加评价详情数据
	private void addEvaDetailData(String sInput){
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Add, sInput, ConfigUrl.DoCommand, 2);
		dialog.showDialog();
	}
	
	// 拉黑数据
	private void getLaHeiData(){
		// The block request sends the user's iOrgID as RestaurantID and does not use the
		// RestaurantID field.
		String sInput = "{\"RestaurantID\": \"" + MyApplication.user.iOrgID + "\",\"SupplierID\": \"" + SupplierID + "\",\"bIsDeleted\": \"" + bIsDeleted + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_AddSupplier, sInput, ConfigUrl.DoCommand, 3);
		dialog.showDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pingjia_details_lahei: // 拉黑按钮
			getLaHeiData();
			break;

		case R.id.btn_pingjia_details_toushu: // 在线投诉按钮
			Intent intent  = new Intent(this, CustomerServiceActivity.class);
			intent.putExtra("title", "在线投诉");
			startActivity(intent);
			break;

		case R.id.btn_pingjia_details_tijiao: // 提交评价按钮
			// getRating returns a float, and string concatenation puts it in the body as text, so
			// a rating of 4 is sent as "4.0".
			iAtitude = tv_pingjia_details_fuwu.getRating();
			iSpeed = tv_pingjia_details_fahuo.getRating();
			iSatisfaction = tv_pingjia_details_roupin.getRating();
			sContent = et_pingjia_details_content.getText().toString();
			
			// Submission stops with a toast whenever Utils.hasText returns false for the content.
			if(!Utils.hasText(sContent)){
				UIHelper.showToast(this, "请填写评价内容!", false);
				break;
			}
			
			// 评价内容经转义后写入 JSON
			String sInput = "{\"iState\": \"" + iState + "\",\"Item\": {\"iOrderID\": \"" + iOrderID + "\",\"sOrderNo\": \"" + sOrderNo +
					"\",\"iClientID\": \"" + RestaurantID + "\",\"iRatedClientID\": \"" + SupplierID +
					"\",\"iAtitude\": \"" + iAtitude + "\",\"iSatisfaction\": \"" + iSatisfaction +
					"\",\"iSpeed\": \"" + iSpeed + "\",\"iRatedType\": \"2\",\"sContent\": " +
					JSONObject.quote(sContent) + ",\"bIsDeleted\": \"" + bIsDeleted + "\"}}";
			addEvaDetailData(sInput);
			break;

		default:
			break;
		}

	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0: // 获取评价详情信息
			try {
				// The views are filled one at a time, so a missing key raises an exception partway
				// through. The empty catch then leaves the fields set before it in place.
				JSONObject object = new JSONObject(result);
				
				JSONObject item = object.getJSONObject("Item");
				
				tv_pingjia_details_ordernumber.setText(item.getString("sOrderNo"));
				tv_pingjia_details_supplier.setText(item.getString("sRelatedName"));
				tv_pingjia_details_time.setText(item.getString("dBookTime").replace("T", " "));
				tv_pingjia_details_fuwu.setRating((float)item.getDouble("iAtitude"));
				tv_pingjia_details_fahuo.setRating((float)item.getDouble("iSpeed"));
				tv_pingjia_details_roupin.setRating((float)item.getDouble("iSatisfaction"));
				et_pingjia_details_content.setText(item.getString("sContent"));
				
				// The list is cleared before it is refilled, so whichever of tab 0 and tab 1
				// answers last determines the goods rows.
				mEvaluationDetailList.clear();
				JSONArray items = object.getJSONArray("Rows");
				
				for (int i = 0; i < items.length(); i++) {
					JSONObject ogood = items.getJSONObject(i);
					
					mResturantEvaluationDetailEntity = new ResturantEvaluationDetailEntity();
					
					mResturantEvaluationDetailEntity.dGoodsPrice = ogood.getDouble("dGoodsPrice");
					mResturantEvaluationDetailEntity.dTotalPrice = ogood.getDouble("dTotalPrice");
					mResturantEvaluationDetailEntity.sGooodsName = ogood.getString("sGooodsName");
					mResturantEvaluationDetailEntity.sPic = ogood.getString("sPic");
					mResturantEvaluationDetailEntity.iAmount = ogood.getInt("iAmount");
					mEvaluationDetailList.add(mResturantEvaluationDetailEntity);
				}
				
				mPingJiaRecordDetailsAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
			}
			break;

		case 1: // 订单详情
			try {
				JSONObject object = new JSONObject(result);
				
				JSONObject item = object.getJSONObject("Item");
				
				// The order ID and number are replaced with the server's values, and the next
				// submission sends those.
				iOrderID = item.getInt("ID");
				sOrderNo = item.getString("sOrderNo");

				tv_pingjia_details_ordernumber.setText(sOrderNo);
				tv_pingjia_details_time.setText(item.getString("dReceiveTime").replace("T", " "));
				
				mEvaluationDetailList.clear();
				JSONArray items = object.getJSONArray("Rows");
				
				for (int i = 0; i < items.length(); i++) {
					JSONObject ogood = items.getJSONObject(i);
					
					mResturantEvaluationDetailEntity = new ResturantEvaluationDetailEntity();
					
					mResturantEvaluationDetailEntity.dGoodsPrice = ogood.getDouble("dGoodsPrice");
					mResturantEvaluationDetailEntity.sGooodsName = ogood.getString("sGooodsName");
					mResturantEvaluationDetailEntity.sPic = ogood.getString("sPic");
					mResturantEvaluationDetailEntity.iAmount = ogood.getInt("iAmount");
					mResturantEvaluationDetailEntity.sCompanyName = ogood.getString("sCompanyName");
					// The line total is computed on the device from unit price times amount. For
					// example, 12.5 × 4 gives 50.0.
					mResturantEvaluationDetailEntity.dTotalPrice = mResturantEvaluationDetailEntity.dGoodsPrice * mResturantEvaluationDetailEntity.iAmount;
					
					mEvaluationDetailList.add(mResturantEvaluationDetailEntity);
				}
				// The supplier name comes from the first goods row. With an empty "Rows", get(0)
				// throws and the catch swallows it, so the list is left cleared and the adapter is
				// not notified.
				tv_pingjia_details_supplier.setText(mEvaluationDetailList.get(0).sCompanyName);
				
				mPingJiaRecordDetailsAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
			}
			break;

		case 2: // 添加数据

			// The outcome from UtilJSONHelper.isSuccess chooses the branch. Both branches show the
			// server's "message", but only the success branch leaves this screen.
			boolean isSucces = UtilJSONHelper.isSuccess(result);

			if (isSucces) {
				try {
					JSONObject item = new JSONObject(result);

					String message = item.getString("message");

					UIHelper.showToast(this, message, false);
					
					// 跳转至评价列表
					Intent intent = new Intent(this, ResturantEvaluationActivity.class);
					startActivity(intent);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject item = new JSONObject(result);

					String message = item.getString("message");

					UIHelper.showToast(this, message, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
			
		case 3: // 拉黑加入数据
			try {
				JSONObject item = new JSONObject(result);
				
				String msg = item.getString("message");
				
				UIHelper.showToast(this, msg, false);
			} catch (Exception e) {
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
}
