/*
 * Shows the details of one paid order fetched from the web service and lets the user go on to
 * confirm receipt. onCreate reads the "ID" extra, and initView wires the list adapter and starts
 * the single detail request. successCallback parses the reply's "Item" object into
 * mResturantOtherOrderDetailsEntity and its "Rows" array into mGoodsList, fills the labels, and
 * reveals the continue button unless the state is 1. The button opens the delivery screen for a
 * result, and onActivityResult passes a completed receipt back to this screen's caller before
 * finishing.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.RestuantMyOrderWaitPayDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantOtherOrderDetailsEntity;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.HttpUtilHelper.HttpUtilHelperCallback;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待确认订单详情: a paid order (state 1 to ship, 2 shipped, 5 refused) loaded by the "ID" extra. A
 * shipped or refused order can be received through ResturantOrderConfirmDeliveryActivity; once
 * received this screen returns "iState" "3" so the list shows the completed orders.
 */
public class ResturantOrderWaitConfirmDetailsActivity extends BaseActivity
		implements OnClickListener, HttpUtilHelperCallback {

	/**
	 * Request code for the delivery screen. onActivityResult acts only when this code comes back
	 * together with result code 3, so any other request code or result leaves this screen open.
	 */
	private static final int CONFIRM_DELIVERY = 3;

	@ViewInject(R.id.tv_order_waitconfirm_details_ordernumber)
	private TextView tv_order_waitconfirm_details_ordernumber;
	@ViewInject(R.id.tv_order_waitconfirm_details_time)
	private TextView tv_order_waitconfirm_details_time;
	@ViewInject(R.id.tv_order_waitconfirm_details_name)
	private TextView tv_order_waitconfirm_details_name;
	@ViewInject(R.id.tv_order_waitconfirm_details_phone)
	private TextView tv_order_waitconfirm_details_phone;
	@ViewInject(R.id.tv_order_waitconfirm_details_adress)
	private TextView tv_order_waitconfirm_details_adress;
	@ViewInject(R.id.tv_order_waitconfirm_details_delivery)
	private TextView tv_order_waitconfirm_details_delivery;
	@ViewInject(R.id.tv_order_waitconfirm_details_youhui)
	private TextView tv_order_waitconfirm_details_youhui;
	@ViewInject(R.id.tv_order_waitconfirm_details_totalprice)
	private TextView tv_order_waitconfirm_details_totalprice;
	@ViewInject(R.id.tv_order_waitconfirm_details_pay_time)
	private TextView tv_order_waitconfirm_details_pay_time;
	@ViewInject(R.id.tv_order_waitconfirm_details_pay_way)
	private TextView tv_order_waitconfirm_details_pay_way;
	@ViewInject(R.id.tv_order_waitconfirm_details_pay_totalprice)
	private TextView tv_order_waitconfirm_details_pay_totalprice;
	@ViewInject(R.id.nslv_order_waitconfirm_details)
	private NoScrollListView nslv_order_waitconfirm_details;
	@ViewInject(R.id.btn_order_waitconfirm_details_continue)
	private Button btn_order_waitconfirm_details_continue;

	/**
	 * The adapter holds the same list instance as mGoodsList, so successCallback adds rows to that
	 * list and then calls notifyDataSetChanged instead of handing the adapter a new list.
	 */
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
	private List<SupplierBillGoodsEntity> mGoodsList;
	/**
	 * A scratch reference reused while parsing; each loop pass assigns a fresh entity before
	 * adding it, so the list entries are distinct objects.
	 */
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
	/**
	 * Null until a reply is parsed. onClick reads its ID, which relies on the continue button
	 * becoming visible only at the end of a fully parsed reply.
	 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;

	/**
	 * Sends the detail request; because this activity is passed as the callback, the reply arrives
	 * in successCallback or errorCallback.
	 */
	private HttpUtilHelper utilHelper;
	/**
	 * The false argument means Back cannot cancel the loading dialog; both callbacks close it.
	 */
	private UtilProgressDialog dialog;
	/**
	 * Order id from the "ID" extra. It is 0 when the extra is absent, and that 0 is still sent in
	 * the request.
	 */
	private int ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_waitconfirm_details);
		MyApplication.addActivity(this);
		// Must run after setContentLayout, because the annotated views are looked up in the layout
		// just set, and before initView, which uses them.
		ViewUtils.inject(this);
		ID = this.getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		setTitle("待确认订单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		nslv_order_waitconfirm_details
				.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);
		// Shown once the loaded order turns out to be shipped or refused.
		btn_order_waitconfirm_details_continue.setVisibility(View.GONE);
		btn_order_waitconfirm_details_continue.setOnClickListener(this);
		// Starts the only request this screen makes; the labels and list stay empty until its
		// reply arrives.
		getOtherOrderDetailsData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_waitconfirm_details_continue:// 确认收货
			Intent intent = new Intent(this,
					ResturantOrderConfirmDeliveryActivity.class);
			// Passes the ID read from the reply, not the one from the intent extra.
			intent.putExtra("ID", mResturantOtherOrderDetailsEntity.ID);
			// Started for a result so that onActivityResult can learn whether the goods were
			// received.
			startActivityForResult(intent, CONFIRM_DELIVERY);
			break;
		}
	}

	/**
	 * The delivery screen answers result code 3 after the goods were received; cancelling there
	 * leaves this screen as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CONFIRM_DELIVERY && resultCode == 3) {
			Intent intent = new Intent();
			// iState travels here as the String "3", unlike the int extras used elsewhere; a
			// caller that reads it with getIntExtra would get its default value instead.
			intent.putExtra("iState", "3");
			// Result code 2 goes to whoever started this screen for a result, and finishing right
			// after this delivers it.
			setResult(2, intent);
			finish();
		}
	}

	public void getOtherOrderDetailsData() {
		// The request body is JSON built by hand, with both numbers written as quoted strings. For
		// example, ID 15 and client 7 give {"ID": "15","iClientID": "7"}. MyApplication.user must
		// be non-null here, or building the body throws.
		String sInput = "{\"ID\": \"" + ID + "\",\"iClientID\": \""
				+ MyApplication.user.ID + "\"}";
		// Tab 0 is handed back to the callbacks, which is why successCallback handles case 0.
		utilHelper.doCommandHttp(false,
				ConfigUrl.Order_GetDetailByClient, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so it does not stay up even when the parsing below
		// fails.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			// Any missing key or wrongly typed value throws JSONException at that point and skips
			// everything after it, so the button stays hidden.
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject itemobject = jsonObject.getJSONObject("Item");
				mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
				mResturantOtherOrderDetailsEntity.ID = itemobject.getInt("ID");
				mResturantOtherOrderDetailsEntity.sOrderNo = itemobject.getString("sOrderNo");
				mResturantOtherOrderDetailsEntity.sUserName = itemobject.getString("sUserName");
				mResturantOtherOrderDetailsEntity.sUserPhone = itemobject.getString("sUserPhone");
				mResturantOtherOrderDetailsEntity.sUserAddress = itemobject.getString("sUserAddress");
				// Turns the "T" between date and time in the server's timestamp into a space.
				// String.replace changes every "T" in the string.
				mResturantOtherOrderDetailsEntity.dBookTime = itemobject.getString("dBookTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.dTotalDiscount = itemobject.getDouble("dTotalDiscount");
				mResturantOtherOrderDetailsEntity.dTotalPayable = itemobject.getDouble("dTotalPayable");
				mResturantOtherOrderDetailsEntity.bIsSelfPickup = itemobject.getBoolean("bIsSelfPickup");
				mResturantOtherOrderDetailsEntity.iPayMode = itemobject.getInt("iPayMode");
				mResturantOtherOrderDetailsEntity.dPayTime = itemobject.getString("dPayTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.iState = itemobject.getInt("iState");

				// One object per ordered good; an empty array leaves the list empty while the
				// labels are still filled.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					mSupplierBillGoodsEntity.sGoodsName = item.getString("sGooodsName");
					mSupplierBillGoodsEntity.iAmount = item.getInt("iAmount");
					mSupplierBillGoodsEntity.dPrice = item.getDouble("dGoodsPrice");
					mSupplierBillGoodsEntity.sPic = item.getString("sPic");
					mSupplierBillGoodsEntity.sCompanyName = item.getString("sCompanyName");
					mGoodsList.add(mSupplierBillGoodsEntity);
				}
				// A single notify after the loop refreshes the list once for all rows.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();

				tv_order_waitconfirm_details_ordernumber.setText(mResturantOtherOrderDetailsEntity.sOrderNo);
				tv_order_waitconfirm_details_time.setText(mResturantOtherOrderDetailsEntity.dBookTime);
				tv_order_waitconfirm_details_name.setText(mResturantOtherOrderDetailsEntity.sUserName);
				tv_order_waitconfirm_details_phone.setText(mResturantOtherOrderDetailsEntity.sUserPhone);
				tv_order_waitconfirm_details_adress.setText(mResturantOtherOrderDetailsEntity.sUserAddress);
				tv_order_waitconfirm_details_youhui.setText("￥ "
						+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalDiscount));
				// 合计 adds the discount back onto the payable amount. With payable 90 and discount
				// 10, 合计 shows 100 after Utils.setTwocount, while the paid total below shows 90.
				tv_order_waitconfirm_details_totalprice.setText("￥ "
						+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable
								+ mResturantOtherOrderDetailsEntity.dTotalDiscount));
				tv_order_waitconfirm_details_pay_time.setText(mResturantOtherOrderDetailsEntity.dPayTime);
				tv_order_waitconfirm_details_pay_totalprice.setText("￥ "
						+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable));
				if (mResturantOtherOrderDetailsEntity.bIsSelfPickup) {
					tv_order_waitconfirm_details_delivery.setText("自提");
				} else {
					tv_order_waitconfirm_details_delivery.setText("配送到店");
				}
				// Pay modes other than 0 and 1 leave the pay-way label with whatever text the
				// layout holds.
				if (mResturantOtherOrderDetailsEntity.iPayMode == 0) {
					tv_order_waitconfirm_details_pay_way.setText("余额支付");
				} else if (mResturantOtherOrderDetailsEntity.iPayMode == 1) {
					tv_order_waitconfirm_details_pay_way.setText("垫资支付");
				}
				// An order still waiting to be shipped (state 1) cannot be received yet.
				if (mResturantOtherOrderDetailsEntity.iState != 1) {
					btn_order_waitconfirm_details_continue.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// A parse failure is only logged; the dialog is already closed, and the screen
				// stays partly filled.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * A failed request only closes the dialog. Nothing is retried, and the continue button stays
	 * hidden.
	 */
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}
}
