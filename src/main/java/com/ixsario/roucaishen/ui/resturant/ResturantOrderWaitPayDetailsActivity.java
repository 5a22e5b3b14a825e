/*
 * Shows one unpaid order fetched from the web service and lets the user go on to pay it. onCreate
 * reads the "ID" extra, and initView starts the single detail request. successCallback parses
 * "Item" into a local order and "Rows" into mGoodsList, then stores the order in
 * mResturantOtherOrderDetailsEntity and fills the labels. onClick reads that field, so the pay
 * button does nothing until a reply has been parsed.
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
 * 待支付订单详情: one unpaid order and its goods, loaded by the "ID" extra. The pay button opens the
 * settlement for this order (int "iState" 1 and "sOrderNo").
 */
public class ResturantOrderWaitPayDetailsActivity extends BaseActivity
		implements OnClickListener, HttpUtilHelperCallback {

	@ViewInject(R.id.tv_order_waitpay_details_ordernumber)
	private TextView tv_order_waitpay_details_ordernumber;
	@ViewInject(R.id.tv_order_waitpay_details_time)
	private TextView tv_order_waitpay_details_time;
	@ViewInject(R.id.tv_order_waitpay_details_name)
	private TextView tv_order_waitpay_details_name;
	@ViewInject(R.id.tv_order_waitpay_details_phone)
	private TextView tv_order_waitpay_details_phone;
	@ViewInject(R.id.tv_order_waitpay_details_adress)
	private TextView tv_order_waitpay_details_adress;
	@ViewInject(R.id.tv_order_waitpay_details_youhui)
	private TextView tv_order_waitpay_details_youhui;
	@ViewInject(R.id.tv_order_waitpay_details_totalprice)
	private TextView tv_order_waitpay_details_totalprice;
	@ViewInject(R.id.nslv_order_waitpay_details)
	private NoScrollListView nslv_order_waitpay_details;
	@ViewInject(R.id.btn_order_waitpay_details_pay)
	private Button btn_order_waitpay_details_pay;

	/**
	 * Holds the same list instance as mGoodsList, so the rows parsed into that list appear after
	 * notifyDataSetChanged.
	 */
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
	private List<SupplierBillGoodsEntity> mGoodsList;
	/**
	 * A scratch reference; every row gets a fresh entity before it is added.
	 */
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
	/**
	 * Stays null until a reply is parsed, and onClick returns early while it is null.
	 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;

	/**
	 * Reports its reply to this activity's successCallback or errorCallback.
	 */
	private HttpUtilHelper utilHelper;
	/**
	 * Back cannot cancel it (false); both callbacks close it.
	 */
	private UtilProgressDialog dialog;
	/**
	 * Order id from the "ID" extra, or 0 when the extra is absent; it is sent as is.
	 */
	private int ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_waitpay_details);
		MyApplication.addActivity(this);
		// Must follow setContentLayout, which supplies the views being bound, and precede
		// initView, which uses them.
		ViewUtils.inject(this);
		ID = this.getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		setTitle("待支付订单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		nslv_order_waitpay_details
				.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);
		// Unlike on the confirm-details screen, the button is active from the start; the null
		// check in onClick covers the time before the reply arrives.
		btn_order_waitpay_details_pay.setOnClickListener(this);
		getOtherOrderDetailsData();
	}

	/**
	 * Opens the settlement's existing-order mode, which pays this order from the balance; this
	 * screen closes so that going back from there returns to the order list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_waitpay_details_pay:
			if (mResturantOtherOrderDetailsEntity == null)
				return;
			Intent intent = new Intent(this, ResturantSettlementActivity.class);
			// iState goes as the int 1, and the order is identified to the settlement screen by
			// sOrderNo rather than by ID.
			intent.putExtra("iState", 1);
			intent.putExtra("sOrderNo", mResturantOtherOrderDetailsEntity.sOrderNo);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void getOtherOrderDetailsData() {
		// Hand-built JSON with both numbers quoted, for example {"ID": "15","iClientID": "7"}.
		// MyApplication.user must be non-null here.
		String sInput = "{\"ID\": \"" + ID + "\",\"iClientID\": \""
				+ MyApplication.user.ID + "\"}";
		// Tab 0 is handed back to the callbacks and matches case 0 in successCallback.
		utilHelper.doCommandHttp(false,
				ConfigUrl.Order_GetDetailByClient, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void successCallback(int tab, String result) {
		// Closed before parsing, so a parse failure cannot leave it showing.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			// A missing key or a wrong type throws JSONException before the order is stored, which
			// leaves the pay button inert.
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject itemobject = jsonObject.getJSONObject("Item");
				// Reads fewer fields than the confirm-details screen: no pickup, pay mode, pay
				// time or state, because this screen has no labels for them.
				ResturantOtherOrderDetailsEntity order = new ResturantOtherOrderDetailsEntity();
				order.ID = itemobject.getInt("ID");
				order.sOrderNo = itemobject.getString("sOrderNo");
				order.sUserName = itemobject.getString("sUserName");
				order.sUserPhone = itemobject.getString("sUserPhone");
				order.sUserAddress = itemobject.getString("sUserAddress");
				// Turns the "T" in the server's timestamp into a space; every "T" in the string is
				// replaced.
				order.dBookTime = itemobject.getString("dBookTime").replace("T", " ");
				order.dTotalDiscount = itemobject.getDouble("dTotalDiscount");
				order.dTotalPayable = itemobject.getDouble("dTotalPayable");

				// One object per good; an empty array still lets the order be stored and shown.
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
				// One refresh after all the rows have been added.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
				// Set only after a full parse, so the pay button works only on a shown order.
				mResturantOtherOrderDetailsEntity = order;

				tv_order_waitpay_details_ordernumber.setText(order.sOrderNo);
				tv_order_waitpay_details_time.setText(order.dBookTime);
				tv_order_waitpay_details_name.setText(order.sUserName);
				tv_order_waitpay_details_phone.setText(order.sUserPhone);
				tv_order_waitpay_details_adress.setText(order.sUserAddress);
				// dTotalDiscount is shown as sent, through Utils.setTwocount.
				tv_order_waitpay_details_youhui.setText("￥ "
						+ Utils.setTwocount(order.dTotalDiscount));
				// 合计 is the total before discount, as on the other order screens.
				tv_order_waitpay_details_totalprice.setText("￥ "
						+ Utils.setTwocount(order.dTotalPayable + order.dTotalDiscount));
			} catch (JSONException e) {
				// A parse failure is only logged; the dialog is already closed.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * A failed request only closes the dialog; the order stays null, so the pay button does
	 * nothing.
	 */
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}
}
