/*
 * Shows the details of one order for a lender deciding whether to grab it. The order number
 * arrives in the launching intent under "sOrderNo", initView requests the details once, and
 * successCallback fills the header text views and appends the goods rows to mGoodsList, the list
 * the adapter renders, while it sums the order total. The restaurant-details link and the grab
 * button both rely on mResturantOtherOrderDetailsEntity, which stays null until a reply is parsed.
 * For that reason onClick checks it before opening the restaurant screen or the pay screen.
 */
package com.ixsario.roucaishen.ui.loancompany;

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
import com.ixsario.roucaishen.ui.resturant.ResturantDetailsActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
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
 * 放贷公司抢单详情
 */
public class LoanCompanyGrabOrderdDetailsActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	/** 商家名称 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_resturantname)
	private TextView tv_loancompany_grab_order_details_resturantname;
	/** 商家详情 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_resturantdetails)
	private TextView tv_loancompany_grab_order_details_resturantdetails;
	/** 订单号码 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_ordernumber)
	private TextView tv_loancompany_grab_order_details_ordernumber;
	/** 下单时间 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_ordertime)
	private TextView tv_loancompany_grab_order_details_ordertime;
	/** 收货人姓名 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_name)
	private TextView tv_loancompany_grab_order_details_name;
	/** 收货人电话 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_phone)
	private TextView tv_loancompany_grab_order_details_phone;
	/** 收货人地址 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_adress)
	private TextView tv_loancompany_grab_order_details_adress;
	/** 级别 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_credit)
	private TextView tv_loancompany_grab_order_details_credit;
	/** 合计 */
	@ViewInject(R.id.tv_loancompany_grab_order_details_totalprice)
	private TextView tv_loancompany_grab_order_details_totalprice;
	/** 抢单 */
	@ViewInject(R.id.btn_loancompany_grab_order_details_grab)
	private Button btn_loancompany_grab_order_details_grab;
	/** 抢单记录 */
	@ViewInject(R.id.nslv_loancompany_grab_order_details_record)
	private NoScrollListView nslv_loancompany_grab_order_details_record;
	/** 订单编号 */
	private String sOrderNo;
	/** 网络访问 */
	private HttpUtilHelper utilHelper;
	/** 进度条 */
	private UtilProgressDialog dialog;
	/** 等待支付详情Activity实体类 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;
	/** 商品信息实体类 */
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
	/** 商品信息集合 */
	private List<SupplierBillGoodsEntity> mGoodsList;
	/** 等待支付详情Activity适配器 */
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_grab_order_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// If the extra is absent this is null, and string concatenation in getOrderDetailsData
		// then sends the text null as the order number.
		sOrderNo = getIntent().getStringExtra("sOrderNo");
		initView();
	}

	private void initView() {
		setTitle("垫资抢单详情");
		// The activity is passed as both context and callback, so replies reach successCallback or
		// errorCallback with the tab given in the request.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		nslv_loancompany_grab_order_details_record
				.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);

		// The request is sent before the click listeners are attached, and clicks that arrive
		// before a reply is parsed find no entity and show the error toast.
		getOrderDetailsData();
		tv_loancompany_grab_order_details_resturantdetails
				.setOnClickListener(this);
		btn_loancompany_grab_order_details_grab.setOnClickListener(this);
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderDetailsData() {
		// The order number is placed between quotes as is, giving a body of the form {"sOrderNo":
		// "<number>"}.
		String sInput = "{\"sOrderNo\": \"" + sOrderNo + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByCode,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Header fields come from the "Item" object and goods lines from the capitalised
				// "Rows" array. A missing key makes the org.json getters throw JSONException,
				// which skips every remaining step, the view updates included.
				JSONObject jsonObjectItem = jsonObject.getJSONObject("Item");
				mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
				mResturantOtherOrderDetailsEntity.iRestaurantID = jsonObjectItem
						.getInt("iRestaurantID");
				mResturantOtherOrderDetailsEntity.sRestaruantName = jsonObjectItem
						.getString("sRestaruantName");
				mResturantOtherOrderDetailsEntity.sOrderNo = jsonObjectItem
						.getString("sOrderNo");
				mResturantOtherOrderDetailsEntity.sUserName = jsonObjectItem
						.getString("sUserName");
				mResturantOtherOrderDetailsEntity.sUserPhone = jsonObjectItem
						.getString("sUserPhone");
				mResturantOtherOrderDetailsEntity.sUserAddress = jsonObjectItem
						.getString("sUserAddress");
				mResturantOtherOrderDetailsEntity.dBookTime = jsonObjectItem
						.getString("dBookTime").replace("T", " ");
				mResturantOtherOrderDetailsEntity.iCredit = jsonObjectItem
						.getInt("iCredit");
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectRow = jsonArray.getJSONObject(i);
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					// The JSON keys differ from the entity fields: the name is read from
					// "sGooodsName" and the price from "dGoodsPrice".
					mSupplierBillGoodsEntity.sGoodsName = jsonObjectRow
							.getString("sGooodsName");
					mSupplierBillGoodsEntity.iAmount = jsonObjectRow
							.getInt("iAmount");
					mSupplierBillGoodsEntity.dPrice = jsonObjectRow
							.getDouble("dGoodsPrice");
					mSupplierBillGoodsEntity.sPic = jsonObjectRow
							.getString("sPic");
					mSupplierBillGoodsEntity.sCompanyName = jsonObjectRow
							.getString("sCompanyName");
					// The total is the sum of amount × price over all rows; for example 3 × 12.5
					// plus 2 × 4.0 gives 45.5. It is kept on the entity and shown only after the
					// loop.
					mResturantOtherOrderDetailsEntity.dTotalPayable += mSupplierBillGoodsEntity.iAmount
							* mSupplierBillGoodsEntity.dPrice;
					mGoodsList.add(mSupplierBillGoodsEntity);
				}
				// The adapter is notified once, after all rows have been appended.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
				tv_loancompany_grab_order_details_resturantname
						.setText(mResturantOtherOrderDetailsEntity.sRestaruantName);
				tv_loancompany_grab_order_details_ordernumber
						.setText(mResturantOtherOrderDetailsEntity.sOrderNo);
				tv_loancompany_grab_order_details_ordertime
						.setText(mResturantOtherOrderDetailsEntity.dBookTime);
				tv_loancompany_grab_order_details_name
						.setText(mResturantOtherOrderDetailsEntity.sUserName);
				tv_loancompany_grab_order_details_phone
						.setText(mResturantOtherOrderDetailsEntity.sUserPhone);
				tv_loancompany_grab_order_details_adress
						.setText(mResturantOtherOrderDetailsEntity.sUserAddress);
				// The credit is shown with a 分 suffix, so 80 appears as "80分".
				tv_loancompany_grab_order_details_credit
						.setText(mResturantOtherOrderDetailsEntity.iCredit
								+ "分");
				// The summed total is shown after a "￥ " prefix, formatted by Utils.setTwocount.
				tv_loancompany_grab_order_details_totalprice
						.setText("￥ "
								+ Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable));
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
		// Only the dialog is closed; the entity stays null, so both click paths afterwards show
		// the data-error toast.
		dialog.closeDialog();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 商家详情
		case R.id.tv_loancompany_grab_order_details_resturantdetails:
			// A restaurant ID of 0 counts as missing data, the same as having no entity.
			if (mResturantOtherOrderDetailsEntity == null
					|| mResturantOtherOrderDetailsEntity.iRestaurantID == 0) {
				UIHelper.showToast(LoanCompanyGrabOrderdDetailsActivity.this,
						"抢单详情数据获取出错", false);
			} else {
				intent.setClass(LoanCompanyGrabOrderdDetailsActivity.this,
						ResturantDetailsActivity.class);
				intent.putExtra("ID",
						mResturantOtherOrderDetailsEntity.iRestaurantID);
				startActivity(intent);
			}
			break;
		// 抢单
		case R.id.btn_loancompany_grab_order_details_grab:
			// The same IsPassValidate gate as on the list screen applies; without it the toast
			// names the user's sCode.
			if (MyApplication.IsPassValidate) {
				if (mResturantOtherOrderDetailsEntity == null
						|| !Utils.hasText(mResturantOtherOrderDetailsEntity.sOrderNo)) {
					UIHelper.showToast(LoanCompanyGrabOrderdDetailsActivity.this,
							"抢单详情数据获取出错", false);
				}else {
					intent.setClass(LoanCompanyGrabOrderdDetailsActivity.this, LoanCompanyPayActivity.class);
					intent.putExtra("sOrderNo", mResturantOtherOrderDetailsEntity.sOrderNo);
					startActivity(intent);
					// This details screen is finished after the pay screen is started, so leaving
					// the pay screen does not return to it.
					finish();
				}
			} else {
				UIHelper.showToast(LoanCompanyGrabOrderdDetailsActivity.this, "用户信息"
						+ MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;
		default:
			break;
		}
	}
}
