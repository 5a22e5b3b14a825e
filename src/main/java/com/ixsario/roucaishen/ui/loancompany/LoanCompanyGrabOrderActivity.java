/*
 * Shows the grab-order list for the signed-in lender organisation, loading it from the server ten
 * rows per page into a pull-to-refresh list. onResume resets the page index and calls
 * getLoanCompanyGrabOrderData, whose reply arrives in successCallback and is appended to
 * mGrabOrderList, the list the adapter renders. Pulling down clears the list and restarts at page
 * 1, and pulling up requests the next page. Row buttons call back into GrabClick, which finds the
 * row from the view's tag and opens the details or pay screen with that row's order number.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.LoanCompanyGrabOrderAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.LoanCompanyGrabOrderEntity;
import com.ixsario.roucaishen.interfaces.GrabOrderCallback;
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
 * 放贷公司抢单
 */
public class LoanCompanyGrabOrderActivity extends BaseActivity implements
		GrabOrderCallback, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.ptrlv_loancompany_grab_oreder)
	private PullToRefreshListView ptrlv_loancompany_grab_oreder;
	/**
	 * Shown in place of the list only when a short last page leaves mGrabOrderList empty.
	 */
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;
	/** 抢单集合 */
	private List<LoanCompanyGrabOrderEntity> mGrabOrderList;
	/** 实体类 */
	private LoanCompanyGrabOrderEntity mLoanCompanyGrabOrderEntity;
	/** 抢单适配器 */
	private LoanCompanyGrabOrderAdapter adapter;
	/** 2秒内双击返回键 */
	private long exitTime = 0;
	/** 页码 */
	private int iPageIndex = 1;
	/** 网络访问 */
	private HttpUtilHelper utilHelper;
	/** 放贷公司ID */
	private int iOrgID;
	/** 访问进度条 */
	private UtilProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_grab_order);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a user, initView is skipped and utilHelper, dialog, mGrabOrderList and adapter
		// stay null; onResume tests the same condition before touching them.
		if (MyApplication.user!=null) {
			iOrgID = MyApplication.user.iOrgID;
			initView();
		}
	}

	private void initView() {
		setTitle("立即抢单");
		hideLeftBtn();
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		// The activity keeps this same instance, changing it with clear and add and then calling
		// notifyDataSetChanged, rather than assigning a new list.
		mGrabOrderList = new ArrayList<LoanCompanyGrabOrderEntity>();

		adapter = new LoanCompanyGrabOrderAdapter(this, this, mGrabOrderList);
		ptrlv_loancompany_grab_oreder.setAdapter(adapter);
		ptrlv_loancompany_grab_oreder
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// successCallback only appends, so the old rows must be cleared here or
						// page 1 would be added after them.
						mGrabOrderList.clear();
						adapter.notifyDataSetChanged();
						iPageIndex = 1;
						getLoanCompanyGrabOrderData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; errorCallback undoes this step
						// when the request fails.
						iPageIndex++;
						getLoanCompanyGrabOrderData();
					}
				});
	}

	@Override
	public void GrabClick(View v, int type) {
		// The tag holds the row position and is used as an index into mGrabOrderList; type 0 opens
		// the details screen and type 1 the pay screen.
		int position = (Integer) v.getTag();
		switch (type) {
		case 0:// 详情
			Intent details = new Intent(LoanCompanyGrabOrderActivity.this,
					LoanCompanyGrabOrderdDetailsActivity.class);
			details.putExtra("sOrderNo", mGrabOrderList.get(position).srderNo);
			startActivity(details);
			break;
		case 1:// 立即抢单
			if (MyApplication.IsPassValidate) {
				Intent repay = new Intent(LoanCompanyGrabOrderActivity.this,
						LoanCompanyPayActivity.class);
				repay.putExtra("sOrderNo", mGrabOrderList.get(position).srderNo);
				startActivity(repay);
			} else {
				UIHelper.showToast(LoanCompanyGrabOrderActivity.this, "用户信息"
						+ MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取抢单数据
	 */
	public void getLoanCompanyGrabOrderData() {
		// Every value is sent as a JSON string; for organisation 5 on page 2 the body is {"ID":
		// "5","conditionList": {"iPageIndex": "2","iPageSize": "10"}}. The page size of 10 matches
		// the end-of-list test in successCallback, and tab 0 selects its parsing branch.
		String sInput = "{\"ID\": \"" + iOrgID + "\","
				+ "\"conditionList\": {\"iPageIndex\": \"" + iPageIndex + "\","
				+ "\"iPageSize\": \"" + 10 + "\"" + "}}";
		utilHelper.doCommandHttp(false,
				ConfigUrl.LoaningTradeRecord_GetGrabListByLoaningID, sInput,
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
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				int length = jsonArray.length();
				// Only rows whose iDzfID is 0 are added, but length counts every row; a full page
				// of 10 with 3 nonzero rows adds 7 and still counts as a full page.
				for (int i = 0; i < length; i++) {
					JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
					mLoanCompanyGrabOrderEntity = new LoanCompanyGrabOrderEntity();
					mLoanCompanyGrabOrderEntity.iDzfID = jsonObjectItem
							.getInt("iDzfID");
					if (mLoanCompanyGrabOrderEntity.iDzfID == 0) {
						mLoanCompanyGrabOrderEntity.srderNo = jsonObjectItem
								.getString("srderNo");
						// replace turns every "T" into a space, so a date-time written with a T
						// separator is shown with a space.
						mLoanCompanyGrabOrderEntity.InsertTime = jsonObjectItem
								.getString("InsertTime").replace("T", " ");
						mLoanCompanyGrabOrderEntity.TotalMoney = jsonObjectItem
								.getDouble("TotalMoney");
						mLoanCompanyGrabOrderEntity.LoaningType = jsonObjectItem
								.getString("LoaningType").trim();
						mLoanCompanyGrabOrderEntity.dRepayTime = jsonObjectItem
								.getString("dRepayTime").replace("T", " ");
						mLoanCompanyGrabOrderEntity.sName = jsonObjectItem.getString("sName").trim();
						mGrabOrderList.add(mLoanCompanyGrabOrderEntity);
					}
				}
				adapter.notifyDataSetChanged();
				// Fewer than 10 rows marks the last page: an empty list swaps the list for the
				// no-data panel, otherwise the list is shown with a toast that everything has
				// loaded. A full page leaves visibility as it was.
				if (length < 10) {
					if (mGrabOrderList != null && mGrabOrderList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_loancompany_grab_oreder
								.setVisibility(View.GONE);
						UIHelper.showToast(LoanCompanyGrabOrderActivity.this,
								"暂无抢单", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_loancompany_grab_oreder
								.setVisibility(View.VISIBLE);
						UIHelper.showToast(LoanCompanyGrabOrderActivity.this,
								"已加载完", false);
					}
				}
				ptrlv_loancompany_grab_oreder.onRefreshComplete();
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
		// On failure the dialog is closed, the refresh indicator is completed and the page
		// index is stepped back so the failed page is requested again.
		dialog.closeDialog();
		ptrlv_loancompany_grab_oreder.onRefreshComplete();
		if (iPageIndex > 1) {
			iPageIndex--;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press records the time and shows a toast, and a second press within 2000 ms exits
		// the whole app; presses at t and t+1500 exit, presses at t and t+2500 only repeat the
		// toast. Back presses return true so the activity is not closed normally.
		boolean temp = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.showToast(LoanCompanyGrabOrderActivity.this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			temp = true;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

	@Override
	protected void onResume() {
		// onCreate makes no request, so the first load happens here, and every return to the
		// foreground reloads from page 1.
		if (MyApplication.user!=null) {
			iOrgID = MyApplication.user.iOrgID;
			mGrabOrderList.clear();
			iPageIndex = 1;
			getLoanCompanyGrabOrderData();
		}
		super.onResume();
	}
}
