/*
 * Lists the logged-in supplier's orders in a pull-to-refresh list, filtered by one of three state
 * tabs and loaded 10 per page from the server. Tab changes, pull gestures and onResume set iState
 * and iPageIndex and call getOrderData. The tab-0 response in successCallback appends parsed rows
 * to mOrderList, which the adapter shares, and goods totals to mTotalGoodsList, which the summary
 * button passes to SupplierOrderTotalActivity. Reloads from the tabs, from pull-down and for state
 * "1" in onResume reset the page to 1 and clear both lists before requesting, so pages never mix
 * across filters. Tapping a row opens a detail screen chosen by that order's state.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.MyOrderWaitPayAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantOrderEntity;
import com.ixsario.roucaishen.entity.SupplierTotalGoodsEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierOrderActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		HttpUtilHelper.HttpUtilHelperCallback, ListViewItemCallback {
	@ViewInject(R.id.rg_supplier_order_one)
	private RadioButton rg_supplier_order_one;
	@ViewInject(R.id.rg_supplier_order_two)
	private RadioButton rg_supplier_order_two;
	@ViewInject(R.id.rg_supplier_order_three)
	private RadioButton rg_supplier_order_three;
	@ViewInject(R.id.btn_supplier_order_summary)
	private Button btn_supplier_order_summary;
	@ViewInject(R.id.ptrlv_supplier_order)
	private PullToRefreshListView ptrlv_supplier_order;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	private MyOrderWaitPayAdapter mMyOrderWaitPayAdapter;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * One-based page number sent to the server; pull-up increments it, and every reset path sets
	 * it back to 1.
	 */
	private int iPageIndex = 1;
	/**
	 * State filter sent verbatim in the request; the tabs set "1", "2,5" or "3", and "2,5" asks
	 * for two states in one request.
	 */
	private String iState;
	private int iSupplierID;
	/**
	 * Shared with the adapter and only ever cleared in place, never replaced, so the adapter keeps
	 * seeing the same list.
	 */
	private List<ResturantOrderEntity> mOrderList;
	private ResturantOrderEntity mResturantOrderEntity;
	/**
	 * Accumulates the goods totals of every loaded page until the next reset.
	 */
	private List<SupplierTotalGoodsEntity> mTotalGoodsList;
	private SupplierTotalGoodsEntity mSupplierTotalGoodsEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_supplier_order);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);

		// A missing or empty extra falls back to state "1", the first tab.
		iState = this.getIntent().getStringExtra("iState");
		if (!Utils.hasText(iState))
			iState = "1";

		// Without a logged-in user initView never runs; onResume checks the same condition before
		// touching the lists.
		if (MyApplication.user != null) {
			iSupplierID = MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("我的订单");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mOrderList = new ArrayList<ResturantOrderEntity>();
		mTotalGoodsList = new ArrayList<SupplierTotalGoodsEntity>();
		// The activity is passed as ListViewItemCallback, so row taps come back to
		// listViewItemClick.
		mMyOrderWaitPayAdapter = new MyOrderWaitPayAdapter(this, this,
				mOrderList);
		ptrlv_supplier_order.setAdapter(mMyOrderWaitPayAdapter);
		ptrlv_supplier_order
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1 with empty lists.
						iPageIndex = 1;
						mOrderList.clear();
						mTotalGoodsList.clear();
						getOrderData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page without clearing, so its rows are
						// appended.
						iPageIndex = iPageIndex + 1;
						getOrderData();
					}
				});
		rg_supplier_order_one.setOnCheckedChangeListener(this);
		rg_supplier_order_two.setOnCheckedChangeListener(this);
		rg_supplier_order_three.setOnCheckedChangeListener(this);
		btn_supplier_order_summary.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_supplier_order_summary:
			Intent total = new Intent(this, SupplierOrderTotalActivity.class);
			// ArrayList is Serializable, so the accumulated totals travel in the intent.
			total.putExtra("mTotalGoodsList", (Serializable) mTotalGoodsList);
			startActivity(total);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every checked branch unchecks the other two buttons. Those calls re-enter here with
		// isChecked false, which is ignored, so there is no loop. Tab two leaves the summary
		// button's visibility to successCallback.
		switch (buttonView.getId()) {
		case R.id.rg_supplier_order_one:
			if (isChecked) {
				iState = "1";
				iPageIndex = 1;
				btn_supplier_order_summary.setVisibility(View.GONE);
				rg_supplier_order_two.setChecked(false);
				rg_supplier_order_three.setChecked(false);
				mOrderList.clear();
				mTotalGoodsList.clear();
				getOrderData();
				ptrlv_supplier_order.setAdapter(mMyOrderWaitPayAdapter);
			}
			break;

		case R.id.rg_supplier_order_two:
			if (isChecked) {
				iState = "2,5";
				iPageIndex = 1;
				rg_supplier_order_one.setChecked(false);
				rg_supplier_order_three.setChecked(false);
				mOrderList.clear();
				mTotalGoodsList.clear();
				getOrderData();
				ptrlv_supplier_order.setAdapter(mMyOrderWaitPayAdapter);
			}
			break;

		case R.id.rg_supplier_order_three:
			if (isChecked) {
				iState = "3";
				iPageIndex = 1;
				btn_supplier_order_summary.setVisibility(View.GONE);
				rg_supplier_order_one.setChecked(false);
				rg_supplier_order_two.setChecked(false);
				mOrderList.clear();
				mTotalGoodsList.clear();
				getOrderData();
				ptrlv_supplier_order.setAdapter(mMyOrderWaitPayAdapter);
			}
			break;

		default:
			break;
		}
	}

	public void getOrderData() {
		// JSON is assembled by concatenation, with every value quoted as a string. For example,
		// state "2,5", supplier 7 and page 2 give {"iState": "2,5","ID": "7","conditionList":
		// {"iPageIndex": "2","iPageSize": "10"}}.
		String sInput = "{\"iState\": \"" + iState + "\",\"ID\": \""
				+ iSupplierID + "\",\"conditionList\": {\"iPageIndex\": \""
				+ iPageIndex + "\",\"iPageSize\": \"" + 10 + "\"}}";
		// Tab 0 tags this request so successCallback can recognize its response.
		utilHelper.doCommandHttp(false,
				ConfigUrl.Order_SupplierGetListByState, sInput,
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
				// Both "rows" and "totalGoodsRows" are required. A missing key throws
				// JSONException, which skips the rest of the try block, including
				// onRefreshComplete.
				JSONArray list = jsonObject.getJSONArray("rows");
				int length = list.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = list.getJSONObject(i);
					mResturantOrderEntity = new ResturantOrderEntity();
					mResturantOrderEntity.ID = item.getInt("ID");
					mResturantOrderEntity.sOrderNo = item.getString("sOrderNo");
					// The "T" between date and time becomes a space, so "…T10:30:00" reads "…
					// 10:30:00".
					mResturantOrderEntity.dBookTime = item.getString(
							"dBookTime").replace("T", " ");
					mResturantOrderEntity.dTotalPayable = item
							.getDouble("dTotalPayable");
					mResturantOrderEntity.dTotalDiscount = item
							.getDouble("dTotalDiscount");
					mResturantOrderEntity.dFreight = item.getDouble("dFreight");
					mResturantOrderEntity.iState = item.getInt("iState");
					mResturantOrderEntity.userType = 1;
					mOrderList.add(mResturantOrderEntity);
				}
				
				JSONArray goods = jsonObject.getJSONArray("totalGoodsRows");
				int length1 = goods.length();
				for (int j = 0; j < length1; j++) {
					JSONObject good = goods.getJSONObject(j);
					mSupplierTotalGoodsEntity = new SupplierTotalGoodsEntity();
					mSupplierTotalGoodsEntity.iAmount = good.getInt("iAmount");
					mSupplierTotalGoodsEntity.sGooodsName = good.getString("sGooodsName");
					mTotalGoodsList.add(mSupplierTotalGoodsEntity);
				}
				
				mMyOrderWaitPayAdapter.notifyDataSetChanged();
				// length counts only this page's rows. For example, page 3 returning 4 rows leaves
				// the list visible and shows "已加载完" because 4 < 10, while a full page of 10 shows
				// no toast.
				if (length <= 10) {
					// An empty list here means no page has returned any order since the last
					// reset.
					if (mOrderList != null && mOrderList.size() == 0){
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_supplier_order.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无订单记录", false);
					} else {
						// The summary button appears only on the "2,5" tab.
						if (iState.equals("2,5")) {
							btn_supplier_order_summary.setVisibility(View.VISIBLE);
						}
						rl_nodata.setVisibility(View.GONE);
						ptrlv_supplier_order.setVisibility(View.VISIBLE);
						if (length < 10) {
							UIHelper.showToast(this, "已加载完", false);
						}
					}
				}
				ptrlv_supplier_order.onRefreshComplete();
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
		// On failure the lists stay as they were, but a page index already incremented by pull-up
		// stays incremented.
		ptrlv_supplier_order.onRefreshComplete();
	}

	@Override
	public void listViewItemClick(View v) {
		// The clicked view's tag is read as the row position in mOrderList.
		int position = (Integer) v.getTag();
		// States 2 and 5 open the same wait-confirm screen, and states other than 1, 2, 3 and 5 do
		// nothing. Only state 1 uses startActivityForResult, with request code 2.
		switch (mOrderList.get(position).iState) {
		case 1:
			Intent alreadyPay = new Intent(this,
					SupplierOrderAlreadyPayDetailsActivity.class);
			alreadyPay.putExtra("ID", mOrderList.get(position).ID);
			startActivityForResult(alreadyPay, 2);
			break;
		case 2:
			Intent confirm = new Intent(this,
					SupplierOrderWaitConfirmDetailsActivity.class);
			confirm.putExtra("ID", mOrderList.get(position).ID);
			startActivity(confirm);
			break;
		case 3:
			Intent Complete = new Intent(this,
					SupplierOrderCompleteDetailsActivity.class);
			Complete.putExtra("ID", mOrderList.get(position).ID);
			startActivity(Complete);
			break;
		case 5:
			Intent refuse = new Intent(this,
					SupplierOrderWaitConfirmDetailsActivity.class);
			refuse.putExtra("ID", mOrderList.get(position).ID);
			startActivity(refuse);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful confirm on the paid-details screen returns iState "2,5". This runs before
		// onResume, which then selects tab two; a back press gives null data and keeps the current
		// state.
		if (requestCode == 2) {
			if (data != null) {
				iState = data.getStringExtra("iState");
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so the first load happens here. State "1" reloads
		// directly. "2,5" goes through setChecked(true), which fires onCheckedChanged only if that
		// button was not already checked. State "3" triggers no reload here.
		if (MyApplication.user != null) {
			iSupplierID = MyApplication.user.ID;
			iPageIndex = 1;
			if (iState.equals("1")) {
				mOrderList.clear();
				mTotalGoodsList.clear();
				getOrderData();
			} else if (iState.equals("2,5")) {
				rg_supplier_order_two.setChecked(true);
			}
		}
		super.onResume();
	}
}
