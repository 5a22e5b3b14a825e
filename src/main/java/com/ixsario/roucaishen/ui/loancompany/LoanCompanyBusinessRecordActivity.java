/*
 * Shows a paged list of business records for the logged-in user's organisation, filtered by one of
 * two states that a pair of radio buttons selects. A state switch, a pull-down or a pull-up
 * adjusts iState and iPageIndex and then calls getBusinessRecordData, which posts a JSON request
 * under tag 0. successCallback parses the returned "Rows" into entities, appends them to the list
 * the adapter shares, and switches between the list and the empty-state view. errorCallback steps
 * back a failed page advance so that the next pull-up asks for the same page again.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.LoanCompanyBusinessRecordAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.LoanCompanyBusinessRecordEntity;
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

public class LoanCompanyBusinessRecordActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.rg_loancompany_business_record_one)
	private RadioButton rg_loancompany_business_record_one;
	@ViewInject(R.id.rg_loancompany_business_record_two)
	private RadioButton rg_loancompany_business_record_two;
	@ViewInject(R.id.lv_loancompany_business_record)
	private PullToRefreshListView lv_loancompany_business_record;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private List<LoanCompanyBusinessRecordEntity> mBusinessRecordList;
	private LoanCompanyBusinessRecordAdapter mLoanCompanyBusinessRecordAdapter;
	private LoanCompanyBusinessRecordEntity mLoanCompanyBusinessRecordEntity;

	/**
	 * 金融机构Id
	 */
	private int iClientID;
	/**
	 * 0生效中，1已到期
	 */
	private int iState = 0;

	/**
	 * A 1-based page number sent with each request; it is reset to 1 on a refresh or state switch
	 * and raised by one on a pull-up.
	 */
	private int iPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_business_record);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user, initView never runs, so the helper, list and adapter stay
		// unset and the screen stays blank.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.iOrgID;
			initView();
		}
	}

	private void initView() {
		setTitle("业务记录");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mBusinessRecordList = new ArrayList<LoanCompanyBusinessRecordEntity>();
		mBusinessRecordList.clear();
		// The adapter is built on this same list instance, so rows that successCallback appends
		// show after notifyDataSetChanged.
		getBusinessRecordData();

		mLoanCompanyBusinessRecordAdapter = new LoanCompanyBusinessRecordAdapter(
				this, mBusinessRecordList);
		lv_loancompany_business_record
				.setAdapter(mLoanCompanyBusinessRecordAdapter);
		// 生效中
		rg_loancompany_business_record_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the button being checked acts, because unchecking the other button
						// at the end of this block fires its listener with isChecked false, which
						// is ignored.
						if (isChecked) {
							iState = 0;
							iPageIndex = 1;
							mBusinessRecordList.clear();
							getBusinessRecordData();
							// The buttons are unchecked by hand to keep only one of the two states
							// selected.
							rg_loancompany_business_record_two.setChecked(false);
							// Setting the adapter again makes the list view rebind to the list
							// that was just cleared.
							lv_loancompany_business_record
									.setAdapter(mLoanCompanyBusinessRecordAdapter);
						}

					}
				});
		// 已到期
		rg_loancompany_business_record_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							iState = 1;
							iPageIndex = 1;
							mBusinessRecordList.clear();
							getBusinessRecordData();
							rg_loancompany_business_record_one.setChecked(false);
							lv_loancompany_business_record
									.setAdapter(mLoanCompanyBusinessRecordAdapter);
						}

					}
				});
		
		lv_loancompany_business_record
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mBusinessRecordList.clear();
						iPageIndex = 1;
						getBusinessRecordData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						iPageIndex++;
						getBusinessRecordData();
					}
				});
	}

	/**
	 * 获取业务记录
	 */
	public void getBusinessRecordData() {
		// The JSON is built by string concatenation: ID is sent as a number, iState and iPageIndex
		// as quoted strings, and the page size is fixed at 10. For example, ID 5, state 1 and page
		// 2 give {"ID": 5,"iState": "1","conditionList": {"iPageIndex": "2","iPageSize": "10"}}.
		String sInput = "{" + "\"ID\": " + iClientID + ","
				+ "\"iState\": \"" + iState + "\","
				+ "\"conditionList\": {" + "\"iPageIndex\": \"" + iPageIndex
				+ "\"," + "\"iPageSize\": \"10\"" + "}" + "}";
		// Tag 0 routes the response to case 0 of successCallback.
		utilHelper.doCommandHttp(false,
				ConfigUrl.LoaningTradeRecord_GetListByState, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jo = new JSONObject(result);
				// A missing "Rows" array or item field throws JSONException, which is caught
				// below. Rows already added stay in the list, and onRefreshComplete is skipped.
				JSONArray jsonArray = jo.getJSONArray("Rows");
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					mLoanCompanyBusinessRecordEntity = new LoanCompanyBusinessRecordEntity();
					mLoanCompanyBusinessRecordEntity.dLoaningTime = item
							.getString("dLoaningTime").replace("T", " ");
					mLoanCompanyBusinessRecordEntity.TotalMoney = item
							.getDouble("TotalMoney");
					mLoanCompanyBusinessRecordEntity.dDebtMoney = item
							.getDouble("dDebtMoney");
					mLoanCompanyBusinessRecordEntity.dFee = item.getDouble("dFee");
					mLoanCompanyBusinessRecordEntity.dPerFee = item.getDouble("dPerFee");
					mLoanCompanyBusinessRecordEntity.dRepayTime = item
							.getString("dRepayTime").replace("T", " ");
					mLoanCompanyBusinessRecordEntity.dActuallyPayTime = item
							.getString("dActuallyPayTime").replace("T", " ");
					mLoanCompanyBusinessRecordEntity.LoaningType = item
							.getString("LoaningType").trim();
					mLoanCompanyBusinessRecordEntity.sName = item
							.getString("sName");
					mLoanCompanyBusinessRecordEntity.iState = item
							.getInt("iState");
					mLoanCompanyBusinessRecordEntity.srderNo = item
							.getString("srderNo");
					mBusinessRecordList.add(mLoanCompanyBusinessRecordEntity);
				}

				mLoanCompanyBusinessRecordAdapter.notifyDataSetChanged();
				// Fewer than 10 rows marks the last page. For example, page 1 with 0 rows shows
				// the empty view, while page 3 with 4 rows keeps the list and toasts that loading
				// is finished.
				if (len < 10) {
					if (mBusinessRecordList!=null&&mBusinessRecordList.size()==0) {
						rl_nodata.setVisibility(View.VISIBLE);
						lv_loancompany_business_record.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无业务记录", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						lv_loancompany_business_record
								.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
					
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_loancompany_business_record.setVisibility(View.VISIBLE);
				}
				lv_loancompany_business_record.onRefreshComplete();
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
		// The index is kept at 1 or more, so a failed first load stays on page 1.
		if (iPageIndex > 1) {
			iPageIndex--;
		}
		lv_loancompany_business_record.onRefreshComplete();
	}

}
