/*
 * Lists the logged-in user's consumption records in one of two states, 0 or 1, for the evaluation
 * screen. The starting state comes from the intent extra "iState", and two radio buttons switch
 * between states. initView only wires the adapter and listeners; the first load happens in
 * onResume. Each state switch, pull-down or screen return resets to page 1, clears the list and
 * calls getEvaluationRecordData; pull-up adds the next page. successCallback tags each parsed row
 * with the current state.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ConsumerMyPingJiaAdapter;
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
 * 消费者评价管理
 *
 */
public class ConsumerEvaluationActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback {
	
	@ViewInject(R.id.ptrlv_consumer_pingjia_record)
	private PullToRefreshListView ptrlv_consumer_pingjia_record;

	/**
	 * The two buttons act as a pair by hand: each one's listener unchecks the other.
	 */
	@ViewInject(R.id.rg_consumer_pingjia_record_one)
	private RadioButton rg_consumer_pingjia_record_one;
	@ViewInject(R.id.rg_consumer_pingjia_record_two)
	private RadioButton rg_consumer_pingjia_record_two;
	
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	/**
	 * Page number sent as iPageIndex, starting at 1; set back to 1 by each state switch, pull-down
	 * and onResume, and raised by pull-up.
	 */
	private int iPageIndex = 1;
	/**
	 * 0 or 1, sent as iState in the request and copied onto every parsed row; 0 when the intent
	 * has no "iState" extra.
	 */
	private int iState;
	
	private int iClientID;// 登录用户
	private List<ConsumptionRecordEntity> mConsumptionRecordLsit;
	private ConsumptionRecordEntity mConsumptionRecordEntity;
	private ConsumerMyPingJiaAdapter mConsumerMyPingJiaAdapter;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_my_pingjia);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Read before initView and onResume, which both depend on it for the first request.
		iState = getIntent().getIntExtra("iState", 0);
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}
	
	private void initView(){
		setTitle("我的评价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mConsumptionRecordLsit = new ArrayList<ConsumptionRecordEntity>();
		mConsumerMyPingJiaAdapter= new ConsumerMyPingJiaAdapter(this, mConsumptionRecordLsit);
		ptrlv_consumer_pingjia_record.setAdapter(mConsumerMyPingJiaAdapter);
		rg_consumer_pingjia_record_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					iState = 0;
					iPageIndex = 1;
					// Unchecking the other button fires its listener with isChecked false, which
					// does nothing, so only this branch requests.
					rg_consumer_pingjia_record_two.setChecked(false);
					mConsumptionRecordLsit.clear();
					getEvaluationRecordData();
					ptrlv_consumer_pingjia_record.setAdapter(mConsumerMyPingJiaAdapter);
				}
			}
		});
		rg_consumer_pingjia_record_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					iState = 1;
					iPageIndex = 1;
					mConsumptionRecordLsit.clear();
					getEvaluationRecordData();
					// Here the request comes before the other button is unchecked; the order has
					// no effect because the unchecked branch is a no-op.
					rg_consumer_pingjia_record_one.setChecked(false);
					ptrlv_consumer_pingjia_record.setAdapter(mConsumerMyPingJiaAdapter);
				}
			}
		});
		ptrlv_consumer_pingjia_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mConsumptionRecordLsit.clear();
				iPageIndex = 1;
				getEvaluationRecordData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				iPageIndex++;
				getEvaluationRecordData();
			}
		});
	}
	
	/**
	 * Uses the same command as the consumption-record screen, with iState in place of bIsDeleted;
	 * client 7, page 1, state 1 gives {"ID": "7","conditionList": {"iPageIndex": "1","iPageSize":
	 * "10","iState": "1"}}.
	 */
	public void getEvaluationRecordData() {
		// 拼装 JSON 数据
		String sInput = "{\"ID\": \"" + iClientID
				+ "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\",\"iState\": \"" + iState
				+ "\"}}";
		// sInput 表示输入参数，0 表示请求类型的唯一标识。
		utilHelper.doCommandHttp(false, ConfigUrl.ConsumeInfo_GetConsumerRecord,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject myPingJiaResult = new JSONObject(result);
				// Rows are read from the "Rows" array; if it or a field is missing, a
				// JSONException is thrown, and rows already added stay in the list without a
				// notify.
				JSONArray mArray = myPingJiaResult.getJSONArray("Rows");
				int len = mArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject resultObj = mArray.getJSONObject(i);
					mConsumptionRecordEntity = new ConsumptionRecordEntity();
					mConsumptionRecordEntity.ID = resultObj.getInt("ID");
					mConsumptionRecordEntity.iRatedClientID = resultObj.getInt("iRatedClientID");
					mConsumptionRecordEntity.dPrice = resultObj.getDouble("dPrice");
					// String.replace turns every "T" in the pay time into a space for display.
					mConsumptionRecordEntity.dPayTime = resultObj.getString("dPayTime").replace("T", " ");
					mConsumptionRecordEntity.sPayeeName = resultObj.getString("sPayeeName");
					mConsumptionRecordEntity.sOrderNo = resultObj.getString("sOrderNo");
					// The state comes from the iState field when the reply is parsed, not from the
					// JSON row.
					mConsumptionRecordEntity.iState = iState;
					mConsumptionRecordLsit.add(mConsumptionRecordEntity);
				}
				mConsumerMyPingJiaAdapter.notifyDataSetChanged();
				// Pages are asked for 10 rows at a time, so any page of fewer than 10 rows enters
				// here. An empty list swaps in the no-data view; otherwise the "loaded" toast is
				// shown.
				if(len < 10){
						if(mConsumptionRecordLsit != null && mConsumptionRecordLsit.size() == 0){
							rl_nodata.setVisibility(View.VISIBLE);
							ptrlv_consumer_pingjia_record.setVisibility(View.GONE);
							UIHelper.showToast(this, "暂无评价记录", false);
						}else{
							rl_nodata.setVisibility(View.GONE);
							ptrlv_consumer_pingjia_record.setVisibility(View.VISIBLE);
							UIHelper.showToast(this, "已加载完", false);
						}
				}
				ptrlv_consumer_pingjia_record.onRefreshComplete();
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
		// Only the dialog is closed; the page index, list and refresh header keep their state.
		dialog.closeDialog();
	}
	
	/**
	 * Runs after onCreate on every return to the screen, and is where the first load happens.
	 * State 0, or a second button that is already checked, clears and requests directly.
	 * Otherwise state 1 checks the second button, and its listener
	 * does the reset and request; CompoundButton fires that listener only when the checked state
	 * actually changes.
	 */
	@Override
	protected void onResume() {
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			iPageIndex = 1;
			if(iState == 0 || rg_consumer_pingjia_record_two.isChecked()){
				// Clearing before the request makes each return to the screen reload from page 1
				// instead of appending to what was shown.
				mConsumptionRecordLsit.clear();
				getEvaluationRecordData();
			}else if(iState == 1){
				rg_consumer_pingjia_record_two.setChecked(true);
			}
		}
		super.onResume();
	}
}
