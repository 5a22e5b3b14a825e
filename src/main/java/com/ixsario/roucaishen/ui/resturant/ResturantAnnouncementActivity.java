/*
 * Shows a paged, pull-to-refresh list of announcements for the signed-in user, fetching ten rows
 * per request and opening a tapped item's detail page in WebViewActivity. Pull-down resets
 * iPageIndex to 1 and clears mAnnouncementList, and pull-up advances the page; both call
 * getAnnouncementData, whose reply (tag 0) is parsed and appended in successCallback.
 * mAnnouncementList is the same list the adapter was built with, so appending and then calling
 * notifyDataSetChanged updates the view in place. On failure the page index is stepped back so the
 * next pull-up asks for the same page again.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.AnnouncementAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.WebViewActivity;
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
 * 商家公告界面
 * */
public class ResturantAnnouncementActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.ptrlv_announcement)
	private PullToRefreshListView ptrlv_announcement;
	private int iClientID;
	private HttpUtilHelper utilHelper;
	private AnnouncementAdapter mAnnouncementAdapter;
	private List<ResturantAnnouncementEntity> mAnnouncementList;
	private ResturantAnnouncementEntity mResturantAnnouncementEntity;
	private UtilProgressDialog dialog;
	private int iPageIndex = 1;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_announcement);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a signed-in user initView never runs, so no adapter, listeners or request are
		// set up and the list stays empty.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("公告");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mAnnouncementList = new ArrayList<ResturantAnnouncementEntity>();
		mAnnouncementAdapter = new AnnouncementAdapter(this, mAnnouncementList);
		ptrlv_announcement.setAdapter(mAnnouncementAdapter);
		ptrlv_announcement
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						iPageIndex = 1;
						// Clearing before the reply arrives keeps page 1 from being appended after
						// earlier pages; the adapter only learns of the change in successCallback.
						mAnnouncementList.clear();
						getAnnouncementData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						iPageIndex++;
						getAnnouncementData();
					}
				});
		ptrlv_announcement
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent detail = new Intent(
								ResturantAnnouncementActivity.this,
								WebViewActivity.class);
						// The clicked position is reduced by one to index mAnnouncementList, so
						// position 1 opens the first announcement, whose ID becomes the id query
						// parameter.
						detail.putExtra("sUrl", ConfigUrl.IP_URL
								+ "Admin/AppNotice/Index?id="
								+ mAnnouncementList.get(position - 1).ID);
						detail.putExtra("sName", "公告");
						startActivity(detail);

					}
				});
		getAnnouncementData();
	}

	public void getAnnouncementData() {
		// Builds the request body by string concatenation with every value quoted; for client 5 on
		// page 2 it yields {"ID": "5","conditionList": {"iPageIndex": "2","iPageSize": "10"}}.
		String sInput = "{\"ID\": \"" + iClientID + "\","
				+ "\"conditionList\": {\"iPageIndex\": \"" + iPageIndex + "\"," + "\"iPageSize\": \""
				+ 10 + "\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Notice_GetListByState,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("Rows");
				int length = array.length();
				JSONObject item;
				for (int i = 0; i < length; i++) {
					item = array.getJSONObject(i);
					mResturantAnnouncementEntity = new ResturantAnnouncementEntity();
					mResturantAnnouncementEntity.ID = item.getInt("ID");
					mResturantAnnouncementEntity.sTitle = item
							.getString("sTitle");
					mResturantAnnouncementEntity.sContent = item
							.getString("sContent");
					// Replaces the T separator in the timestamp with a space, so a value shaped
					// like yyyy-MM-ddThh:mm:ss displays as yyyy-MM-dd hh:mm:ss.
					mResturantAnnouncementEntity.dInsertTime = item.getString(
							"dInsertTime").replace("T", " ");
					mAnnouncementList.add(mResturantAnnouncementEntity);
				}
				mAnnouncementAdapter.notifyDataSetChanged();
				// Fewer rows than the page size of ten means the last page was reached: seven rows
				// on page 3 shows "已加载完", while zero rows with an empty list swaps in the no-data
				// layout.
				if (length < 10) {
					if (mAnnouncementList != null
							&& mAnnouncementList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_announcement.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无公告", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_announcement.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}
				ptrlv_announcement.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				// Steps the page back, so a failed pull-up from page 2 to 3 leaves iPageIndex at 2
				// and the next pull-up requests page 3 again; page 1 is never decremented.
				if (iPageIndex > 1) {
					iPageIndex--;
				}
				ptrlv_announcement.onRefreshComplete();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		if (iPageIndex > 1) {
			iPageIndex--;
		}
		ptrlv_announcement.onRefreshComplete();
	}

}
