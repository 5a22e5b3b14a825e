/*
 * Shows a paged list that holds either the user's own evaluations (type 0) or the evaluations the
 * user has received (type 1), and two radio buttons switch between them. Each mode posts its own
 * request through HttpUtilHelper with the current iPageIndex and a page size of 10, tagged with
 * tab 0 or 1. successCallback parses "Rows" and appends them to the list behind the adapter for
 * that mode. Pulling down resets the page to 1 and clears the list, while pulling up requests the
 * next page and appends to it. The type and iPageIndex fields, shared by the listeners and both
 * request builders, decide which request is sent and which list changes. Nothing is set up or
 * loaded when MyApplication.user is null.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.PingJiaRecordAdapter;
import com.ixsario.roucaishen.adapter.PingJiaRecordTwoAdapter;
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

/**
 * 餐厅评价页面及我的点评
 */
public class ResturantEvaluationActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.rg_pingjia_record_one)
	private RadioButton rg_pingjia_record_one; // 我的评价
	@ViewInject(R.id.rg_pingjia_record_two)
	private RadioButton rg_pingjia_record_two; // 给我的评价
	@ViewInject(R.id.ptrlv_pingjia_record)
	private PullToRefreshListView ptrlv_pingjia_record; // 评价记录列表
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata; // 无数据时显示

	/**
	 * Backing list of mPingJiaRecordAdapter, filled by tab 0 responses and cleared in place so the
	 * adapter keeps the same reference.
	 */
	private List<ResturantEvaluationEntity> mEvaluationList;
	private PingJiaRecordAdapter mPingJiaRecordAdapter; // 评价记录列表适配器
	private ResturantEvaluationEntity mResturantEvaluationEntity;
	private PingJiaRecordTwoAdapter mPingJiaRecordTwoAdapter;
	/**
	 * Scratch holder, replaced by a new entity for each parsed row before it is added to
	 * listResturantEvaCommentGet.
	 */
	private ResturantEvaCommentGetEntity commentGetEntity;

	private int iClientID;
	/**
	 * One-based page number, reset to 1 on a tab switch or pull-down and increased by one on
	 * pull-up. Two pull-ups from a fresh load request page 3.
	 */
	private int iPageIndex = 1;
	/**
	 * 0 means my evaluations and 1 means evaluations received. Both the pull handlers and the
	 * radio listeners branch on it.
	 */
	private int type = 0;
	private List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_my_pingjia);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("我的评价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mEvaluationList = new ArrayList<ResturantEvaluationEntity>();

		listResturantEvaCommentGet = new ArrayList<ResturantEvaCommentGetEntity>();

		// The request for page 1 is issued before the adapter exists, and the tab 0 callback later
		// notifies mPingJiaRecordAdapter.
		mEvaluationList.clear();
		getEvaluationData();
		mPingJiaRecordAdapter = new PingJiaRecordAdapter(this, mEvaluationList);
		ptrlv_pingjia_record.setAdapter(mPingJiaRecordAdapter);

		// The listener also fires when this button is unchecked by the other button's listener. In
		// that case it only resets iPageIndex and does not reload.
		rg_pingjia_record_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				iPageIndex = 1;
				if (isChecked) {
					type = 0;
					rg_pingjia_record_two.setChecked(false);
					ptrlv_pingjia_record.setAdapter(mPingJiaRecordAdapter);
					mEvaluationList.clear();
					
					getEvaluationData();
				}
			}
		});

		rg_pingjia_record_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				iPageIndex = 1;
				if (isChecked) {
					type = 1;
					rg_pingjia_record_one.setChecked(false);
					// The second adapter is created once, on the first switch to type 1, and
					// reused afterwards over the same listResturantEvaCommentGet instance.
					if (mPingJiaRecordTwoAdapter == null)
						mPingJiaRecordTwoAdapter = new PingJiaRecordTwoAdapter(ResturantEvaluationActivity.this,
								listResturantEvaCommentGet);
					ptrlv_pingjia_record.setAdapter(mPingJiaRecordTwoAdapter);
					
					listResturantEvaCommentGet.clear();
					
					getCommentGetData();
				}
			}
		});

		ptrlv_pingjia_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex = 1;
				// type becomes 1 only after mPingJiaRecordTwoAdapter has been created, so that
				// adapter is always non-null in this branch.
				if (type == 1) {
					listResturantEvaCommentGet.clear();
					mPingJiaRecordTwoAdapter.notifyDataSetChanged();
					getCommentGetData();
				} else {
					mEvaluationList.clear();
					mPingJiaRecordAdapter.notifyDataSetChanged();
					getEvaluationData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows of the next page are appended, not swapped in. With page 1 showing rows
				// 1–10, page 2 adds rows 11–20.
				iPageIndex = iPageIndex + 1;
				if (type == 1) {
					getCommentGetData();
				} else {
					getEvaluationData();
				}
			}
		});

	}

	// 获取我的评价数据
	private void getEvaluationData() {
		// The body is built by hand. The page index and the page size 10 are sent as strings, and
		// the size matches the len < 10 check in successCallback.
		String sInput = "{\"ID\":" + iClientID + ",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_GetbyComment, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	/**
	 * Unlike getEvaluationData, this request is keyed by the user's iOrgID and iType rather than
	 * user ID, and it answers on tab 1.
	 */
	private void getCommentGetData(){
		String sInput = "{\"ID\":" + MyApplication.user.iOrgID + ",\"iType\": \""+ MyApplication.user.iType 
				+ "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Get, sInput, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		// tab echoes the last argument given to doCommandHttp: 0 for my evaluations, 1 for
		// evaluations received.
		switch (tab) {
		case 0: // 获取我的评价
			try {
				JSONObject item = new JSONObject(result);
				JSONArray items = item.getJSONArray("Rows");

				int len = items.length();

				for (int i = 0; i < len; i++) {
					mResturantEvaluationEntity = new ResturantEvaluationEntity();

					JSONObject order = items.getJSONObject(i);

					mResturantEvaluationEntity.dTotalDiscount = order.getDouble("dTotalPrice");
					mResturantEvaluationEntity.iGoodsID = order.getInt("iGoodsID");
					mResturantEvaluationEntity.iCommentID = order.getInt("iCommentID");
					mResturantEvaluationEntity.sGooodsName = order.getString("sGooodsName");
					mResturantEvaluationEntity.sOrderNo = order.getString("sOrderNo");
					mResturantEvaluationEntity.sPic = order.getString("sPic");

					mEvaluationList.add(mResturantEvaluationEntity);
				}

				mPingJiaRecordAdapter.notifyDataSetChanged();

				// With a page size of 10 this holds for any page of fewer than 10 rows. The size of the
				// whole list then decides between the no-data panel and the "已加载完" toast.
				if (len < 10) {
					// The list can be empty here only when page 1 returns no rows, because every
					// reload to page 1 clears it first.
					if (mEvaluationList != null && mEvaluationList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_pingjia_record.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无评价记录", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_pingjia_record.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}
				// This ends the pull indicator. The catch block also ends it when parsing throws.
				ptrlv_pingjia_record.onRefreshComplete();

			} catch (JSONException e) {
				e.printStackTrace();
				ptrlv_pingjia_record.onRefreshComplete();
			}
			break;
			
		case 1:
			try {
				JSONObject item = new JSONObject(result);
				JSONArray items = item.getJSONArray("Rows");

				int len = items.length();

				for (int i = 0; i < len; i++) {
					commentGetEntity = new ResturantEvaCommentGetEntity();

					JSONObject order = items.getJSONObject(i);

					commentGetEntity.sPingJiaFang = order.getString("sPingJiaFang");
					// The server timestamp's "T" separator becomes a space, so
					// "yyyy-MM-ddTHH:mm:ss" displays as "yyyy-MM-dd HH:mm:ss".
					commentGetEntity.dCommentTime = order.getString("dCommentTime").replace("T", " ");
					commentGetEntity.iAtitude = (float)order.getDouble("iAtitude");
					commentGetEntity.iSpeed = (float)order.getDouble("iSpeed");
					commentGetEntity.iSatisfaction = (float)order.getDouble("iSatisfaction");
					commentGetEntity.sContent = order.getString("sContent");
					commentGetEntity.ClientType = order.getInt("ClientType");

					listResturantEvaCommentGet.add(commentGetEntity);
				}

				mPingJiaRecordTwoAdapter.notifyDataSetChanged();

				// This uses the same end-of-data rule as tab 0, applied to
				// listResturantEvaCommentGet.
				if (len < 10) {
					if (listResturantEvaCommentGet != null && listResturantEvaCommentGet.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_pingjia_record.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无评价记录", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_pingjia_record.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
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
		ptrlv_pingjia_record.onRefreshComplete();
		UIHelper.showToast(this, "加载失败", false);
	}

}
