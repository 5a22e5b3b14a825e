/*
 * Shows the current user's purchase records in a paged pull-to-refresh list. initView creates the
 * helper, dialog and shared record list, requests page 1 and binds the adapter to that same list.
 * Pulling down resets to page 1 and empties the list; pulling up asks for the next page. Each
 * reply appends its rows, and a page shorter than ten rows is treated as the last one.
 * errorCallback steps the page index back, so the next pull-up asks for the failed page again.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.GouMaiRecordAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantGouMaiRecordEntity;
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
 * 购买记录
 */
public class ResturantGouMaiRecordActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.ptrlv_goumai_record)
	private PullToRefreshListView ptrlv_goumai_record;

	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private GouMaiRecordAdapter mGouMaiJiLuAdapter;
	/**
	 * The adapter holds this same instance; replies append to it and pull-down clears it, so it
	 * must never be replaced.
	 */
	private List<ResturantGouMaiRecordEntity> mGouMaiRecordList;
	private ResturantGouMaiRecordEntity mResturantGouMaiRecordEntity;

	private int iClientID; //机构或者企业的标识
	/**
	 * One-based; the page size is fixed at 10 in the request.
	 */
	private int iPageIndex = 1; //当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_goumai_record);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user nothing is created or requested, and the screen stays empty.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}

	}

	private void initView() {
		setTitle("购买记录");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGouMaiRecordList = new ArrayList<ResturantGouMaiRecordEntity>();
		getCaiWuRecordData();
		mGouMaiJiLuAdapter = new GouMaiRecordAdapter(this, mGouMaiRecordList);
		ptrlv_goumai_record.setAdapter(mGouMaiJiLuAdapter);
		ptrlv_goumai_record
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						iPageIndex = 1;
						// Cleared and redrawn before the request, so page 1 replaces the rows
						// instead of adding to them.
						mGouMaiRecordList.clear();
						mGouMaiJiLuAdapter.notifyDataSetChanged();
						getCaiWuRecordData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advanced before the request; errorCallback undoes this when the request
						// fails.
						++iPageIndex;
						getCaiWuRecordData();
					}
				});
	}

	public void getCaiWuRecordData() {
		// Page 2 for client 7 gives {"iClientID": "7","conditionList": {"iPageIndex":
		// "2","iPageSize": "10"}}.
		String sInput = "{\"iClientID\": \"" + iClientID + "\","
				+ "\"conditionList\": {" + "\"iPageIndex\": \"" + iPageIndex
				+ "\"," + "\"iPageSize\": \"10\"" + "}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetAccountRecord,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					mResturantGouMaiRecordEntity = new ResturantGouMaiRecordEntity();
					mResturantGouMaiRecordEntity.sGooodsName = object
							.getString("sGooodsName"); // 商品名
					mResturantGouMaiRecordEntity.iAmount = object
							.getInt("iAmount");// 购买数量
					mResturantGouMaiRecordEntity.dGoodsPrice = object
							.getDouble("dGoodsPrice");// 商品价格
					mResturantGouMaiRecordEntity.sPic = object.getString("sPic");// 商品图标
					mResturantGouMaiRecordEntity.sCompanyName = object
							.getString("sCompanyName");// 供货商名称
					// The T between the date and time parts is replaced by a space for display.
					mResturantGouMaiRecordEntity.dReciveTime = object
							.getString("dReciveTime").replace("T", " "); // 购买日期
					mGouMaiRecordList.add(mResturantGouMaiRecordEntity);
				}
				mGouMaiJiLuAdapter.notifyDataSetChanged();
				// Fewer than 10 rows marks the last page. If the list is still empty, such as 0
				// rows on page 1, the no-data view replaces the list. Otherwise a "loaded all"
				// toast is shown. A full page of exactly 10 shows nothing, and a later pull-up
				// that returns 0 rows then shows the toast.
				if (count < 10) {
					if (mGouMaiRecordList != null
							&& mGouMaiRecordList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_goumai_record.setVisibility(View.GONE);
						UIHelper.showToast(ResturantGouMaiRecordActivity.this,
								"暂无购买记录", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_goumai_record.setVisibility(View.VISIBLE);
						UIHelper.showToast(ResturantGouMaiRecordActivity.this,
								"已加载完", false);
					}
				}
				// Stops the pull indicator after a parsed reply; a JSONException jumps past this
				// call.
				ptrlv_goumai_record.onRefreshComplete();
			} catch (JSONException e) {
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
		// The index never drops below 1, so a failed page 1 is simply requested again as page 1.
		if (iPageIndex > 1) {
			--iPageIndex;
		}
		ptrlv_goumai_record.onRefreshComplete();
	}
}
