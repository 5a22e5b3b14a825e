/*
 * Supplier home tab: a fixed five-item menu grid plus a panel showing the newest announcement.
 * initData builds the menu entries from three parallel arrays, and initView binds them to the grid
 * and wires the clicks. onResume requests the announcement list every time the screen comes to the
 * front. successCallback then shows or hides the panel and stores the first announcement's ID,
 * which toDetails uses to open it in a web view. A second back press within two seconds exits the
 * app.
 */
package com.ixsario.roucaishen.ui.supplier;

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
import com.ixsario.roucaishen.ui.ShareActivity;
import com.ixsario.roucaishen.ui.WebViewActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerLifePageActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPayActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantAnnouncementActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGatheringActivity;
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

public class SupplierHomeActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.ll_home_announcement)
	private LinearLayout ll_home_announcement;
	@ViewInject(R.id.tv_goto_see_more)
	private TextView tv_goto_see_more;
	@ViewInject(R.id.tv_news_title)
	private TextView tv_news_title;
	@ViewInject(R.id.tv_news_content)
	private TextView tv_news_content;
	@ViewInject(R.id.gv_home_gridview)
	private NoScrollGridView mGridView;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * ID of the announcement on display; it stays 0 until one has loaded, and toDetails sends it
	 * as the id query value.
	 */
	private int ID; // 公告的ID
	/**
	 * Taken from user.ID here, whereas the grab-details screen uses iOrgID; onResume reads it
	 * again each time.
	 */
	private int iSupplierID;// 供应商ID

	private HomePageEntity mHomePageEntity;
	private HomePageAdapter mHomePageAdapter;
	private List<HomePageEntity> list;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long exitTime = 0;
	private String[] names;
	private int[] icons;
	private int[] colors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		if (MyApplication.user != null) {
			iSupplierID = MyApplication.user.ID;
			initData();
			initView();
		}
	}

	private void initData() {
		names = new String[] { "更多生意", "更多钱", "更方便", "更便宜", "更丰富" };
		icons = new int[] { R.drawable.img_publish_price,
				R.drawable.images_three, R.drawable.images_six,
				R.drawable.images_four, R.drawable.images_five };
		colors = new int[] { R.drawable.shape_menu_bgcolor_one,
				R.drawable.shape_menu_bgcolor_two,
				R.drawable.shape_menu_bgcolor_five,
				R.drawable.shape_menu_bgcolor_three,
				R.drawable.shape_menu_bgcolor_six };
		list = new ArrayList<HomePageEntity>();
		list.clear();
		// The loop bound is icons.length, so names and colors need at least that many entries;
		// grid position i shows entry i of each array.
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
		mHomePageAdapter = new HomePageAdapter(SupplierHomeActivity.this, list);
		mGridView.setAdapter(mHomePageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the array order in initData; any position outside 0 to 4 does
				// nothing.
				switch (position) {
				case 0:// 发布报价
					Intent publishprice = new Intent(
							SupplierHomeActivity.this,
							SupplierPublishPriceActivity.class);
					startActivity(publishprice);
					break;
				case 1:// 货款
					Intent gathering = new Intent(SupplierHomeActivity.this,
							ResturantGatheringActivity.class);
					startActivity(gathering);
					break;
				case 2:// 货款
					Intent pay = new Intent(SupplierHomeActivity.this,
							ConsumerPayActivity.class);
					startActivity(pay);
					break;
				case 3:
					Intent share = new Intent(SupplierHomeActivity.this,
							ShareActivity.class);
					startActivity(share);
					break;
				case 4:
					Intent life = new Intent(SupplierHomeActivity.this,
							ConsumerLifePageActivity.class);
					startActivity(life);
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
		case R.id.tv_goto_see_more:// 查看更多
			Intent goto_more = new Intent(SupplierHomeActivity.this,
					ResturantAnnouncementActivity.class);
			startActivity(goto_more);
			break;
		default:
			break;
		}
	}

	private void toDetails() {
		Intent detail = new Intent(SupplierHomeActivity.this,
				WebViewActivity.class);
		// The announcement page is fetched by ID, so with ID still 0 that is the id requested.
		detail.putExtra("sUrl", ConfigUrl.IP_URL
				+ "Admin/AppNotice/Index?id=" + ID);
		detail.putExtra("sName", "公告");
		startActivity(detail);
	}

	public void getAnnouncementData() {
		String strMsg = "";
		// Asks for page 1 with 10 rows per page, though only the first row is displayed.
		strMsg = "{\"ID\": \"" + iSupplierID
				+ "\",\"conditionList\": {\"iPageIndex\": \"1\",\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Notice_GetListByState, strMsg,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray mRowsJsonArray = jsonObject.getJSONArray("Rows");
				// An empty list hides the panel; getJSONObject(0) then throws JSONException, which
				// the catch swallows, so the hidden views keep their old title and content.
				if (mRowsJsonArray.length() > 0) {
					ll_home_announcement.setVisibility(View.VISIBLE);
				} else {
					ll_home_announcement.setVisibility(View.GONE);
				}
				// Runs exactly once, so only the first announcement is shown, with its HTML
				// content rendered through Html.fromHtml.
				for (int i = 0; i < 1; i++) {
					JSONObject mItem = mRowsJsonArray.getJSONObject(i);
					ID = mItem.getInt("ID");
					tv_news_title.setText(mItem.getString("sTitle"));
					tv_news_content.setText(Html.fromHtml(mItem
							.getString("sContent")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK is handled, and it is always consumed, so the default back
		// handling never finishes this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				// First press, or a press more than 2000 ms after the last hint: show the hint and
				// start a new two-second window.
				UIHelper.showToast(SupplierHomeActivity.this, "再按一次退出程序",
						false);
				exitTime = System.currentTimeMillis();
			} else {
				// A second press inside the window calls MyApplication.AppExit instead of showing
				// the hint.
				MyApplication.AppExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume, not only in onCreate, keeps the announcement current whenever
		// this tab comes back to the front.
		if (MyApplication.user != null) {
			iSupplierID = MyApplication.user.ID;
			getAnnouncementData();
		}
		super.onResume();
	}
}
