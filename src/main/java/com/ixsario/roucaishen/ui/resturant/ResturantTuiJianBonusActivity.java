/*
 * Shows a paged list of the logged-in user's recommendation bonus coupons, fetched ten per page.
 * The int extra "code" picks the mode. With 1, a filtered list is loaded, and the return button
 * hands back the chosen coupons' IDs and summed price. Otherwise all coupons are listed and the
 * button just closes the page. Both fetch methods send a JSON string through HttpUtilHelper with
 * tab 0. successCallback parses the reply and appends it to mBonusList, which the adapter
 * displays. Pull down restarts at page 1; pull up asks for the next page.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.TuiJianBonusAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantBonusEntity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐奖金界面
 * 
 */
public class ResturantTuiJianBonusActivity extends Activity implements HttpUtilHelper.HttpUtilHelperCallback  {
	/*
	 * 页面控件
	 */
	@ViewInject(R.id.public_title_return_img_bonus)
	private ImageView public_title_return_img;//返回按钮
	@ViewInject(R.id.public_title_tv_bonus)
	private TextView public_title_tv;//页面标题
	@ViewInject(R.id.ptrlv_tuijian_bonus)
	private PullToRefreshListView ptrlv_tuijian_bonus;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;
	/*
	 * 页面变量
	 */
	private UtilProgressDialog dialog;//加载动画
	private HttpUtilHelper utilHelper;
	private List<ResturantBonusEntity> mBonusList;//我的代金券列表
	private ResturantBonusEntity mResturantBonusEntity;
	private TuiJianBonusAdapter mTuiJianBonusAdapter;
	private int iClientID,code;
	private int iPageIndex = 1;//查询页码
	/**
	 * Ceiling sent as "dMoney" in the filtered request; when the caller passes no "dMoney" extra
	 * it stays at Integer.MAX_VALUE.
	 */
	private int dMoney  = Integer.MAX_VALUE ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.activity_resturant_tuijian_bonus);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		code = getIntent().getIntExtra("code", 0);
		dMoney = getIntent().getIntExtra("dMoney", Integer.MAX_VALUE);
		// initView runs only when a user is logged in; without one no request is made and the
		// return button gets no listener.
		if(MyApplication.user!=null){
			iClientID = MyApplication.user.ID;
			initView();
		}
		
	}
	private void initView() {
		public_title_tv.setText("我的推荐奖金");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mBonusList = new ArrayList<ResturantBonusEntity>();
		// The first page is requested in the same mode that the refresh and return handlers later
		// test.
		if(code==1){
			getTuiJianBonusData();
		}else{
			getAllTuiJianBonusData();
		}
		
		mTuiJianBonusAdapter = new TuiJianBonusAdapter(ResturantTuiJianBonusActivity.this, mBonusList);
		ptrlv_tuijian_bonus.setAdapter(mTuiJianBonusAdapter);
		
		ptrlv_tuijian_bonus.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 and clearing the list makes the next reply replace the rows
				// instead of appending to them.
				iPageIndex = 1;
				mBonusList.clear();
				mTuiJianBonusAdapter.notifyDataSetChanged();
				if(code==1) getTuiJianBonusData(); else getAllTuiJianBonusData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The index is advanced before the request so the server returns the following
				// page; errorCallback steps it back if the request fails.
				iPageIndex++;
				if(code==1) getTuiJianBonusData(); else getAllTuiJianBonusData();
			}
		});
		
		public_title_return_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, chosen coupons with ID 3 and 7 and dPrice 5.0 and 10.0 build "3,7,"
				// and 15.0; the trailing comma is cut to give "3,7", and both values return with
				// result code 1.
				if(code==1){
					String iCouponID = "";
					double discount = 0.0;
					if(mBonusList != null){
						int len = mBonusList.size();
						for(int i=0; i<len; i++){
							if(mBonusList.get(i).isChoose){
								iCouponID += mBonusList.get(i).ID+",";
								discount += mBonusList.get(i).dPrice;
							}
						}
					}
					
					// When nothing is chosen the string stays empty and is returned as is with a
					// discount of 0.0.
					if(Utils.hasText(iCouponID))
						iCouponID = iCouponID.substring(0, iCouponID.lastIndexOf(","));
					
					Intent intent = new Intent();
					intent.putExtra("iCouponID", iCouponID);
					intent.putExtra("discount", discount);
					ResturantTuiJianBonusActivity.this.setResult(1, intent);
					ResturantTuiJianBonusActivity.this.finish();
				}else{
					ResturantTuiJianBonusActivity.this.finish();
				}
				
			}
		});
	}
	/**
	 * 获取所有的推荐奖金信息
	 */
	public void getAllTuiJianBonusData() {
		// The JSON is assembled by concatenation with every value quoted as a string; the page
		// size of 10 matches the "fewer than 10 rows" check in successCallback.
		String sInput = "{\"ID\": \""+iClientID+"\"," +
				"\"conditionList\": {" +
						"\"iPageSize\": \"10\"," +
						"\"iPageIndex\": \""+iPageIndex+"\"" +
				"}" +
		"}";
		utilHelper.doCommandHttp(false,ConfigUrl.ClientCoupon_GetByClientIDAll,sInput,ConfigUrl.DoCommand,0);
		dialog.showDialog();
	}
	/**
	 * 获取推荐奖金信息
	 */
	public void getTuiJianBonusData() {
		String sInput = "{\"ID\": \""+iClientID+"\"," +
				"\"conditionList\": {" +
						"\"iPageSize\": \"10\"," +
						"\"iPageIndex\": \""+iPageIndex+"\"," +
						"\"iState\": \"0,2\"," +
						"\"dMoney\": \""+dMoney+"\"" +
				"}" +
		"}";
		utilHelper.doCommandHttp(false,ConfigUrl.ClientCoupon_GetByClientID,sInput,ConfigUrl.DoCommand,0);
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed first so it disappears even when parsing fails.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject json_result = new JSONObject(result);
				// A reply without an "Item" array throws JSONException, which ends the refresh and
				// shows the load-failed toast.
				JSONArray json_item = json_result.getJSONArray("Item");
				int length = json_item.length();
				JSONObject json_Item = null;
				for (int i = 0; i < length; i++) {
					json_Item = json_item.getJSONObject(i);
					mResturantBonusEntity = new ResturantBonusEntity();
					mResturantBonusEntity.ID = json_Item.getInt("ID");
					mResturantBonusEntity.iState = json_Item.getInt("iState");
					mResturantBonusEntity.dPrice = json_Item.getDouble("dPrice");
					mResturantBonusEntity.dLimit = json_Item.getDouble("dLimit");
					mResturantBonusEntity.sUserName = json_Item.getString("sUserName");
					mResturantBonusEntity.iType = json_Item.getInt("iType");
					// Dates keep only the text before "T", so "yyyy-MM-ddTHH:mm:ss" becomes
					// "yyyy-MM-dd".
					mResturantBonusEntity.dStartTime = json_Item.getString("dStartTime").substring(0, json_Item.getString("dStartTime").indexOf("T"));
					mResturantBonusEntity.dEndTime = json_Item.getString("dEndTime").substring(0, json_Item.getString("dEndTime").indexOf("T"));
					mResturantBonusEntity.iPerUseCount = json_Item.getInt("iPerUseCount");
					mResturantBonusEntity.Demo = json_Item.getString("Demo");
					// Each parsed row is appended, so a pull-up page adds to the rows already
					// shown.
					mBonusList.add(mResturantBonusEntity);
				}
				mTuiJianBonusAdapter.notifyDataSetChanged();
				// A page of fewer than 10 rows ends loading. An empty list shows the no-data layout
				// instead of the list.
				if (length < 10) {
					if (mBonusList != null && mBonusList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_tuijian_bonus.setVisibility(View.GONE);
						UIHelper.showToast(ResturantTuiJianBonusActivity.this,"暂无推荐奖金", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_tuijian_bonus.setVisibility(View.VISIBLE);
						UIHelper.showToast(ResturantTuiJianBonusActivity.this,"已加载完", false);
					}
				}
				ptrlv_tuijian_bonus.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				ptrlv_tuijian_bonus.onRefreshComplete();
				UIHelper.showToast(ResturantTuiJianBonusActivity.this,"加载失败", false);
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// On failure the dialog is closed, the refresh ends, the page index is restored, and the list stays as it was.
		dialog.closeDialog();
		if (iPageIndex > 1) iPageIndex--;
		ptrlv_tuijian_bonus.onRefreshComplete();
	}
}
