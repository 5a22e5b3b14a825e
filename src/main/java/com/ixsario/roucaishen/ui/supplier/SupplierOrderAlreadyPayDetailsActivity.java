/*
 * Shows one paid order's details and lets the supplier confirm it. The order ID arrives in the
 * intent, and initView requests the details with tab 0. successCallback builds
 * mResturantOtherOrderDetailsEntity, appends goods rows to the list shared with the adapter, and
 * fills the text views. The confirm button sends the loaded entity's ID with tab 1. On success the
 * screen returns result code 2 with iState "2,5" to SupplierOrderActivity and finishes. The map
 * button passes the delivery address to MapNavigationActivity.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.RestuantMyOrderWaitPayDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantOtherOrderDetailsEntity;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.MapNavigationActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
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

public class SupplierOrderAlreadyPayDetailsActivity extends BaseActivity
		implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.tv_supplier_order_already_pay_resturantname)
	private TextView tv_supplier_order_already_pay_resturantname;
	@ViewInject(R.id.tv_supplier_order_already_pay_ordernumber)
	private TextView tv_supplier_order_already_pay_ordernumber;
	@ViewInject(R.id.tv_supplier_order_already_pay_ordertime)
	private TextView tv_supplier_order_already_pay_ordertime;
	@ViewInject(R.id.tv_supplier_order_already_pay_name)
	private TextView tv_supplier_order_already_pay_name;
	@ViewInject(R.id.tv_supplier_order_already_pay_phonenumber)
	private TextView tv_supplier_order_already_pay_phonenumber;
	@ViewInject(R.id.tv_supplier_order_already_pay_adress)
	private TextView tv_supplier_order_already_pay_adress;
	@ViewInject(R.id.tv_supplier_order_already_pay_paytime)
	private TextView tv_supplier_order_already_pay_paytime;
	@ViewInject(R.id.tv_supplier_order_already_pay_type)
	private TextView tv_supplier_order_already_pay_type;
	@ViewInject(R.id.tv_supplier_order_already_pay_totalprice)
	private TextView tv_supplier_order_already_pay_totalprice;
	@ViewInject(R.id.nslv_supplier_order_already_pay_record)
	private NoScrollListView nslv_supplier_order_already_pay_record;
	@ViewInject(R.id.btn_supplier_order_already_pay_map)
	private Button btn_supplier_order_already_pay_map;
	@ViewInject(R.id.btn_lsupplier_order_already_pay_confirm)
	private Button btn_lsupplier_order_already_pay_confirm;

	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Order ID from the intent, or 0 when the extra is absent.
	 */
	private int ID;
	/**
	 * Stays null until a tab-0 response starts parsing; both buttons check it.
	 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;
	/**
	 * Shared with the detail adapter; rows are only appended to it.
	 */
	private List<SupplierBillGoodsEntity> mGoodsList;
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_supplier_order_already_pay_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		ID = getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		setTitle("已付款订单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		// The request reads MyApplication.user.ID without a null check, so a logged-in user is a
		// precondition of this screen.
		getOtherOrderDetailsData();
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		nslv_supplier_order_already_pay_record
				.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);

		btn_supplier_order_already_pay_map.setOnClickListener(this);
		btn_lsupplier_order_already_pay_confirm.setOnClickListener(this);
	}

	public void getOtherOrderDetailsData() {
		String sInput = "{\"ID\": \"" + ID + "\",\"iClientID\": \""
				+ MyApplication.user.ID + "\"}";
		// Tab 0 marks the details response in successCallback.
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByClient,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void OrderSend(String sInput) {
		// Tab 1 marks the confirm response; sInput is built in onClick.
		utilHelper.doCommandHttp(false, ConfigUrl.Order_OrderSend, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_supplier_order_already_pay_map:
			// mResturantOtherOrderDetailsEntity is assigned only in the tab-0 response, so the tap
			// does nothing until the details have loaded.
			if (mResturantOtherOrderDetailsEntity == null)
				break;
			Intent navigation = new Intent(this, MapNavigationActivity.class);
			navigation.putExtra("Address",
					mResturantOtherOrderDetailsEntity.sUserAddress);
			startActivity(navigation);
			break;
		case R.id.btn_lsupplier_order_already_pay_confirm:
			// Confirming requires IsPassValidate, and a user with bIsDenyRecive set gets a
			// frozen-account toast instead. When validation fails, the toast includes the user's
			// sCode.
			if (MyApplication.IsPassValidate) {
				if (MyApplication.user.bIsDenyRecive) {
					UIHelper.showToast(this, "账户冻结,功能不可用!", false);
					return;
				}
				if (mResturantOtherOrderDetailsEntity == null)
					return;
				// Sends the ID returned by the server rather than the intent's ID, e.g. {"ID":
				// "42"}.
				String sInput = "{\"ID\": \""
						+ mResturantOtherOrderDetailsEntity.ID + "\"}";
				OrderSend(sInput);
			} else
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode
						+ ",功能不可用!", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// "Item" and "Rows" are required. Because the entity is assigned before its fields
				// are parsed, a missing key leaves it non-null but partly filled. The
				// JSONException then skips the goods rows and every text view update.
				JSONObject details = jsonObject.getJSONObject("Item");
				mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
				mResturantOtherOrderDetailsEntity.ID = details.getInt("ID");
				mResturantOtherOrderDetailsEntity.sOrderNo = details
						.getString("sOrderNo");
				mResturantOtherOrderDetailsEntity.iClientID = details
						.getInt("iClientID");
				mResturantOtherOrderDetailsEntity.sUserName = details
						.getString("sUserName");
				mResturantOtherOrderDetailsEntity.sUserPhone = details
						.getString("sUserPhone");
				mResturantOtherOrderDetailsEntity.sUserAddress = details
						.getString("sUserAddress");
				// Replacing "T" turns the server's date-time separator into a space; dPayTime and
				// dReceiveTime get the same treatment.
				mResturantOtherOrderDetailsEntity.dBookTime = details
						.getString("dBookTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.dTotalDiscount = details
						.getDouble("dTotalDiscount");
				mResturantOtherOrderDetailsEntity.dTotalPayable = details
						.getDouble("dTotalPayable");
				mResturantOtherOrderDetailsEntity.bIsSelfPickup = details
						.getBoolean("bIsSelfPickup");
				mResturantOtherOrderDetailsEntity.iPayMode = details
						.getInt("iPayMode");
				mResturantOtherOrderDetailsEntity.dPayTime = details.getString(
						"dPayTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.dReceiveTime = details
						.getString("dReceiveTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.sRestaruantName = details
						.getString("sRestaruantName");

				// Goods names are read from the key "sGooodsName", and the price from
				// "dGoodsPrice".
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject goodsItem = jsonArray.getJSONObject(i);
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					mSupplierBillGoodsEntity.sGoodsName = goodsItem
							.getString("sGooodsName");
					mSupplierBillGoodsEntity.iAmount = goodsItem
							.getInt("iAmount");
					mSupplierBillGoodsEntity.dPrice = goodsItem.getDouble(
							"dGoodsPrice");
					mSupplierBillGoodsEntity.sPic = goodsItem
							.getString("sPic");
					mSupplierBillGoodsEntity.sDemo = goodsItem.getString("sDemo");
					mGoodsList.add(mSupplierBillGoodsEntity);
				}
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
				tv_supplier_order_already_pay_resturantname
						.setText(mResturantOtherOrderDetailsEntity.sRestaruantName);
				tv_supplier_order_already_pay_ordernumber
						.setText(mResturantOtherOrderDetailsEntity.sOrderNo);
				tv_supplier_order_already_pay_ordertime
						.setText(mResturantOtherOrderDetailsEntity.dBookTime);
				tv_supplier_order_already_pay_name
						.setText(mResturantOtherOrderDetailsEntity.sUserName);
				tv_supplier_order_already_pay_phonenumber
						.setText(mResturantOtherOrderDetailsEntity.sUserPhone);
				tv_supplier_order_already_pay_adress
						.setText(mResturantOtherOrderDetailsEntity.sUserAddress);
				// The displayed total adds the discount back onto the payable amount, formatted by
				// Utils.setTwocount: payable 90 plus discount 10 shows 100.
				tv_supplier_order_already_pay_totalprice.setText("￥ "
						+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable + mResturantOtherOrderDetailsEntity.dTotalDiscount));
				tv_supplier_order_already_pay_paytime
						.setText(mResturantOtherOrderDetailsEntity.dPayTime);
				// The self-pickup flag chooses between the two delivery-type labels.
				if (mResturantOtherOrderDetailsEntity.bIsSelfPickup)
					tv_supplier_order_already_pay_type.setText("自提");
				else
					tv_supplier_order_already_pay_type.setText("配送到店");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// UtilJSONHelper.isSuccess chooses the branch, and both branches toast the server's
			// "message" field.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					UIHelper.showToast(this, message, false);
					Intent intent = new Intent();
					// SupplierOrderActivity checks only its request code and non-null data, then
					// reads this "2,5" so that its second tab is selected on resume.
					intent.putExtra("iState", "2,5");
					setResult(2, intent);
					this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// Failure only closes the dialog; the loaded entity is kept, so tapping confirm again
		// retries.
		dialog.closeDialog();
	}
}
