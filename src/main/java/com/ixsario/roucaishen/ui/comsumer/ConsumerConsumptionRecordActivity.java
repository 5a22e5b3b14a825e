/*
 * Shows the logged-in user's consumption records as a paged pull-to-refresh list. initView runs
 * only when a user is logged in; it sends the page-1 request before attaching an adapter that
 * wraps the same list the reply fills. Pull-down resets to page 1 and clears the list, and pull-up
 * asks for the next page. Both go through getConsumptionRecordData to successCallback, which
 * appends rows and spots the last page, or to errorCallback, which steps the page back. Only
 * request tag 0 is handled.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ConsumerXiaoFeiRecordAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ConsumptionRecordEntity;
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
 * 消费者消费记录页面
 *
 */

public class ConsumerConsumptionRecordActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.ptrlv_consumer_xiaofei_record)
	private PullToRefreshListView ptrlv_consumer_xiaofei_record;
	
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	
	private int iClientID;// 登录用户
	/**
	 * Page number sent as iPageIndex, starting at 1; reset on pull-down, raised on pull-up and
	 * lowered on error so a failed page is requested again.
	 */
	private int iPageIndex = 1;
	/**
	 * Shared by the adapter and successCallback; rows are appended page after page, and only
	 * pull-down clears it.
	 */
	private List<ConsumptionRecordEntity> mConsumptionRecordLsit;
	private ConsumptionRecordEntity mConsumptionRecordEntity;
	private ConsumerXiaoFeiRecordAdapter mConsumerXiaoFeiRecordAdapter;

	private HttpUtilHelper utilHelper ;
	private UtilProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_xiaofei_record);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("消费记录");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mConsumptionRecordLsit = new ArrayList<ConsumptionRecordEntity>();
		mConsumptionRecordLsit.clear();
		// The request and the adapter below work on the same list instance, so rows appended by
		// successCallback show through this adapter once it is attached.
		getConsumptionRecordData();
		mConsumerXiaoFeiRecordAdapter = new ConsumerXiaoFeiRecordAdapter(this,mConsumptionRecordLsit);
		ptrlv_consumer_xiaofei_record.setAdapter(mConsumerXiaoFeiRecordAdapter);
		ptrlv_consumer_xiaofei_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex = 1;
				// The cleared list is not notified here; the screen updates only when
				// successCallback notifies after page 1 arrives.
				mConsumptionRecordLsit.clear();
				getConsumptionRecordData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex++;
				getConsumptionRecordData();
			}
		});
		
	}

	/**
	 * Body built by concatenation; client 7 on page 3 gives {"ID": "7","conditionList":
	 * {"iPageIndex": "3","iPageSize": "10","bIsDeleted": "1"}}. The page size 10 is what
	 * successCallback compares against.
	 */
	public void getConsumptionRecordData() {
		// 拼装 JSON 数据
		String sInput = "{\"ID\": \"" + iClientID
				+ "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\",\"bIsDeleted\": \"1\"}}";
		// sInput 表示输入参数，0 表示请求类型的唯一标识。
		utilHelper.doCommandHttp(false, ConfigUrl.ConsumeInfo_GetConsumerRecord,sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				// A missing "Rows" array or field throws here. Rows added before it stay, and the
				// catch below still notifies and completes the refresh.
				JSONObject xiaofeiResult = new JSONObject(result);
				JSONArray mArray = xiaofeiResult.getJSONArray("Rows");
				int len = mArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject resultObj = mArray.getJSONObject(i);
					mConsumptionRecordEntity = new ConsumptionRecordEntity();
					mConsumptionRecordEntity.ID = resultObj.getInt("ID");
					mConsumptionRecordEntity.dPrice = resultObj.getDouble("dPrice");
					// String.replace turns every "T" in the pay time into a space for display.
					mConsumptionRecordEntity.dPayTime = resultObj.getString("dPayTime").replace("T", " ");
					mConsumptionRecordEntity.sPayeeName = resultObj.getString("sPayeeName");
					mConsumptionRecordEntity.sOrderNo = resultObj.getString("sOrderNo");
					mConsumptionRecordLsit.add(mConsumptionRecordEntity);
				}
				mConsumerXiaoFeiRecordAdapter.notifyDataSetChanged();
				// Pages are asked for 10 rows at a time, so a page of fewer than 10 rows is the
				// last one and enters here. An empty list swaps in the no-data view; otherwise the
				// "loaded" toast is shown.
				if(len < 10){
						if(mConsumptionRecordLsit != null && mConsumptionRecordLsit.size() == 0){
							rl_nodata.setVisibility(View.VISIBLE);
							ptrlv_consumer_xiaofei_record.setVisibility(View.GONE);
							UIHelper.showToast(this, "暂无消费记录", false);
						}else{
							rl_nodata.setVisibility(View.GONE);
							ptrlv_consumer_xiaofei_record.setVisibility(View.VISIBLE);
							UIHelper.showToast(this, "已加载完", false);
						}
				}
				ptrlv_consumer_xiaofei_record.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				mConsumerXiaoFeiRecordAdapter.notifyDataSetChanged();
				ptrlv_consumer_xiaofei_record.onRefreshComplete();
			}
			break;
		// Replies with any tag other than 0 are ignored.
		default:
			break;
		}
	}
	

	/**
	 * The progress dialog is closed and a page index advanced by pull-up is stepped back; the
	 * list and refresh header keep their state.
	 */
	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		if (iPageIndex > 1) {
			iPageIndex--;
		}
	}
}
