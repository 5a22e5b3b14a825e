/*
 * Lists the current user's financial records a page at a time, in one of two modes chosen by two
 * radio buttons. Mode 0 is order receivables and mode 1 is repayment records. Both modes share one
 * entity list but each uses its own adapter. Every request sends the user ID, the mode and a
 * 1-based page of 10. Pull-down resets to page 1, and pull-up asks for the next page.
 * successCallback appends rows, keeps the running repay total, fills a summary panel in mode 0 and
 * treats a short page as the last one. onResume reloads from page 1. The repay button opens a
 * repay screen for result. When that screen returns data, this activity relaunches itself in mode
 * 1.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.CaiWuRecordAdapter;
import com.ixsario.roucaishen.adapter.CaiWuRecordTwoAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantCaiWuRecordEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务记录
 * 
 * */
public class ResturantCaiWuRecordActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Besides going into each request, iState picks which adapter notifyListChanged refreshes. The
	 * summary panel is filled only when it is 0.
	 */
	private int iState = 0;// 0：用户下订单间接支付应收款 1：用户偿还借款的信息
	@ViewInject(R.id.ptrlv_caiwu_record)
	private PullToRefreshListView ptrlv_caiwu_record;
	@ViewInject(R.id.btn_caiwu_record_repay)
	private Button btn_caiwu_record_repay;
	@ViewInject(R.id.rg_caiwu_record_one)
	private RadioButton rg_caiwu_record_one;
	@ViewInject(R.id.rg_caiwu_record_two)
	private RadioButton rg_caiwu_record_two;
	// 当前用户信息ID
	private int iClientID;
	// 是否为无数据状态
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;
	@ViewInject(R.id.rl_caiwu_record)
	private RelativeLayout rl_caiwu_record;

	/**
	 * This is the adapter for mode 0. It is built once in initView and re-attached whenever the
	 * first button is checked.
	 */
	private CaiWuRecordAdapter mCaiWuRecordAdapter;
	// 点击立即还款获取还款信息的总金额与成交总额的时间
	@ViewInject(R.id.tv_caiwu_record_total_price)
	private TextView tv_caiwu_record_total_price;
	@ViewInject(R.id.tv_caiwu_record_time)
	private TextView tv_caiwu_record_time;
	/**
	 * This is the adapter for mode 1. It stays null until the second button is checked, and a new
	 * one is built on every such check.
	 */
	private CaiWuRecordTwoAdapter mCaiWuRecordTwoAdapter;

	private ResturantCaiWuRecordEntity mResturantCaiWuRecordEntity;
	/**
	 * Both adapters share this list, and each switch of mode or pull-down clears it before
	 * loading.
	 */
	private List<ResturantCaiWuRecordEntity> mCaiWuRecordList;
	private int iPageIndex = 1;
	/**
	 * The amount still to repay. It changes only when a response carries TotalRePayMoney,
	 * otherwise it keeps its earlier value. The repay button checks it for 0.
	 */
	private double totalRePayMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_caiwu_record);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// The value is 1 when this screen is relaunched after a repayment, and 0 by default.
		iState = getIntent().getIntExtra("iState",0);
		// Without a logged-in user, no views are wired and no adapter or list exists.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("财务记录");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_caiwu_record_repay.setOnClickListener(this);

		mCaiWuRecordList = new ArrayList<ResturantCaiWuRecordEntity>();
		mCaiWuRecordAdapter = new CaiWuRecordAdapter(this, mCaiWuRecordList);
		ptrlv_caiwu_record.setAdapter(mCaiWuRecordAdapter);
		ptrlv_caiwu_record
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared and refreshed before the request, so old rows
						// disappear at once rather than when the reply arrives.
						iPageIndex = 1;
						mCaiWuRecordList.clear();
						notifyListChanged();
						getCaiWuRecordData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only the page number moves, and the reply's rows are appended to what is
						// already listed.
						iPageIndex++;
						getCaiWuRecordData();
					}
				});
		rg_caiwu_record_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							iState = 0;
							iPageIndex = 1;
							mCaiWuRecordList.clear();
							// The first adapter is re-attached because checking the second button
							// may have swapped it out.
							ptrlv_caiwu_record.setAdapter(mCaiWuRecordAdapter);
							getCaiWuRecordData();
							// The other button is unchecked here, so at most one mode shows as
							// selected.
							rg_caiwu_record_two.setChecked(false);
						}

					}
				});
		rg_caiwu_record_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							iState = 1;
							iPageIndex = 1;
							// The summary panel is hidden because only mode 0 fills it.
							rl_caiwu_record.setVisibility(View.GONE);
							mCaiWuRecordList.clear();
							mCaiWuRecordTwoAdapter = new CaiWuRecordTwoAdapter(
									ResturantCaiWuRecordActivity.this,
									mCaiWuRecordList);
							ptrlv_caiwu_record
									.setAdapter(mCaiWuRecordTwoAdapter);
							getCaiWuRecordData();
							rg_caiwu_record_one.setChecked(false);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_caiwu_record_repay:
			// A total of exactly 0, including before any response set it, means there is nothing
			// to repay.
			if (totalRePayMoney == 0) {
				UIHelper.showToast(ResturantCaiWuRecordActivity.this,
						"亲，您还没有还款的订单", false);
			} else {
				// A user who has not passed validation gets a notice naming their sCode. A
				// validated user blocked by bIsDenyRecive cannot open the repay screen either.
				if (MyApplication.IsPassValidate) {
					if (MyApplication.user.bIsDenyRecive) {
						UIHelper.showToast(ResturantCaiWuRecordActivity.this,
								"账户冻结,请确认收货解冻!", false);
					} else {
						Intent repay = new Intent(
								ResturantCaiWuRecordActivity.this,
								ResturantRepayDetailsActivity.class);
						// Request code 3 is the one onActivityResult acts on.
						startActivityForResult(repay, 3);
					}
				} else {// 未通过审核时提示用户信息不可用
					UIHelper.showToast(ResturantCaiWuRecordActivity.this,
							"用户信息" + MyApplication.user.sCode + ",功能不可用!",
							false);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 分页获取当前用户的财务记录
	 */
	public void getCaiWuRecordData() {
		// For iClientID 7, iState 0 and page 2, this gives {"ID": "7","iState":
		// "0","conditionList": {"iPageIndex": "2","iPageSize": "10"}}. The page size 10 matches
		// the last-page test in successCallback.
		String sInput = "{\"ID\": \"" + iClientID + "\",\"iState\": \"" + iState
				+ "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}}";
		utilHelper.doCommandHttp(false,
				ConfigUrl.LoaningTradeRecord_ResGetListByState, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	/**
	 * This refreshes whichever adapter belongs to the current mode. In mode 1 it needs the second
	 * adapter to exist already.
	 */
	private void notifyListChanged() {
		if (iState == 0) {
			mCaiWuRecordAdapter.notifyDataSetChanged();
		} else {
			mCaiWuRecordTwoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject mJsonObject = new JSONObject(result);
					JSONArray mArray = mJsonObject.getJSONArray("Rows");
					int length = mArray.length();
					JSONObject mObject;
					for (int i = 0; i < length; i++) {
						mObject = mArray.getJSONObject(i);
						mResturantCaiWuRecordEntity = new ResturantCaiWuRecordEntity();
						mResturantCaiWuRecordEntity.ID = mObject.getInt("ID");
						mResturantCaiWuRecordEntity.iState = mObject
								.getInt("iState");
						mResturantCaiWuRecordEntity.srderNo = mObject
								.getString("srderNo");
						mResturantCaiWuRecordEntity.dPrice = mObject
								.getDouble("dPrice");
						mResturantCaiWuRecordEntity.dDebtMoney = mObject
								.getDouble("dDebtMoney");
						mResturantCaiWuRecordEntity.sLoaningCompanyName = mObject
								.getString("sLoaningCompanyName");
						// replace turns every "T" in the string into a space, which removes the
						// date–time separator for display.
						mResturantCaiWuRecordEntity.dInsertTime = mObject
								.getString("dInsertTime").replace("T", " ");
						mResturantCaiWuRecordEntity.dRepayTime = mObject
								.getString("dRepayTime").replace("T", " ");
						mResturantCaiWuRecordEntity.dActuallyPayTime = mObject
								.getString("dActuallyPayTime").replace("T", " ");
						mResturantCaiWuRecordEntity.sSupplierName = mObject
								.getString("sSupplierName");
						mCaiWuRecordList.add(mResturantCaiWuRecordEntity);
					}
					// A missing total leaves the value from an earlier page in place.
					if (mJsonObject.has("TotalRePayMoney")) {
						totalRePayMoney = mJsonObject
								.getDouble("TotalRePayMoney");
					}
					// The summary panel is filled only in mode 0 and only when this page has rows.
					// PayTime must then be present, or the parse fails into the catch.
					if (iState == 0 && length > 0) {
						rl_caiwu_record.setVisibility(View.VISIBLE);
						tv_caiwu_record_total_price.setText(Utils
								.setTwocount(totalRePayMoney));
						tv_caiwu_record_time.setText(mJsonObject
								.getString("PayTime").replace("T", " "));
					}
					// Fewer than 10 rows marks the last page. For example, page 1 with 0 rows and
					// an empty list shows the no-data panel. Page 3 with 4 rows, making 24 in all,
					// shows the list and the "all loaded" notice.
					if (length < 10) {
						if (mCaiWuRecordList != null
								&& mCaiWuRecordList.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							ptrlv_caiwu_record.setVisibility(View.GONE);
							UIHelper.showToast(ResturantCaiWuRecordActivity.this,
									"暂无财务记录", false);
						} else {
							if (iState == 0) {
								mCaiWuRecordAdapter.notifyDataSetChanged();
							} else {
								mCaiWuRecordTwoAdapter.notifyDataSetChanged();
							}

							rl_nodata.setVisibility(View.GONE);
							ptrlv_caiwu_record.setVisibility(View.VISIBLE);
							UIHelper.showToast(ResturantCaiWuRecordActivity.this,
									"已加载完", false);
						}
					} else {
						notifyListChanged();
						rl_nodata.setVisibility(View.GONE);
						ptrlv_caiwu_record.setVisibility(View.VISIBLE);
					}
					// This ends the pull indicator started by a pull-down or pull-up.
					ptrlv_caiwu_record.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					// Refreshing here shows any rows parsed before the failure.
					notifyListChanged();
					ptrlv_caiwu_record.onRefreshComplete();
					UIHelper.showToast(ResturantCaiWuRecordActivity.this, "数据获取出错！",
							false);
				}
			} else {
				UIHelper.showToast(ResturantCaiWuRecordActivity.this, "数据获取出错！",
						false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
		// On a failed request, the pull indicator is ended as well as the dialog.
		ptrlv_caiwu_record.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		// The first load happens here, not in initView, so it also runs right after onCreate and
		// again on each return to this screen.
		if (MyApplication.user != null) {
			// 获取当前用户信息
			iClientID = MyApplication.user.ID;
			iPageIndex = 1;
			if (iState == 0) {
				mCaiWuRecordList.clear();
				notifyListChanged();
				getCaiWuRecordData();
			} else {
				// Mode 1 reloads through the second button's listener, which resets the page,
				// rebuilds its adapter and sends the request.
				rg_caiwu_record_two.setChecked(true);
			}

		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:// 还款完成后显示还款记录
			// Only a result that carries an Intent counts as a finished repayment.
			if (data != null) {
				Intent caiWuRecord = new Intent(this,
						ResturantCaiWuRecordActivity.class);
				// The new instance opens in mode 1 so the repayment record is what shows.
				caiWuRecord.putExtra("iState", 1);
				startActivity(caiWuRecord);
				MyApplication.pay = 0;
				// This instance finishes so the relaunched one takes its place.
				this.finish();
			}
			break;
		default:
			break;
		}
	}
}
