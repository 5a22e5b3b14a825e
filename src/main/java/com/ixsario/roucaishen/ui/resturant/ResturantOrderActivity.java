/*
 * Lists the signed-in client's orders page by page, filtered by a state code sent to the server.
 * Four radio buttons each set that code and reload from page 1, pull-down reloads, and pull-up
 * appends the next page. Every load goes through getQuoteData, and successCallback parses the rows
 * into the single shared mOrderList that both adapters display. Tapping a row opens a details
 * screen chosen by that order's own state. onActivityResult may replace the filter code, which
 * onResume then uses to reload and reselect the matching tab.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.MyOrderQiuGouAdapter;
import com.ixsario.roucaishen.adapter.MyOrderWaitPayAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantOrderEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.HttpUtilHelper.HttpUtilHelperCallback;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshBase.OnRefreshListener2;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantOrderActivity extends BaseActivity implements
		OnCheckedChangeListener, HttpUtilHelperCallback, ListViewItemCallback {

	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	@ViewInject(R.id.ptrlv_my_order)
	private PullToRefreshListView ptrlv_my_order;

	@ViewInject(R.id.rg_my_order_one)
	private RadioButton rg_my_order_one;
	@ViewInject(R.id.rg_my_order_two)
	private RadioButton rg_my_order_two;
	@ViewInject(R.id.rg_my_order_three)
	private RadioButton rg_my_order_three;
	@ViewInject(R.id.rg_my_order_four)
	private RadioButton rg_my_order_four;

	/**
	 * Both adapters wrap mOrderList itself, so clearing or appending to the list changes what
	 * either one shows; the wait-pay adapter stays null until a tab other than the first has been
	 * checked.
	 */
	private MyOrderQiuGouAdapter mMyOrderQiuGouAdapter;
	private MyOrderWaitPayAdapter mMyOrderWaitPayAdapter;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private List<ResturantOrderEntity> mOrderList;
	private ResturantOrderEntity mResturantOrderEntity;
	/**
	 * 1-based page number sent to the server; pull-up raises it and errorCallback lowers it again
	 * after a failed request.
	 */
	private int iPageIndex = 1;
	private int iClientID;
	/**
	 * Server filter code: "4", "0", "1,2,5" or "3" as set by the tabs, or whatever the launching
	 * intent or a details screen supplies; whether it equals "4" also decides which adapter
	 * successCallback refreshes.
	 */
	private String iState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_my_order);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		iState = this.getIntent().getStringExtra("iState");
		// An absent or empty extra falls back to "4", the same code the first tab sets.
		if (!Utils.hasText(iState)) {
			iState = "4";
		}
		// Without a logged-in user nothing is wired up and no list is loaded; onResume checks the
		// same condition before touching the views.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("我的订单");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mOrderList = new ArrayList<ResturantOrderEntity>();
		rg_my_order_one.setOnCheckedChangeListener(this);
		rg_my_order_two.setOnCheckedChangeListener(this);
		rg_my_order_three.setOnCheckedChangeListener(this);
		rg_my_order_four.setOnCheckedChangeListener(this);
		// No request is made here; the first load happens in onResume, which Android calls after
		// onCreate.
		mMyOrderQiuGouAdapter = new MyOrderQiuGouAdapter(this, this, mOrderList);
		ptrlv_my_order.setAdapter(mMyOrderQiuGouAdapter);
		ptrlv_my_order
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Refresh restarts at page 1 and empties the list so the new rows replace
						// the old ones instead of following them.
						iPageIndex = 1;
						mOrderList.clear();
						getQuoteData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is appended after the rows already in mOrderList; if the
						// request fails, errorCallback undoes this increment.
						iPageIndex++;
						getQuoteData();
					}
				});
	}

	/**
	 * The four buttons are kept mutually exclusive by hand: checking one unchecks the other three,
	 * and those unchecks come back here with isChecked false and do nothing, so only the newly
	 * checked tab triggers a load.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rg_my_order_one:
			if (isChecked) {
				iState = "4";
				iPageIndex = 1;
				ptrlv_my_order.setAdapter(mMyOrderQiuGouAdapter);
				mOrderList.clear();
				getQuoteData();
				rg_my_order_two.setChecked(false);
				rg_my_order_three.setChecked(false);
				rg_my_order_four.setChecked(false);
			}
			break;
		case R.id.rg_my_order_two:
			if (isChecked) {
				iState = "0";
				iPageIndex = 1;
				// A fresh wait-pay adapter is built on the same list each time tabs two to four
				// are chosen; tab one reuses the adapter created in initView.
				mMyOrderWaitPayAdapter = new MyOrderWaitPayAdapter(this, this,
						mOrderList);
				ptrlv_my_order.setAdapter(mMyOrderWaitPayAdapter);
				mOrderList.clear();
				getQuoteData();
				rg_my_order_one.setChecked(false);
				rg_my_order_three.setChecked(false);
				rg_my_order_four.setChecked(false);
			}
			break;
		case R.id.rg_my_order_three:
			if (isChecked) {
				iState = "1,2,5";
				iPageIndex = 1;
				mMyOrderWaitPayAdapter = new MyOrderWaitPayAdapter(this, this,
						mOrderList);
				ptrlv_my_order.setAdapter(mMyOrderWaitPayAdapter);
				mOrderList.clear();
				getQuoteData();
				rg_my_order_one.setChecked(false);
				rg_my_order_two.setChecked(false);
				rg_my_order_four.setChecked(false);
			}
			break;
		case R.id.rg_my_order_four:
			if (isChecked) {
				iState = "3";
				iPageIndex = 1;
				mMyOrderWaitPayAdapter = new MyOrderWaitPayAdapter(this, this,
						mOrderList);
				ptrlv_my_order.setAdapter(mMyOrderWaitPayAdapter);
				mOrderList.clear();
				getQuoteData();
				rg_my_order_one.setChecked(false);
				rg_my_order_three.setChecked(false);
				rg_my_order_two.setChecked(false);
			}
			break;
		}
	}

	public void getQuoteData() {
		// Request body built by string concatenation with every value quoted; page size is fixed
		// at 10, matching the 10-row checks in successCallback. For state "0", client 7 and page 2
		// it gives {"iState": "0","iClientID": "7","conditionList": {"iPageIndex":
		// "2","iPageSize": "10"}}.
		String sInput = "{\"iState\": \"" + iState + "\"," + "\"iClientID\": \""
				+ iClientID + "\","
				+ "\"conditionList\": {\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}" + "}";
		// Tab 0 is the only tag this class sends, so successCallback handles only that case.
		utilHelper.doCommandHttp(false,
				ConfigUrl.Order_GetPageListByState, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				int count = jsonArray.length();
				// Each row becomes a new entity appended to mOrderList, so on pull-up the rows of
				// earlier pages stay in front of the new ones.
				for (int i = 0; i < count; i++) {
					JSONObject itemobject = jsonArray.getJSONObject(i);
					mResturantOrderEntity = new ResturantOrderEntity();
					mResturantOrderEntity.ID = itemobject.getInt("ID");
					mResturantOrderEntity.sOrderNo = itemobject
							.getString("sOrderNo");
					mResturantOrderEntity.dBookTime = itemobject
							.getString("dBookTime").replace("T", " ");
					mResturantOrderEntity.dTotalPayable = itemobject
							.getDouble("dTotalPayable");
					mResturantOrderEntity.dTotalDiscount = itemobject
							.getDouble("dTotalDiscount");
					mResturantOrderEntity.dFreight = itemobject
							.getDouble("dFreight");
					mResturantOrderEntity.iState = itemobject.getInt("iState");
					mResturantOrderEntity.userType = 0;
					mOrderList.add(mResturantOrderEntity);
				}
				// The adapter refreshed is chosen by the current filter code, not by which adapter
				// the list view currently holds.
				if (iState.equals("4"))
					mMyOrderQiuGouAdapter.notifyDataSetChanged();
				else
					mMyOrderWaitPayAdapter.notifyDataSetChanged();
				// Page size is 10. When a page brings back 10 rows or fewer, an empty total list
				// shows the no-data view; otherwise the list shows, with an end-of-list toast
				// when fewer than 10 rows came back.
				if (count <= 10) {
					if (mOrderList != null && mOrderList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_my_order.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无订单记录", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_my_order.setVisibility(View.VISIBLE);
						if (count < 10)
							UIHelper.showToast(this, "已加载完", false);
					}
				}
				// Reached only when parsing succeeds; the catch below also ends the pull
				// indicator.
				ptrlv_my_order.onRefreshComplete();
			} catch (JSONException e) {
				// A missing or mistyped key stops parsing at that row; rows parsed before it are
				// already in mOrderList, but no adapter is notified.
				e.printStackTrace();
				ptrlv_my_order.onRefreshComplete();
				UIHelper.showToast(this, "加载失败", false);
			}
			break;
		}
	}

	public void errorCallback(int tab) {
		dialog.closeDialog();
		// Rolls back the pull-up increment so the next pull-up asks for the same page again: a
		// failed page 3 leaves iPageIndex at 2, and the next pull-up requests 3 again. Page 1 is
		// never lowered.
		if (iPageIndex > 1)
			iPageIndex--;
		ptrlv_my_order.onRefreshComplete();
	}

	public void listViewItemClick(View v) {
		// Row position is read from the view's tag, which must be an Integer index into
		// mOrderList.
		int position = (Integer) v.getTag();
		// The screen opened depends on the row's own state, not on the tab filter: 0 opens the
		// wait-pay details, 1, 2 and 5 share the wait-confirm details, 3 opens the completed
		// details and 4 the QiuGou details. Only screens started with request code 2 can hand back
		// a new filter in onActivityResult.
		switch (mOrderList.get(position).iState) {
		case 0:
			Intent intentWaitPay = new Intent(this,
					ResturantOrderWaitPayDetailsActivity.class);
			intentWaitPay.putExtra("ID", mOrderList.get(position).ID);
			startActivityForResult(intentWaitPay, 2);
			break;
		case 1:
			Intent intentWaitSend = new Intent(this,
					ResturantOrderWaitConfirmDetailsActivity.class);
			intentWaitSend.putExtra("ID", mOrderList.get(position).ID);
			startActivityForResult(intentWaitSend, 2);
			break;
		case 2:
			Intent intentWaitConfirm = new Intent(this,
					ResturantOrderWaitConfirmDetailsActivity.class);
			intentWaitConfirm.putExtra("ID", mOrderList.get(position).ID);
			startActivityForResult(intentWaitConfirm, 2);
			break;
		case 3:
			Intent intentComplete = new Intent(this,
					ResturantOrderCompleteDetailsActivity.class);
			intentComplete.putExtra("ID", mOrderList.get(position).ID);
			startActivity(intentComplete);
			break;
		case 4:
			Intent intentQiuGou = new Intent(this,
					ResturantOrderQiuGouDetailsActivity.class);
			intentQiuGou.putExtra("ID", mOrderList.get(position).ID);
			startActivity(intentQiuGou);
			break;
		case 5:
			Intent intentRefuse = new Intent(this,
					ResturantOrderWaitConfirmDetailsActivity.class);
			intentRefuse.putExtra("ID", mOrderList.get(position).ID);
			startActivityForResult(intentRefuse, 2);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// A returned intent replaces the filter code with its iState extra; onResume, which
			// runs after this when the activity comes back, then reloads with it.
			if (data != null)
				iState = data.getStringExtra("iState");
			break;
		}
	}

	protected void onResume() {
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			// Every return to the screen reloads from page 1.
			iPageIndex = 1;
			// Codes "4" and "0" reload directly without changing which tab is checked.
			if (iState.equals("4")) {
				mOrderList.clear();
				getQuoteData();
			} else if (iState.equals("1,2,5")) {
				if (rg_my_order_three.isChecked()) {
					mOrderList.clear();
					getQuoteData();
				} else
					rg_my_order_three.setChecked(true);
			} else if (iState.equals("3")) {
				if (rg_my_order_four.isChecked()) {
					mOrderList.clear();
					getQuoteData();
				} else
					rg_my_order_four.setChecked(true);
			} else if (iState.equals("0")) {
				mOrderList.clear();
				getQuoteData();
			}
		}
		super.onResume();
	}
}
