/*
 * Shows one grab-order request and lets the logged-in supplier submit a bid on it. onCreate reads
 * OrderID from the intent. Only when a user is logged in does initView send the tab-0 detail
 * request; successCallback then fills the header fields and the goods list that the adapter
 * displays. Pressing grab checks that every goods row has a positive dPrice, then grabOrder posts
 * the supplier ID, the detail ID and the goods as tab 1. On success the order's fields and goods
 * list go to the success screen and this one finishes. mSupplierGrabOrderDetailsEntity serves as
 * the "details loaded" flag that both buttons check.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierGrabOrderDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.entity.SupplierGrabOrderDetailsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.LinkJson;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both requests report back through HttpUtilHelperCallback, and the int tab passed to
 * doCommandHttp (0 for details, 1 for grab) is what successCallback switches on.
 */
public class SupplierGrabOrderdDetailsActivity extends BaseActivity
		implements HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.tv_supplier_grab_order_details_ordernumber)
	private TextView tv_supplier_grab_order_details_ordernumber;
	@ViewInject(R.id.tv_supplier_grab_order_details_ordertime)
	private TextView tv_supplier_grab_order_details_ordertime;
	@ViewInject(R.id.tv_supplier_grab_order_details_resturantname)
	private TextView tv_supplier_grab_order_details_resturantname;
	@ViewInject(R.id.tv_supplier_grab_order_details_confirmspeed)
	private TextView tv_supplier_grab_order_details_confirmspeed;
	@ViewInject(R.id.tv_supplier_grab_order_details_name)
	private TextView tv_supplier_grab_order_details_name;
	@ViewInject(R.id.tv_supplier_grab_order_details_phone)
	private TextView tv_supplier_grab_order_details_phone;
	@ViewInject(R.id.tv_supplier_grab_order_details_adress)
	private TextView tv_supplier_grab_order_details_adress;
	@ViewInject(R.id.tv_supplier_grab_order_details_beizhu)
	private TextView tv_supplier_grab_order_details_beizhu;
	@ViewInject(R.id.btn_supplier_grab_order_details_see)
	private Button btn_supplier_grab_order_details_see;
	@ViewInject(R.id.btn_supplier_grab_order_details_grab)
	private Button btn_supplier_grab_order_details_grab;
	@ViewInject(R.id.lv_supplier_grab_order_details_record)
	private NoScrollListView lv_supplier_grab_order_details_record;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Taken from the logged-in user's iOrgID, not its ID, and sent as iSupplierID when grabbing.
	 */
	private int iSupplierID;// 供应商ID
	/**
	 * Order to show, from the "OrderID" intent extra; 0 when the extra is missing.
	 */
	private int OrderID;
	private SupplierGrabOrderDetailsEntity mSupplierGrabOrderDetailsEntity;// 实体类
	/**
	 * Goods rows shared by reference with the adapter, so rows added in successCallback appear
	 * after notifyDataSetChanged; the same list is checked for prices and sent with the grab.
	 */
	private List<SupplierBillGoodsEntity> mGoodsList;
	private SupplierGrabOrderDetailsAdapter mSupplierGrabOrderDetailsAdapter;
	/**
	 * Holds only the row most recently built in the parse loop; each row is a fresh object added
	 * to mGoodsList.
	 */
	private SupplierBillGoodsEntity billGoods;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_grab_order_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		OrderID = intent.getIntExtra("OrderID", 0);
		// Without a logged-in user nothing is initialised: no request is sent and neither button
		// gets a listener.
		if (MyApplication.user != null) {
			iSupplierID = MyApplication.user.iOrgID;
			initView();
		}
	}

	private void initView() {
		setTitle("抢单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		// The request goes out before the adapter is created; the list and adapter must both exist
		// by the time the tab-0 callback runs, because it adds to mGoodsList and calls
		// notifyDataSetChanged.
		getSupplierGrabOrderDetailsData();
		mSupplierGrabOrderDetailsAdapter = new SupplierGrabOrderDetailsAdapter(
				SupplierGrabOrderdDetailsActivity.this, mGoodsList);
		lv_supplier_grab_order_details_record
				.setAdapter(mSupplierGrabOrderDetailsAdapter);
		btn_supplier_grab_order_details_grab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGoodsList != null) {
							// Counts goods with a price above zero and grabs only when every row
							// has one. For example, prices 5, 0 and 2 give mCount 2 against size
							// 3, so the toast is shown instead; an empty list gives 0 == 0 and
							// goes straight to grabOrder.
							int size = mGoodsList.size();
							int mCount = 0;
							for (int position = 0; position < size; position++) {
								if (mGoodsList.get(position).dPrice > 0) {
									mCount++;
								}
							}
							if (mCount == size) {
								grabOrder();
							} else {
								UIHelper.showToast(SupplierGrabOrderdDetailsActivity.this, "报价不能为空或0，请填写报价！", false);
							}
						}
					}
				});
		btn_supplier_grab_order_details_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent seequote = new Intent(
						SupplierGrabOrderdDetailsActivity.this,
						SupplierGrabOrderSeeQuoteActivity.class);
				// mSupplierGrabOrderDetailsEntity is assigned only when the tab-0 response parses.
				// This click does nothing until the details have loaded.
				if (mSupplierGrabOrderDetailsEntity == null) {
					return;
				}
				// The quote screen receives the detail ID read from the response's Item.ID, not
				// the OrderID extra.
				seequote.putExtra("iPanicBuyingID",
						mSupplierGrabOrderDetailsEntity.ID);
				startActivity(seequote);
			}
		});
	}

	public void getSupplierGrabOrderDetailsData() {
		String strMsg = "";
		// The order ID is sent under the key iSupplierID, and because the JSON is built by
		// concatenation the number travels as a quoted string.
		strMsg = "{\"iSupplierID\": \"" + OrderID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.PanicBuying_GetDetailInfo,
				strMsg, ConfigUrl.DoCommand, 0);
		// The dialog is closed in both successCallback and errorCallback, whichever tab finishes.
		dialog.showDialog();
	}

	public void grabOrder() {
		// Grabbing needs the detail ID, so this does nothing until the tab-0 response has parsed.
		if (mSupplierGrabOrderDetailsEntity == null) {
			return;
		}
		String strMsg = "";
		// The goods JSON from LinkJson.getResources is inserted without quotes, so it must already
		// be a valid JSON value for the message to parse.
		strMsg = "{\"iSupplierID\": \"" + iSupplierID
				+ "\",\"iPanicBuyingID\": \""
				+ mSupplierGrabOrderDetailsEntity.ID + "\",\"Item\":"
				+ LinkJson.getResources(mGoodsList) + "}";
		utilHelper.doCommandHttp(false, ConfigUrl.PanicBuying_AddGrabOrder,
				strMsg, ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				// Item holds the order header and Row the goods; any missing key or wrong type
				// throws JSONException and jumps to the catch, leaving later fields and views
				// unset.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject mItemJsonObject = jsonObject.getJSONObject("Item");
				mSupplierGrabOrderDetailsEntity = new SupplierGrabOrderDetailsEntity();
				mSupplierGrabOrderDetailsEntity.ID = mItemJsonObject
						.getInt("ID");
				mSupplierGrabOrderDetailsEntity.sOrderNo = mItemJsonObject
						.getString("sOrderNo");
				// The "T" between date and time becomes a space, so yyyy-MM-ddTHH:mm:ss reads as
				// yyyy-MM-dd HH:mm:ss; replace changes every T in the string.
				mSupplierGrabOrderDetailsEntity.dInsertTime = mItemJsonObject
						.getString("dInsertTime").replace("T", " ");
				mSupplierGrabOrderDetailsEntity.sConsignee = mItemJsonObject
						.getString("sConsignee");
				mSupplierGrabOrderDetailsEntity.sContactPhone = mItemJsonObject
						.getString("sContactPhone");
				mSupplierGrabOrderDetailsEntity.sAddress = mItemJsonObject
						.getString("sAddress");
				mSupplierGrabOrderDetailsEntity.sDemo = mItemJsonObject
						.getString("sDemo");
				mSupplierGrabOrderDetailsEntity.iClientID = mItemJsonObject
						.getInt("iClientID");
				mSupplierGrabOrderDetailsEntity.sName = mItemJsonObject
						.getString("sName");
				mSupplierGrabOrderDetailsEntity.Ispeed = mItemJsonObject
						.getLong("Ispeed");
				tv_supplier_grab_order_details_ordernumber.setText(mSupplierGrabOrderDetailsEntity.sOrderNo);
				tv_supplier_grab_order_details_ordertime.setText(mSupplierGrabOrderDetailsEntity.dInsertTime);
				tv_supplier_grab_order_details_resturantname.setText(mSupplierGrabOrderDetailsEntity.sName);
				tv_supplier_grab_order_details_confirmspeed.setText(mSupplierGrabOrderDetailsEntity.Ispeed+"");
				tv_supplier_grab_order_details_name.setText(mSupplierGrabOrderDetailsEntity.sConsignee);
				tv_supplier_grab_order_details_phone.setText(mSupplierGrabOrderDetailsEntity.sContactPhone);
				tv_supplier_grab_order_details_adress.setText(mSupplierGrabOrderDetailsEntity.sAddress);
				tv_supplier_grab_order_details_beizhu.setText(mSupplierGrabOrderDetailsEntity.sDemo);
				JSONArray mRowJsonObject = jsonObject.getJSONArray("Row");
				// Rows are appended to whatever the list already holds; it starts empty because
				// initView creates it just before the request.
				for (int i = 0; i < mRowJsonObject.length(); i++) {
					JSONObject mItem = mRowJsonObject.getJSONObject(i);
					billGoods = new SupplierBillGoodsEntity();
					billGoods.ID = mItem.getInt("ID");
					billGoods.sGoodsName = mItem.getString("sGoodsName");
					billGoods.iAmount = mItem.getInt("iAmount");
					billGoods.sPic = mItem.getString("sPic");
					billGoods.iPlatFormGoodsID = mItem
							.getInt("iPlatFormGoodsID");
					mGoodsList.add(billGoods);
				}
				mSupplierGrabOrderDetailsAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Clearing the entity, which was already created above, keeps the see-quote button
				// and grabOrder inert after a parse failure.
				mSupplierGrabOrderDetailsEntity = null;
				e.printStackTrace();
			}
			break;
		case 1:
			// UtilJSONHelper.isSuccess picks the branch, and both branches show the response's
			// message field as a toast.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					UIHelper.showToast(SupplierGrabOrderdDetailsActivity.this, message, false);
					Intent success = new Intent(SupplierGrabOrderdDetailsActivity.this,
							SupplierGrabOrderSuccessActivity.class);
					Bundle mBundle = new Bundle();
					// The success screen gets the order fields from the details loaded earlier,
					// not from the grab response.
					mBundle.putString("sOrderNo", mSupplierGrabOrderDetailsEntity.sOrderNo);
					mBundle.putString("dInsertTime",
							mSupplierGrabOrderDetailsEntity.dInsertTime);
					mBundle.putString("sConsignee", mSupplierGrabOrderDetailsEntity.sConsignee);
					mBundle.putString("sContactPhone",
							mSupplierGrabOrderDetailsEntity.sContactPhone);
					mBundle.putString("sAddress", mSupplierGrabOrderDetailsEntity.sAddress);
					mBundle.putString("sDemo", mSupplierGrabOrderDetailsEntity.sDemo);
					mBundle.putString("sName", mSupplierGrabOrderDetailsEntity.sName);
					success.putExtras(mBundle);
					// The goods list goes along as a Serializable extra, with whatever dPrice
					// values its rows hold at this point.
					success.putExtra("mGoodsList", (Serializable) mGoodsList);
					startActivity(success);
					// Finishing removes this screen, so going back from the success screen does
					// not return to an order that has already been submitted.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String message = jsonObject.getString("message");
					UIHelper.showToast(SupplierGrabOrderdDetailsActivity.this, message, false);
				} catch (JSONException e) {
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
		// A failed request only closes the dialog; no message is shown and all state stays as it
		// was.
		dialog.closeDialog();
	}
}
