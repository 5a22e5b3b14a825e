/*
 * Shows a paged list of partner entries built from the restaurant rows and supplier rows of one
 * server reply. A pull-down resets the page to 1 and empties the list before fetching again, and a
 * pull-up moves to the next page. Each fetch posts a JSON page request with size 10 and shows the
 * progress dialog. successCallback appends both arrays to the shared mList and refreshes the
 * adapter, and errorCallback steps the page back. iPageIndex and mList are the state the refresh
 * listener and both callbacks share.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.HeZuoShangHuAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.HeZuoShangHuEntity;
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
 * 
 * 合作商户Activity
 * 
 */
public class ResturantHeZuoShangHuActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback{

	/**
	 * Shown in place of the list only when a finished load leaves mList empty.
	 */
	@ViewInject(R.id.rl_nodata) private RelativeLayout rl_nodata;
	
	/** 显示进程条**/
	private UtilProgressDialog dialog;

	/** 用来上传下载提交数据**/
	private HttpUtilHelper utilHelper;

	/** 合作商户控件**/
	@ViewInject(R.id.ptrlv_hezuo_shanghu) private PullToRefreshListView ptrlv_hezuo_shanghu;
	
	/** 合作商户适配器**/
	private HeZuoShangHuAdapter mHeZuoShangHuAdapter;
	
	/** 页码**/
	private int iPageIndex = 1;

	/** 合作商户实体类**/
	private HeZuoShangHuEntity mHeZuoShangHuEntity;
	
	/** 合作商户列表集合**/
	private List<HeZuoShangHuEntity> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_hezuo_shanghu);
		MyApplication.addActivity(this);
		//将此view注入到ViewUtils。这个方法必须在setContentView() 之后调用
		ViewUtils.inject(this);
		initView();
	}
	
	/**
	 * 画面初期化
	 */
	private void initView() {
		
		// 标题设定
		setTitle("合作商户");
		
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this,false);
		
		// The adapter holds this same list object, and the callbacks add to it in place before
		// calling notifyDataSetChanged, so the field must not be reassigned.
		mList = new ArrayList<HeZuoShangHuEntity>();
		mHeZuoShangHuAdapter = new HeZuoShangHuAdapter(this, mList);
		ptrlv_hezuo_shanghu.setAdapter(mHeZuoShangHuAdapter);
		
		ptrlv_hezuo_shanghu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			// 下拉刷新事件
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and the old rows are cleared and redrawn first, so the request
				// fetches page 1 and stale rows are not shown while it loads.
				iPageIndex = 1;
				mList.clear();
				mHeZuoShangHuAdapter.notifyDataSetChanged();
				getShangHuData();
			}

			// 上拉加载事件
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request is made; if the request fails,
				// errorCallback steps it back so the same page is asked for again.
				++iPageIndex;
				getShangHuData();
			} 
		});
		
		getShangHuData();
	}

	/**
	 * 加载商户数据
	 */
	public void getShangHuData() {
		// Numbers are sent as strings, e.g. page 2 gives {"iPageIndex": "2","iPageSize": "10"}.
		String sInput = 
			"{\"iPageIndex\": \""+ iPageIndex +"\""
			+ ",\"iPageSize\": \"10\""
			+"}";
		// Tag 0 routes the reply to case 0 of successCallback.
		utilHelper.doCommandHttp(false, ConfigUrl.Client_GetAllCompany, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray resturant = jsonObject.getJSONArray("restaurantRows");
				int rSize = resturant.length();
				for (int i = 0; i < rSize; i++) {
					JSONObject mRestaurant = resturant.getJSONObject(i);
					mHeZuoShangHuEntity = new HeZuoShangHuEntity();
					mHeZuoShangHuEntity.sName = mRestaurant.getString("sName");
					mHeZuoShangHuEntity.sAddress = mRestaurant.getString("sAddress");
					
					mList.add(mHeZuoShangHuEntity);
				}
				
				JSONArray supplier = jsonObject.getJSONArray("supplierRows");
				int sSize = supplier.length();
				for (int i = 0; i < sSize; i++) {
					JSONObject mSupplier = supplier.getJSONObject(i);
					mHeZuoShangHuEntity = new HeZuoShangHuEntity();
					mHeZuoShangHuEntity.sName = mSupplier.getString("sName");
					mHeZuoShangHuEntity.sAddress = mSupplier.getString("sAddress");
					
					mList.add(mHeZuoShangHuEntity);
				}
				
				mHeZuoShangHuAdapter.notifyDataSetChanged();
				
				// 如果返回的记录数不大于每页的记录数，说明已加载完成
				if ((rSize + sSize) <= 10) {
					// mList is empty here only when the first page after a reset came back with no
					// rows at all.
					if (mList != null && mList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_hezuo_shanghu.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无合作商户", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_hezuo_shanghu.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}
				// Stops the pull-to-refresh indicator whether or not the end of the data was
				// reached.
				ptrlv_hezuo_shanghu.onRefreshComplete();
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
		// The page index is kept at or above 1. For example, if the pull-up from page 2 to 3
		// fails, the index goes back to 2.
		if (iPageIndex > 1) {
			--iPageIndex;
		}
		ptrlv_hezuo_shanghu.onRefreshComplete();
	}

}
