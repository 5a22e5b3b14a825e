/*
 * Shows the home tab for a loan company user: a one-item grid that opens the business type screen,
 * and an announcement panel filled from the server. onCreate builds the grid only when
 * MyApplication.user is set. onResume requests the announcement list again on every resume. The
 * reply, tagged 0, fills the title, the content and the ID that toDetails later puts into the
 * notice URL. The back key exits the app only on a second press within two seconds.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.HomePageAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.HomePageEntity;
import com.ixsario.roucaishen.ui.WebViewActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantAnnouncementActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanCompanyHomeActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {

	private int iClientID;
	private List<HomePageEntity> list;
	private HomePageAdapter mHomePageAdapter;
	private HomePageEntity mHomePageEntity;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	/**
	 * Id of the first announcement row from the last successful load; it stays 0 until then and is
	 * used by toDetails to build the notice page URL.
	 */
	private int ID;

	@ViewInject(R.id.ll_home_announcement)
	private LinearLayout ll_home_announcement;

	@ViewInject(R.id.gv_home_gridview)
	private NoScrollGridView mGridView;

	@ViewInject(R.id.tv_news_title)
	private TextView tv_news_title;
	@ViewInject(R.id.tv_news_content)
	private TextView tv_news_content;
	@ViewInject(R.id.tv_goto_see_more)
	private TextView tv_goto_see_more;

	/**
	 * Parallel arrays read by the same index in initData, so all three must keep the length of
	 * icons or indexing throws ArrayIndexOutOfBoundsException.
	 */
	private String[] names = { "更多生意" };
	private int[] icons = { R.drawable.images_business_type };
	private int[] colors = { R.drawable.shape_menu_bgcolor_one };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initData();
			initView();
		}
	}

	private void initData() {
		list = new ArrayList<HomePageEntity>();
		list.clear();
		// The loop is bounded by icons.length; with one entry per array the grid gets exactly one
		// item, at position 0.
		for (int i = 0; i < icons.length; i++) {
			mHomePageEntity = new HomePageEntity();
			mHomePageEntity.bgColor = colors[i];
			mHomePageEntity.icon = icons[i];
			mHomePageEntity.name = names[i];
			list.add(mHomePageEntity);
		}
	}

	private void initView() {
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		mHomePageAdapter = new HomePageAdapter(this, list);
		mGridView.setAdapter(mHomePageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order of the arrays above; only position 0 exists, so the
				// default branch is reached only if entries are added without a matching case.
				switch (position) {
				case 0:// 更多生意
					Intent business_type = new Intent(LoanCompanyHomeActivity.this,
							LoanCompanyBusinessTypeActivity.class);
					startActivity(business_type);
					break;
				default:
					break;
				}
			}
		});

		tv_goto_see_more.setOnClickListener(this);
		tv_news_title.setOnClickListener(this);
		tv_news_content.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_news_title:
			toDetails();
			break;
		case R.id.tv_news_content:
			toDetails();
			break;
		case R.id.tv_goto_see_more:
			Intent goto_more = new Intent(this, ResturantAnnouncementActivity.class);
			startActivity(goto_more);
			break;
		default:
			break;
		}
	}

	private void toDetails() {
		Intent detail = new Intent(this, WebViewActivity.class);
		// For example ID 57 gives IP_URL followed by Admin/AppNotice/Index?id=57; before any load
		// the id is 0.
		detail.putExtra("sUrl", ConfigUrl.IP_URL + "Admin/AppNotice/Index?id="
				+ ID);
		detail.putExtra("sName", "公告");
		startActivity(detail);
	}

	/**
	 * 获取消息数据
	 * */
	public void getAnnouncementData() {
		// Builds the request JSON by string concatenation, sending the client ID as a string and
		// asking for page 1 with 10 rows.
		String sInput = "{" + "\"ID\": \"" + iClientID + "\"," + "\"conditionList\": {"
				+ "\"iPageIndex\": \"1\"," + "\"iPageSize\": \"10\"}}";
		// Tag 0 routes the reply to case 0 of successCallback.
		utilHelper.doCommandHttp(false, ConfigUrl.Notice_GetListByState, sInput, ConfigUrl.DoCommand, 0);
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
				// The panel is hidden when the server returns no rows.
				if (jsonArray.length() > 0) {
					ll_home_announcement.setVisibility(View.VISIBLE);
				} else {
					ll_home_announcement.setVisibility(View.GONE);
				}
				// Reads only the first row; if Rows is empty, getJSONObject(0) throws
				// JSONException, the catch prints it, and the texts and ID keep their previous
				// values.
				for (int i = 0; i < 1; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					ID = item.getInt("ID");
					tv_news_title.setText(item.getString("sTitle"));
					// sContent is rendered as HTML through Html.fromHtml rather than shown as
					// plain text.
					tv_news_content.setText(Html.fromHtml(item.getString("sContent")));
				}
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
	}

	private long exitTime = 0;

	@Override
	// 监听回退键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at time t stores t; a second press at t+1500 ms is within 2000 ms and
		// calls AppExit, while one at t+2500 ms shows the toast again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				UIHelper.showToast(this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			// Returning true consumes the back key so the default handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// This also runs right after onCreate, so the first load and every later refresh both go
		// through here.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			getAnnouncementData();
		}
		super.onResume();
	}

}
