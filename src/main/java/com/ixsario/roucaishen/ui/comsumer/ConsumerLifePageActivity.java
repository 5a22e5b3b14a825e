/*
 * Life services screen that requests the service list once on creation and shows each entry in a
 * grid whose tiles are colored from a fixed palette. initView must run before getLifeClassicData,
 * because the request and its callback use the helper, dialog and adapter that it creates.
 * successCallback appends the parsed entries to the list shared with the adapter and then
 * refreshes the grid.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.os.Bundle;
import android.widget.GridView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.LifePageAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.LifePageEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：生活页面
 */
public class ConsumerLifePageActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * Tag for the list request, passed to doCommandHttp and matched in successCallback.
	 */
	private static final int GET_LIFE_CLASSIC_DATA = 0;
	/**
	 * The palette is handed to the adapter together with the list; how colors are matched to
	 * entries is decided there.
	 */
	private int[] colors = {R.drawable.shape_menu_bgcolor_one, R.drawable.shape_menu_bgcolor_two,
			R.drawable.shape_menu_bgcolor_three, R.drawable.shape_menu_bgcolor_four, R.drawable.shape_menu_bgcolor_five,
			R.drawable.shape_menu_bgcolor_six, R.drawable.shape_menu_bgcolor_seven, R.drawable.shape_menu_bgcolor_eight,
			R.drawable.shape_menu_bgcolor_nine,R.drawable.shape_menu_bgcolor_ten, R.drawable.shape_menu_bgcolor_eleven,
			R.drawable.shape_menu_bgcolor_twof,
	};
	/**
	 * The adapter holds this same list object, so entries added here appear after
	 * notifyDataSetChanged.
	 */
	private List<LifePageEntity> list = new ArrayList<LifePageEntity>();
	private LifePageEntity mLifePageEntity;
	
	//分页
	private int iPageSize = 100;
	private int iPageIndex = 1;
	
	@ViewInject(R.id.gv_life_gridview)private GridView mGridView;//gridview布局
	private LifePageAdapter mLifePageAdapter;
	
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_life_page);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		initView();
		getLifeClassicData();
	}
	
	/**
	 * 方法：界面初始化
	 */
	private void initView() {
		setTitle("生活服务");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mLifePageAdapter = new LifePageAdapter(this, list,colors);
		mGridView.setAdapter(mLifePageAdapter);
	}
	
	/**
	 * 方法：获取生活经典数据
	 */
	private void getLifeClassicData() {
		// Sends an empty input string, so the request carries no paging values.
		utilHelper.doCommandHttp(false,ConfigUrl.LifeService_GetList, "", ConfigUrl.DoCommand, GET_LIFE_CLASSIC_DATA);
		dialog.showDialog();
	}
	
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		JSONObject json = null;
		JSONArray jsonArray = null;
		switch (tab) {
		case GET_LIFE_CLASSIC_DATA:
			try {
				json = new JSONObject(result);
				// The key here is lowercase "rows". Any exception is printed and reported to the user.
				// Entries parsed before the failure stay in the list, and the adapter is
				// notified.
				jsonArray = json.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					mLifePageEntity = new LifePageEntity();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// Each entry needs ID, sName and sUrl; a missing key stops the loop at that
					// entry.
					mLifePageEntity.ID = jsonObj.getInt("ID");
					mLifePageEntity.sName = jsonObj.getString("sName");
					mLifePageEntity.sUrl = jsonObj.getString("sUrl");
					list.add(mLifePageEntity);
				}
				mLifePageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				mLifePageAdapter.notifyDataSetChanged();
				UIHelper.showToast(this, "数据加载失败", false);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void errorCallback(int tab) {
		// A failed request only hides the dialog and leaves the grid empty.
		dialog.closeDialog();
	}
}
