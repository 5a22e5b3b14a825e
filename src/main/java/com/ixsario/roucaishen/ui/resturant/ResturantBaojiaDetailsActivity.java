/*
 * Shows the goods contained in one quote, identified by an "ID" int extra. onCreate sets up the
 * list, attaches an adapter over an empty goods list and sends a single request with that ID. A
 * progress dialog covers the request. The success callback parses the "Rows" array into entities,
 * appends them to the list the adapter shares, and then refreshes the adapter. Either callback
 * closes the dialog.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.RestuantMyOrderWaitPayDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅报价详情
 * 
 * */
public class ResturantBaojiaDetailsActivity extends BaseActivity implements
		HttpUtilHelper.HttpUtilHelperCallback {
	/**
	 * Sends the request and reports back through this activity's successCallback and
	 * errorCallback.
	 */
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	@ViewInject(R.id.ptrlv_baojia_details)
	private PullToRefreshListView baojiaDetails;

	/**
	 * The adapter holds this same list, so rows appended during parsing show once
	 * notifyDataSetChanged is called.
	 */
	private List<SupplierBillGoodsEntity> mGoodsList;
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;

	// 报价信息
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
	// 报价单ID
	private int ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before ViewUtils.inject so the @ViewInject field can be found in it.
		setContentLayout(R.layout.activity_resturant_baojia_details);
		ViewUtils.inject(this);
		// A missing extra gives 0, which is then sent as the quote ID.
		ID = getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		setTitle("报价详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(
				this, mGoodsList);
		baojiaDetails.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);
		// The adapter is attached before the request goes out, so the callback always has an
		// adapter to refresh.
		getQuoteDetailsData();
	}

	/**
	 * 根据订单ID,获取改报价单所包含的全部商品
	 */
	public void getQuoteDetailsData() {

		// The ID goes out as a JSON string value; ID 42 gives {"ID": "42"}.
		String sInput = "{\"ID\": \"" + ID + "\"}";
		utilHelper.doCommandHttp(false,
				ConfigUrl.GrabOrderGoods_GetViewByID, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before the tab check, so it closes for any tab.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject mjsonObject = new JSONObject(result);
				// A response without "Rows" throws here and goes straight to the catch with an
				// empty list.
				JSONArray mJsonArray = mjsonObject.getJSONArray("Rows");
				int leng = mJsonArray.length();
				for (int i = 0; i < leng; i++) {
					// A row missing any of these keys throws and ends the loop; rows added before
					// it stay in the list and the adapter is notified of them.
					JSONObject mJSONObject = mJsonArray.getJSONObject(i);
					// A new entity is made per row because the list keeps references to each one.
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					mSupplierBillGoodsEntity.sGoodsName = mJSONObject
							.getString("sGoodsName");
					mSupplierBillGoodsEntity.iAmount = mJSONObject
							.getInt("iAmount");
					mSupplierBillGoodsEntity.dPrice = mJSONObject
							.getDouble("dPrice");
					mSupplierBillGoodsEntity.sPic = mJSONObject
							.getString("sPic");
					mSupplierBillGoodsEntity.sCompanyName = mJSONObject
							.getString("sCompanyName");
					mGoodsList.add(mSupplierBillGoodsEntity);
				}
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// Refreshing here too shows any rows parsed before the failing one.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
				UIHelper.showToast(this, "数据解析失败", false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// On failure only the dialog closes, and the list keeps whatever it held.
		dialog.closeDialog();
	}
}
