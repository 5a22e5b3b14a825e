/*
 * Shows the logged-in user's balance records as a paged pull-to-refresh list. onCreate injects the
 * views and, only when a user is logged in, calls initView, which builds the adapter over a shared
 * list and requests page 1. Pull-down resets to page 1 and empties the list; pull-up moves to the
 * next page. Both go through getBalanceRecordData, whose reply reaches successCallback (rows
 * appended, last page detected) or errorCallback (page stepped back). Request tag 0 is the only
 * tab handled.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.BalanceRecordAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BalanceRecordEntity;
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
 * 消费者余额记录
 *
 */
public class ConsumerBalanceRecordActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback{
	
	@ViewInject(R.id.ptrlv_balance_record)
	private PullToRefreshListView ptrlv_balance_record;
	
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	/**
	 * Page number sent as iPageIndex, starting at 1; reset on pull-down, raised on pull-up and
	 * lowered again on error, so a failed page is asked for again on the next pull-up.
	 */
	private int iPageIndex = 1;
	
	private BalanceRecordAdapter mBalanceRecordAdapter;

	/**
	 * Scratch reference for the row being parsed; a new entity is created per row, so list entries
	 * never share an instance.
	 */
	private BalanceRecordEntity mBalanceRecordEntity;
	/**
	 * Backing list shared with the adapter; replies only append to it, so after pulls it holds
	 * pages 1 to iPageIndex in order.
	 */
	private List<BalanceRecordEntity> mBalanceRecordList;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	
	private  int iClientID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_balance_record);
		MyApplication.addActivity(this);
		// Injection has to come before initView, which uses the injected list and no-data views.
		ViewUtils.inject(this);
		// With no logged-in user initView never runs, so no request is made and the list, adapter
		// and helper stay null.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}
	
	private void initView(){
		setTitle("余额管理");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mBalanceRecordList = new ArrayList<BalanceRecordEntity>();
		mBalanceRecordAdapter = new BalanceRecordAdapter(this,mBalanceRecordList);
		ptrlv_balance_record.setAdapter(mBalanceRecordAdapter);
		ptrlv_balance_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex = 1;
				// Clearing and notifying before the request empties the screen at once, so page 1
				// replaces the earlier rows instead of being appended to them.
				mBalanceRecordList.clear();
				mBalanceRecordAdapter.notifyDataSetChanged();
				getBalanceRecordData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex++;
				getBalanceRecordData();
			}
		});
		getBalanceRecordData();
	}
	
	/**
	 * Builds the body by string concatenation; client 7 on page 2 gives {"ID":
	 * "7","conditionList": {"iPageIndex": "2","iPageSize": "10"}}. The page size 10 is the number
	 * successCallback compares against.
	 */
	public void getBalanceRecordData() {
		// 拼装 JSON 数据
		String sInput = "{\"ID\": \"" + iClientID
				+ "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}}";
		// sInput 表示输入参数，0 表示请求类型的唯一标识。
		utilHelper.doCommandHttp(false, ConfigUrl.BalanceRecord_GetPageListByID,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				// A missing "Item" array or field throws here. Rows added before it stay in the
				// list, and the catch below notifies the adapter and completes the refresh.
				JSONObject balance = new JSONObject(result);
				JSONArray balanceArray = balance.getJSONArray("Item");
				int len = balanceArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject temObjec = balanceArray.getJSONObject(i);
					mBalanceRecordEntity = new BalanceRecordEntity();
					mBalanceRecordEntity.ID = temObjec.getInt("ID");					
					// String.replace turns every "T" in the timestamp into a space for display.
					mBalanceRecordEntity.dInsertTime = temObjec.getString("dInsertTime").replace("T", " ");
					mBalanceRecordEntity.dPrice = temObjec.getDouble("dPrice");
					mBalanceRecordEntity.iClientID = temObjec.getInt("iClientID");
					mBalanceRecordEntity.sActionName = temObjec.getString("sActionName");
					mBalanceRecordList.add(mBalanceRecordEntity);
				}
				mBalanceRecordAdapter.notifyDataSetChanged();
				// Pages are asked for 10 rows at a time, so a page of fewer than 10 rows is the
				// last and enters here. An empty list shows the no-data view; otherwise the
				// "loaded" toast is shown.
				if(len < 10){
					if(mBalanceRecordList != null && mBalanceRecordList.size() == 0){
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_balance_record.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无余额记录", false);
					}else{
						rl_nodata.setVisibility(View.GONE);
						ptrlv_balance_record.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}				
				ptrlv_balance_record.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				mBalanceRecordAdapter.notifyDataSetChanged();
				ptrlv_balance_record.onRefreshComplete();
			}
			break;
		}
	}
	
	/**
	 * The progress dialog is closed, a page index advanced by a pull-up is stepped back and the
	 * refresh header completes; the list keeps its state.
	 */
	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		if (iPageIndex > 1) {
			iPageIndex--;
		}
		ptrlv_balance_record.onRefreshComplete();
	}
}
