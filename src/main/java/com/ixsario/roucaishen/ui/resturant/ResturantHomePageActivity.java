/*
 * Home screen with a five-item menu grid and a latest-announcement panel. Each grid item opens its
 * own screen. Each item's label, icon and background come from three parallel arrays. Nothing is
 * set up unless MyApplication.user is non-null. Every onResume fetches the notice list and keeps
 * the first row's ID, which toDetails puts into the WebView address. A second back press within 2
 * seconds exits the app.
 */
package com.ixsario.roucaishen.ui.resturant;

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

/**
 * 
 * 预订首页Activity
 * 
 */
public class ResturantHomePageActivity extends Activity implements
	View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{

	/** 退出时间 **/
	private long exitTime = 0;

	/** 更多公告按钮 **/
	@ViewInject(R.id.tv_goto_see_more) private TextView tv_goto_see_more;

	/**
	 * Panel holding the latest notice; it is visible only when the reply has at least one row.
	 */
	@ViewInject(R.id.ll_home_announcement) private LinearLayout ll_home_announcement;
	
	// 最新公告文本控件
	@ViewInject(R.id.tv_news_title) private TextView tv_news_title;
	@ViewInject(R.id.tv_news_content) private TextView tv_news_content;

	/** GridView控件**/
	@ViewInject(R.id.gv_home_gridview) private NoScrollGridView mGridView;
	//初始化一些GridView里item用的数据
    private String[] names = new String[]{"更快速","更低价","更多钱","更便宜","更丰富"};
    /**
     * initData indexes icons, colors and names together and loops over icons.length, so all three
     * arrays must stay the same length. Their order must also match the positions handled in the
     * grid click switch.
     */
    private int[] icons = new int[]{R.drawable.images_one,R.drawable.images_two,R.drawable.images_three, R.drawable.images_four,R.drawable.images_five};
    private int[] colors = new int[]{R.drawable.shape_menu_bgcolor_one, R.drawable.shape_menu_bgcolor_two, R.drawable.shape_menu_bgcolor_five, R.drawable.shape_menu_bgcolor_three, R.drawable.shape_menu_bgcolor_six};

    /** 所有控件的实体类**/
    private HomePageEntity mHomePageEntity;
    /** 所有控件的实体类集合**/
    private List<HomePageEntity> list;
    /** 首页GridView适配器**/
    private HomePageAdapter mHomePageAdapter;
    
	/** 显示进程条**/
	private UtilProgressDialog dialog;

	/** 用来上传下载提交数据**/
	private HttpUtilHelper utilHelper;

	/** 只能获取一条公告 必须加入ID公告详细页才能获取公告**/
	private int ID;
	
	/** 用户ID**/
	private int iClientID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		MyApplication.addActivity(this);
		//将此view注入到ViewUtils。这个方法必须在setContentView() 之后调用
		ViewUtils.inject(this);
		
		//获取用户ID
		if (MyApplication.user != null) {
			// initData must run before initView because the adapter created there takes the list.
			// With no user, neither runs, so the grid has no adapter and no listeners are set.
			iClientID = MyApplication.user.ID;
			initData();
			initView();
		}
	}
	
	/**
	 * 
	 * 初始化数据
	 */
	private void initData() {
		list = new ArrayList<HomePageEntity>();
		list.clear();
		for(int i=0; i<icons.length ;i++){
            mHomePageEntity = new HomePageEntity();
            mHomePageEntity.bgColor = colors[i];
            mHomePageEntity.icon = icons[i];
            mHomePageEntity.name = names[i];
            list.add(mHomePageEntity);
        }
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		mHomePageAdapter = new HomePageAdapter(this, list);
		mGridView.setAdapter(mHomePageAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the array index, e.g. position 2 is the third entry and opens
				// ResturantGatheringActivity.
				switch (position) {
				    // 快叫厨子
					case 0:
						Intent quickOrder = new Intent(ResturantHomePageActivity.this,ResturantQuickOrderActivity.class);
						startActivity(quickOrder);
						break;
						
				    // 集中采购
					case 1:
						Intent purchase = new Intent(ResturantHomePageActivity.this,ResturantPurchaseActivity.class);
						startActivity(purchase);
						break;
				        
					// 聚餐拼单
					case 2:
						Intent gathering = new Intent(ResturantHomePageActivity.this,ResturantGatheringActivity.class);
						startActivity(gathering);
						break;
						
					// 分享
					case 3:
						Intent share = new Intent(ResturantHomePageActivity.this,ShareActivity.class);
						startActivity(share);
						break;
						
					// 消费生活
					case 4:
						Intent life = new Intent(ResturantHomePageActivity.this,ConsumerLifePageActivity.class);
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

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 最新公告标题点击事件
		case R.id.tv_news_title:
			toDetails();
			break;

		// 最新公告内容点击事件
		case R.id.tv_news_content:
			toDetails();
			break;
			
		// 更多点击按钮
		case R.id.tv_goto_see_more:
			Intent goto_more = new Intent(this, ResturantAnnouncementActivity.class);
			startActivity(goto_more);
			break;

		default:
			break;
		}
	}

	/**
	 * 公告详细信息
	 */
	private void toDetails() {
		Intent detail = new Intent(this, WebViewActivity.class);
		// ID comes from the last successful notice load; before any load it is 0, giving
		// ...Index?id=0.
		detail.putExtra("sUrl", ConfigUrl.IP_URL+"Admin/AppNotice/Index?id="+ID);
		detail.putExtra("sName", "公告");
		startActivity(detail);
	}

	/**
	 * 加载公告数据
	 */
	public void getAnnouncementData() {
		// For example, with client 15 this gives {"ID": "15","conditionList": {"iPageIndex":
		// "1","iPageSize": "10"}}, so only the first page is requested.
		String sInput = 
				"{\"ID\": \""+iClientID+"\""
				+",\"conditionList\": {"
						   +"\"iPageIndex\": \"1\""
						   +",\"iPageSize\": \"10\""
						   +"}}";
		utilHelper.doCommandHttp(false, ConfigUrl.Notice_GetListByState, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONArray jsonArray = new JSONObject(result).getJSONArray("Rows");

				if (jsonArray.length()>0) {
					ll_home_announcement.setVisibility(View.VISIBLE);
				} else {
					ll_home_announcement.setVisibility(View.GONE);
				}

				// Runs once and reads only row 0. When the array is empty, getJSONObject(0) throws
				// and the catch below handles it, so ID and the texts keep their earlier values.
				for (int i = 0; i < 1; i++) {

					JSONObject job = jsonArray.getJSONObject(i);

					// Rows 里的值
					ID = job.getInt("ID");
					tv_news_title.setText(job.getString("sTitle"));
					// sContent carries HTML markup, so it is rendered through Html.fromHtml rather
					// than set as plain text.
					tv_news_content.setText(Html.fromHtml(job.getString("sContent")));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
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
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press records its time and shows a toast. For example, a press at 10000 ms
			// then one at 11500 ms (gap 1500) exits, while one at 12500 ms (gap 2500) shows the
			// toast again and resets the time.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.showToast(this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			// Consuming the back key keeps the default handling from finishing only this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		if (MyApplication.user != null) {
			// The client ID is reread on every resume, so the announcement request uses the
			// current user.
			iClientID = MyApplication.user.ID;
			getAnnouncementData();
			
			// The pay dialog opens on every resume for as long as MyApplication.pay stays 1.
			if (MyApplication.pay == 1) {
				Intent i_pay = new Intent(this,ResturantPayDialogActivity.class);
				startActivity(i_pay);
			}
		}
		super.onResume();
	}
	

}
