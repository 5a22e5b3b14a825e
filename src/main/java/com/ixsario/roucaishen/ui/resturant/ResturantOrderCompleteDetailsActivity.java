/*
 * Shows one finished order of the signed-in client. onCreate reads the order ID, initView sends a
 * single detail request and sets up the goods list, and successCallback fills the header text
 * views from the response's Item object and the goods rows from its Rows array. The parsed order
 * entity is kept for onClick, which passes its identifiers to the evaluation screen and closes
 * this one. Whether that button stays usable depends on the response's top-level CouldComment
 * flag.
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

public class ResturantOrderCompleteDetailsActivity extends BaseActivity
		implements OnClickListener, HttpUtilHelperCallback {

	@ViewInject(R.id.tv_order_complete_details_ordernumber)
	private TextView tv_order_complete_details_ordernumber;
	@ViewInject(R.id.tv_order_complete_details_time)
	private TextView tv_order_complete_details_time;
	@ViewInject(R.id.tv_order_complete_details_name)
	private TextView tv_order_complete_details_name;
	@ViewInject(R.id.tv_order_complete_details_phone)
	private TextView tv_order_complete_details_phone;
	@ViewInject(R.id.tv_order_complete_details_youhui)
	private TextView tv_order_complete_details_youhui;
	@ViewInject(R.id.tv_order_complete_details_totalprice)
	private TextView tv_order_complete_details_totalprice;
	@ViewInject(R.id.tv_order_complete_details_confirm_time)
	private TextView tv_order_complete_details_confirm_time;
	@ViewInject(R.id.btn_order_complete_details_continue)
	private Button btn_order_complete_details_continue;
	@ViewInject(R.id.tv_order_complete_details_pay_way)
	private TextView tv_order_complete_details_pay_way;
	@ViewInject(R.id.tv_order_complete_details_pay_time)
	private TextView tv_order_complete_details_pay_time;
	@ViewInject(R.id.tv_order_complete_details_pay_totalprice)
	private TextView tv_order_complete_details_pay_totalprice;
	@ViewInject(R.id.tv_order_complete_details_delivery)
	private TextView tv_order_complete_details_delivery;
	@ViewInject(R.id.tv_order_complete_details_adress)
	private TextView tv_order_complete_details_adress;

	@ViewInject(R.id.nslv_order_complete_details)
	private NoScrollListView nslv_order_complete_details;

	/**
	 * Adapter over mGoodsList; successCallback appends to that list and then notifies this
	 * adapter.
	 */
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
	private List<SupplierBillGoodsEntity> mGoodsList;
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
	/**
	 * Null until successCallback starts parsing a response; onClick reads the identifiers it
	 * passes on from here.
	 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Order ID from the launching intent, 0 when the extra is absent.
	 */
	private int ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_complete_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		ID = this.getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		setTitle("已完成订单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		// Only one request is made for the lifetime of the screen; there is no reload on resume.
		getOtherOrderDetailsData();

		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		nslv_order_complete_details
				.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);

		btn_order_complete_details_continue.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_complete_details_continue:
			// Until successCallback has created the entity, the button does nothing.
			if (mResturantOtherOrderDetailsEntity == null) {
				break;
			}
			Intent intent = new Intent(this,
					ResturantEvaluationDetailsActivity.class);
			// The evaluation screen receives type 1 plus four identifiers, with iGID passed under
			// the key SupplierID.
			intent.putExtra("type", 1);
			intent.putExtra("iOrderID", mResturantOtherOrderDetailsEntity.ID);
			intent.putExtra("sOrderNo",
					mResturantOtherOrderDetailsEntity.sOrderNo);
			intent.putExtra("SupplierID",
					mResturantOtherOrderDetailsEntity.iGID);
			intent.putExtra("iRestaurantID",
					mResturantOtherOrderDetailsEntity.iRestaurantID);
			startActivity(intent);
			// Closes the details screen so that going back from the evaluation screen skips it.
			finish();
			break;
		}
	}

	public void getOtherOrderDetailsData() {
		// Dereferences MyApplication.user directly, so a signed-in user is required here, unlike
		// the list screen, which checks for null first. For order 12 and client 7 the body is
		// {"ID": "12","iClientID": "7"}.
		String sInput = "{\"ID\": \"" + ID + "\",\"iClientID\": \""
				+ MyApplication.user.ID + "\"}";
		utilHelper.doCommandHttp(false,
				ConfigUrl.Order_GetDetailByClient, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Order fields come from the nested Item object, while CouldComment and the goods
				// array are read from the top-level object.
				JSONObject itemobject = jsonObject.getJSONObject("Item");
				mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
				mResturantOtherOrderDetailsEntity.ID = itemobject.getInt("ID");
				mResturantOtherOrderDetailsEntity.iRestaurantID = itemobject
						.getInt("iRestaurantID");
				mResturantOtherOrderDetailsEntity.iGID = itemobject
						.getInt("iGID");
				mResturantOtherOrderDetailsEntity.sOrderNo = itemobject
						.getString("sOrderNo");
				mResturantOtherOrderDetailsEntity.iClientID = itemobject
						.getInt("iClientID");
				mResturantOtherOrderDetailsEntity.sUserName = itemobject
						.getString("sUserName");
				mResturantOtherOrderDetailsEntity.sUserPhone = itemobject
						.getString("sUserPhone");
				mResturantOtherOrderDetailsEntity.sUserAddress = itemobject
						.getString("sUserAddress");
				mResturantOtherOrderDetailsEntity.dBookTime = itemobject
						.getString("dBookTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.dTotalDiscount = itemobject
						.getDouble("dTotalDiscount");
				mResturantOtherOrderDetailsEntity.dTotalPayable = itemobject
						.getDouble("dTotalPayable");
				mResturantOtherOrderDetailsEntity.CouldComment = jsonObject
						.getBoolean("CouldComment");

				mResturantOtherOrderDetailsEntity.bIsSelfPickup = itemobject
						.getBoolean("bIsSelfPickup");
				mResturantOtherOrderDetailsEntity.iPayMode = itemobject
						.getInt("iPayMode");
				mResturantOtherOrderDetailsEntity.dPayTime = itemobject
						.getString("dPayTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.dReceiveTime = itemobject
						.getString("dReceiveTime").replace("T", " ");

				// The array key is Rows here, and each good's name is read under the key
				// sGooodsName exactly as written.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					mSupplierBillGoodsEntity.sGoodsName = item
							.getString("sGooodsName");
					mSupplierBillGoodsEntity.iAmount = item.getInt("iAmount");
					mSupplierBillGoodsEntity.dPrice = item
							.getDouble("dGoodsPrice");
					mSupplierBillGoodsEntity.sPic = item.getString("sPic");
					mSupplierBillGoodsEntity.sCompanyName = item
							.getString("sCompanyName");
					mGoodsList.add(mSupplierBillGoodsEntity);
				}
				// Goods are appended rather than replaced, which shows each row once only because
				// the request runs once.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();

				tv_order_complete_details_ordernumber
						.setText(mResturantOtherOrderDetailsEntity.sOrderNo);
				tv_order_complete_details_time
						.setText(mResturantOtherOrderDetailsEntity.dBookTime);
				tv_order_complete_details_name
						.setText(mResturantOtherOrderDetailsEntity.sUserName);
				tv_order_complete_details_phone
						.setText(mResturantOtherOrderDetailsEntity.sUserPhone);
				tv_order_complete_details_adress
						.setText(mResturantOtherOrderDetailsEntity.sUserAddress);
				tv_order_complete_details_youhui
						.setText("￥ "
								+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalDiscount));
				// The shown total adds the discount back onto the payable amount: payable 90.0 and
				// discount 10.0 display as ￥ followed by Utils.setTwocount(100.0), while the
				// paid-total view below shows 90.0 alone.
				tv_order_complete_details_totalprice
						.setText("￥ "
								+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable
										+ mResturantOtherOrderDetailsEntity.dTotalDiscount));

				tv_order_complete_details_pay_time
						.setText(mResturantOtherOrderDetailsEntity.dPayTime);
				tv_order_complete_details_pay_totalprice
						.setText("￥ "
								+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable));
				tv_order_complete_details_confirm_time
						.setText(mResturantOtherOrderDetailsEntity.dReceiveTime);

				if (mResturantOtherOrderDetailsEntity.bIsSelfPickup) {
					tv_order_complete_details_delivery.setText("自提");
				} else {
					tv_order_complete_details_delivery.setText("配送到店");
				}
				// Pay modes other than 0 and 1 leave this view's layout text unchanged.
				if (mResturantOtherOrderDetailsEntity.iPayMode == 0) {
					tv_order_complete_details_pay_way.setText("余额支付");
				} else if (mResturantOtherOrderDetailsEntity.iPayMode == 1) {
					tv_order_complete_details_pay_way.setText("垫资支付");
				}

				// When commenting is not allowed the button is disabled and relabelled; otherwise
				// it keeps its layout text and stays enabled.
				if (!mResturantOtherOrderDetailsEntity.CouldComment) {
					btn_order_complete_details_continue.setEnabled(false);
					btn_order_complete_details_continue.setText("已评价");
				}

			} catch (JSONException e) {
				// The text views are set only after every key has parsed, so any missing key
				// leaves all of them at their layout defaults. The entity may already exist,
				// partly filled, which lets onClick proceed.
				e.printStackTrace();
			}
			break;
		}
	}

	public void errorCallback(int tab) {
		// Only the dialog is closed; the screen keeps its empty views and nothing retries the
		// request.
		dialog.closeDialog();
	}
}
