/*
 * Consumer home screen with a three-item grid of fixed shortcuts and a block showing the latest
 * notice. initData builds the grid entries from three parallel arrays, initView hands them to the
 * adapter, and each grid position opens its own screen. onResume requests the notice list each
 * time the screen becomes visible. successCallback shows the first notice and keeps its ID, so
 * tapping the title or text opens that notice in a web view. The back key must be pressed twice
 * within two seconds to exit the app.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.HomePageAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.HomePageEntity;
import com.ixsario.roucaishen.ui.ShareActivity;
import com.ixsario.roucaishen.ui.WebViewActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantAnnouncementActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerHomePageActivity extends Activity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been none yet.
	 */
	private long exitTime = 0;
	
	/**
	 * names, icons and colors are read by the same index in initData, so they must stay in the
	 * same order and have at least as many entries as icons.
	 */
	private String[] names = { "更方便", "更便宜", "更丰富"
	};
	private int[] icons = { R.drawable.images_six, R.drawable.images_four,
								  R.drawable.images_five
			};
	
	private int[] colors = {R.drawable.shape_menu_bgcolor_one, R.drawable.shape_menu_bgcolor_two, R.drawable.shape_menu_bgcolor_six,
			};
	
	private List<HomePageEntity> list;
	private HomePageEntity mHomePageEntity;
	
	//视图控件变量
	@ViewInject(R.id.gv_home_gridview)private GridView mGridView;//gridview布局
	//通知工作员公告
	@ViewInject(R.id.ll_home_announcement)private LinearLayout ll_home_announcement;//工作员公告的布局
	@ViewInject(R.id.tv_news_title) private TextView tv_news_title;//文章标题
	@ViewInject(R.id.tv_news_content) private TextView tv_news_content;//文章内容
	@ViewInject(R.id.tv_goto_see_more)private TextView tv_goto_see_more;//查看更多
	
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private HomePageAdapter mHomePageAdapter;

	//自定义变量
	private int iClientID;
	/**
	 * ID of the notice on display; it stays 0 until the first successful load and is used to build
	 * the detail address.
	 */
	private int ID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
		setContentView(R.layout.activity_home_page);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user the grid and click listeners are never set up.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initData();
			initView();
		}
	}
	private void initData() {
		list = new ArrayList<HomePageEntity>();
		list.clear();
		// Entry i joins colors[i], icons[i] and names[i]; the loop length comes from icons.
		for (int i = 0; i < icons.length; i++) {
			mHomePageEntity = new HomePageEntity();
			mHomePageEntity.bgColor = colors[i];
			mHomePageEntity.icon = icons[i];
			mHomePageEntity.name = names[i];
			list.add(mHomePageEntity);
		}
	}
	
	private void initView() {
		/****** 初始变量 ******/
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		/****** 初始化GridView 布局  *****/
		mHomePageAdapter = new HomePageAdapter(this, list);
		mGridView.setAdapter(mHomePageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Positions follow the array order: 0 is the pay code, 1 is share, 2 is life
				// services.
				switch (position) {
				case 0:
					//收付款码
					intent = new Intent(ConsumerHomePageActivity.this,ConsumerPayActivity.class);
					startActivity(intent);
					break;
				case 1:
					//分享
					intent = new Intent(ConsumerHomePageActivity.this,ShareActivity.class);
					startActivity(intent);
					break;
				case 2:
					//生活服务
					intent = new Intent(ConsumerHomePageActivity.this,ConsumerLifePageActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		/****** 初始化View 布局  *****/
		tv_goto_see_more.setOnClickListener(this);
		tv_news_title.setOnClickListener(this);
		tv_news_content.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_news_title://跳转文章
			toDetails();
			break;
		case R.id.tv_news_content://跳转文章
			toDetails();
			break;
		case R.id.tv_goto_see_more://查看更多通知工作员公告
			intent = new Intent(this, ResturantAnnouncementActivity.class);
			startActivity(intent);
			break;

		}
	}
	//去详情界面
	private void toDetails() {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The address points at the page for the notice shown now, e.g. ID 12 ends the address
		// with Index?id=12.
		intent.putExtra("sUrl", ConfigUrl.IP_URL+"Admin/AppNotice/Index?id="+ID);
		intent.putExtra("sName", "公告");// 标题
		startActivity(intent);
	}
	/**
	 * 获取公告数据的方法
	 */
	public void getAnnouncementData() {
		// Requests page 1 with 10 items, of which only the first is displayed.
		String sInput = "{\"ID\": \""+iClientID+"\"," + "\"conditionList\": {"+ "\"iPageIndex\": \"1\"," + "\"iPageSize\": \"10\"}}";
				// Tab 0 routes the reply to the notice branch of successCallback.
				utilHelper.doCommandHttp(false, ConfigUrl.Notice_GetListByState, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0://获取公告
			try {
				JSONArray jsonArray = new JSONObject(result).getJSONArray("Rows");
			// The notice block is visible only when Rows has entries.
			if(jsonArray.length()>0){
				ll_home_announcement.setVisibility(View.VISIBLE);
			}else{
				ll_home_announcement.setVisibility(View.GONE);
			}
				// 只显示第一条公告
				for (int i = 0; i < 1; i++) {
					// When Rows is empty, reading index 0 throws a JSONException that the catch
					// prints, so the hidden block keeps its previous text and ID.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ID = jsonObject.getInt("ID");
					String sTitle =	jsonObject.getString("sTitle");
					String sContent =jsonObject.getString("sContent");
					//填数据到UI
					tv_news_title.setText(sTitle);
					// The content is HTML from the server, rendered as styled text.
					tv_news_content.setText(Html.fromHtml(sContent));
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
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: a first press at 10000 ms shows the hint. A second press at 11500 ms
				// (1500 is not over 2000) exits, while one at 12500 ms shows the hint again and
				// restarts the window.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					UIHelper.showToast(ConsumerHomePageActivity.this, "再按一次退出程序",false);
					exitTime = System.currentTimeMillis();
				} else {
					MyApplication.AppExit();
				}
			} else {
				// Other keys get the default handling; the back key is consumed in both of its
				// branches.
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the notice refreshes after coming back from
		// another page; since onResume follows onCreate, the first load also happens here.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			getAnnouncementData();
		}
		super.onResume();
	}
}
