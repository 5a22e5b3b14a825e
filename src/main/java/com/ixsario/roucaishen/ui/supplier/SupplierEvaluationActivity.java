/*
 * Lists evaluation records for the logged-in supplier in two modes chosen by a pair of radio
 * buttons: records the supplier wrote (type 0, tab 0) and records received (type 1, tab 1). Both
 * modes share one pull-to-refresh list, page counter and no-data view. Switching modes resets the
 * page to 1, swaps in that mode's adapter over its own list, clears the list and requests page 1.
 * Pulling down reloads page 1, pulling up requests the next page for successCallback to append,
 * and a reply with fewer than 10 rows is treated as the last page.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.PingJiaRecordAdapter;
import com.ixsario.roucaishen.adapter.SupplierEvaluationTwoAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantEvaCommentGetEntity;
import com.ixsario.roucaishen.entity.ResturantEvaluationEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 供应商评价记录页面  */
public class SupplierEvaluationActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	
	@ViewInject(R.id.rl_nodata) 
	private RelativeLayout rl_nodata;
	/** 下面列表控件 */
	@ViewInject(R.id.ptrlv_pingjia_record)
	private PullToRefreshListView ptrlv_pingjia_record;
	
	/** radiobutton类型的控件  */
	@ViewInject(R.id.rg_pingjia_record_one)
	private RadioButton rg_pingjia_record_one; //我评价
	@ViewInject(R.id.rg_pingjia_record_two)
	private RadioButton rg_pingjia_record_two; //得评价
	
	
	private PingJiaRecordAdapter mPingJiaRecordAdapter ; //我评价适配器 
	private SupplierEvaluationTwoAdapter mSupplierEvaluationTwoAdapter; //得评价适配器
	
	
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * 1-based page number sent with every request; reset to 1 on mode switch and pull-down,
	 * incremented on pull-up.
	 */
	private int iPageIndex = 1;
	/**
	 * Decides which request the pull-to-refresh handlers make, and so which adapter and list are
	 * in use.
	 */
	private int type = 0;//0:我评价;1:得评价
	
	private int iSupplierID;
	/** 我的评价信息  */
	private ResturantEvaluationEntity mResturantEvaluationEntity;
	private List<ResturantEvaluationEntity> mEvaluationList; //商品评价
	
	/** 得评价信息  */
	private ResturantEvaCommentGetEntity commentGetEntity;
	private List<ResturantEvaCommentGetEntity>  listResturantEvaCommentGet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_my_pingjia);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		if(MyApplication.user!=null) {
			this.iSupplierID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("我的评价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mEvaluationList = new ArrayList<ResturantEvaluationEntity>();
		listResturantEvaCommentGet = new ArrayList<ResturantEvaCommentGetEntity>();
		this.mEvaluationList.clear();
		// The screen opens in type 0 at page 1, the same state the first radio button sets.
		this.getEvaluationData();
		mPingJiaRecordAdapter = new PingJiaRecordAdapter(this,mEvaluationList);
		ptrlv_pingjia_record.setAdapter(mPingJiaRecordAdapter);
		
		/** 我评价 */
		rg_pingjia_record_one.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					type=0;
					iPageIndex =1;
					// The two buttons are kept exclusive by hand: checking one unchecks the other,
					// whose listener then sees isChecked false and does nothing.
					rg_pingjia_record_two.setChecked(false);
					// The adapter is swapped before its list is cleared and refilled, so the list
					// shows the mode whose data is arriving.
					mPingJiaRecordAdapter = new PingJiaRecordAdapter(SupplierEvaluationActivity.this, mEvaluationList);
					ptrlv_pingjia_record.setAdapter(mPingJiaRecordAdapter);
					mEvaluationList.clear();
					getEvaluationData();
				}
			}
		});
		
		/** 得评价 */
		rg_pingjia_record_two.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					type=1;
					iPageIndex =1;
					rg_pingjia_record_one.setChecked(false);
					mSupplierEvaluationTwoAdapter = new SupplierEvaluationTwoAdapter(SupplierEvaluationActivity.this, listResturantEvaCommentGet);
					ptrlv_pingjia_record.setAdapter(mSupplierEvaluationTwoAdapter);
					listResturantEvaCommentGet.clear();
					getCommentGetData();
				}
			}
		});
		
		ptrlv_pingjia_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down discards the current mode's rows and starts again from page 1.
				iPageIndex = 1;
				if(type==1){
					listResturantEvaCommentGet.clear();
					getCommentGetData();
				}else{
					mEvaluationList.clear();
					getEvaluationData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up increments the page and keeps the rows already loaded, so the reply is
				// appended.
				iPageIndex += 1;
				if(type==1){
					getCommentGetData();
				}else{
					getEvaluationData();
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * 查询评价记录
	 */
	private void getEvaluationData(){
		// ID goes in unquoted while the page fields are quoted strings; the page size of 10 must
		// match the length<10 end-of-data check in successCallback.
		String sInput = "{\"ID\":"+iSupplierID+"," +
				"\"conditionList\": {\"iPageIndex\": \""+iPageIndex+"\"," +
				"\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_GetbyComment, sInput,
				ConfigUrl.DoCommand,0);
		dialog.showDialog();
	}
	private void getCommentGetData(){
		// Unlike the type 0 query, this sends the user's iOrgID and iType rather than iSupplierID,
		// reading MyApplication.user on each call.
		String sInput = "{\"ID\":"+MyApplication.user.iOrgID+"," +
				"\"iType\": \""+MyApplication.user.iType+"\"," +
				"\"conditionList\": {\"iPageIndex\": \""+iPageIndex+"\"," +
				"\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Get, sInput,
				ConfigUrl.DoCommand,1);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab){
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("Rows");
					int length = jsonArray.length();
					for (int i = 0; i <length; i++) {
						mResturantEvaluationEntity = new ResturantEvaluationEntity();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// The entity's dTotalDiscount field receives the reply's dTotalPrice
						// value.
						mResturantEvaluationEntity.dTotalDiscount = jsonObject2.getDouble("dTotalPrice");
						mResturantEvaluationEntity.iGoodsID = jsonObject2.getInt("iGoodsID");
						mResturantEvaluationEntity.iCommentID = jsonObject2.getInt("iCommentID");
						mResturantEvaluationEntity.sGooodsName = jsonObject2.getString("sGooodsName");
						mResturantEvaluationEntity.sOrderNo = jsonObject2.getString("sOrderNo");
						mResturantEvaluationEntity.sPic = jsonObject2.getString("sPic");
						mEvaluationList.add(mResturantEvaluationEntity);
					}
					mPingJiaRecordAdapter.notifyDataSetChanged();
					// Fewer than 10 rows ends the data: with nothing loaded the no-data view
					// replaces the list, otherwise the list stays visible with "已加载完". Example:
					// pages of 10 then 3 rows give 13 entries and the end toast; a first page of 0
					// rows shows the no-data view.
					if(length<10){
				    	if(mEvaluationList!=null && mEvaluationList.size()==0){
							rl_nodata.setVisibility(View.VISIBLE);
							ptrlv_pingjia_record.setVisibility(View.GONE);
							UIHelper.showToast(SupplierEvaluationActivity.this, "暂无评价记录", false);
						}else{
							rl_nodata.setVisibility(View.GONE);
							ptrlv_pingjia_record.setVisibility(View.VISIBLE);
				    		UIHelper.showToast(SupplierEvaluationActivity.this, "已加载完", false);
				    	}
				    }
				    // Stops the refresh indicator after every parsed reply, full page or not; the
				    // catch does the same so a malformed reply does not leave it spinning.
				    ptrlv_pingjia_record.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ptrlv_pingjia_record.onRefreshComplete();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray0 = jsonObject.getJSONArray("Rows");
					int length = jsonArray0.length();
					for (int i = 0; i <length; i++) {
						commentGetEntity = new ResturantEvaCommentGetEntity();
						JSONObject jsonObject2 = jsonArray0.getJSONObject(i);
						commentGetEntity.sPingJiaFang = jsonObject2.getString("sPingJiaFang");
						// The "T" between date and time in the timestamp is replaced by a space
						// for display.
						commentGetEntity.dCommentTime = jsonObject2.getString("dCommentTime").replace("T", " ");
						// The three ratings arrive as JSON numbers and are narrowed to float.
						commentGetEntity.iSatisfaction = (float) jsonObject2.getDouble("iSatisfaction");
						commentGetEntity.iAtitude = (float) jsonObject2.getDouble("iAtitude");
						commentGetEntity.iSpeed = (float) jsonObject2.getDouble("iSpeed");
						commentGetEntity.sContent = jsonObject2.getString("sContent");
						listResturantEvaCommentGet.add(commentGetEntity);
					}
					// Same end-of-data rule as tab 0, applied to the received-comments list.
					mSupplierEvaluationTwoAdapter.notifyDataSetChanged();
					if(length<10){
				    	if(listResturantEvaCommentGet!=null && listResturantEvaCommentGet.size()==0){
							rl_nodata.setVisibility(View.VISIBLE);
							ptrlv_pingjia_record.setVisibility(View.GONE);
							UIHelper.showToast(SupplierEvaluationActivity.this, "暂无评价记录", false);
						}else{
							rl_nodata.setVisibility(View.GONE);
							ptrlv_pingjia_record.setVisibility(View.VISIBLE);
				    		UIHelper.showToast(SupplierEvaluationActivity.this, "已加载完", false);
				    	}
				    }
				    ptrlv_pingjia_record.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ptrlv_pingjia_record.onRefreshComplete();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		// A failed request still ends the pull-to-refresh animation; iPageIndex is not rolled back
		// after a failed pull-up.
		ptrlv_pingjia_record.onRefreshComplete();
	}

}
