/*
 * Loads and shows the details of the order whose ID comes from the Intent's "ID" extra. initView
 * creates the helper, the dialog and an empty goods list, sends request tab 0, and then binds the
 * adapter to that same list. successCallback parses the reply into a details entity and into goods
 * entries, notifies the adapter and fills the text views. The check button reads the parsed entity
 * and opens ResturantSeeQuoteActivity with the order number and ID only once details have loaded
 * and at least one supplier has quoted. In every other case it shows a toast.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ReeturantMyOrderQiuGouDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantQiuGouOrderDetailsEntity;
import com.ixsario.roucaishen.entity.SupplierQuoteGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求购中订单详情页
 */
public class ResturantOrderQiuGouDetailsActivity extends BaseActivity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback{
	private int ID;
	private UtilProgressDialog dialog;
	private ReeturantMyOrderQiuGouDetailsAdapter mReeturantMyOrderQiuGouDetailsAdapter;
	/**
	 * This one list instance is shared with the adapter. It is filled in place and then announced
	 * with notifyDataSetChanged, so replacing the reference would detach it from the list view.
	 */
	private List<SupplierQuoteGoodsEntity> mGoodsList;
	/**
	 * Stays null until a reply is parsed, which is why onClick tests it before reading the
	 * supplier count.
	 */
	private ResturantQiuGouOrderDetailsEntity mResturantQiuGouOrderDetailsEntity;
	/**
	 * Holds only the most recently parsed row. Each loop pass allocates a new object, so list
	 * entries are distinct.
	 */
	private SupplierQuoteGoodsEntity mSupplierQuoteGoodsEntity;

	@ViewInject(R.id.tv_order_qiugou_details_ordernumber)
	private TextView tv_order_qiugou_details_ordernumber;
	@ViewInject(R.id.tv_order_qiugou_details_time)
	private TextView tv_order_qiugou_details_time;
	@ViewInject(R.id.tv_order_qiugou_details_name)
	private TextView tv_order_qiugou_details_name;
	@ViewInject(R.id.tv_order_qiugou_details_phone)
	private TextView tv_order_qiugou_details_phone;
	@ViewInject(R.id.tv_order_qiugou_details_adress)
	private TextView tv_order_qiugou_details_adress;
	@ViewInject(R.id.tv_order_qiugou_details_display)
	private TextView tv_order_qiugou_details_display;

	@ViewInject(R.id.nslv_order_qiugou_details_record)
	private NoScrollListView nslv_order_qiugou_details_record;
	@ViewInject(R.id.btn_order_qiugou_details_check)
	private Button btn_order_qiugou_details_check;

    private HttpUtilHelper utilHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_qiugou_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Falls back to 12890 when no "ID" extra is supplied.
		ID= getIntent().getIntExtra("ID", 12890);
		initView();
	}

	private void initView() {
		//初始化显示
		setTitle("求购中订单详情");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
		mGoodsList=new ArrayList<SupplierQuoteGoodsEntity>();
		// The request goes out before the adapter exists. successCallback calls
		// notifyDataSetChanged on it, so the adapter must be assigned by the time the reply is
		// handled.
		getQiuGouDetailsData();
		mReeturantMyOrderQiuGouDetailsAdapter=new ReeturantMyOrderQiuGouDetailsAdapter(this,mGoodsList);
		nslv_order_qiugou_details_record.setAdapter(mReeturantMyOrderQiuGouDetailsAdapter);
		btn_order_qiugou_details_check.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_order_qiugou_details_check://查看供应商报价
				// Covers both a tap before details have loaded (entity null) and an order with no
				// quotes (count 0).
				if (mResturantQiuGouOrderDetailsEntity != null && mResturantQiuGouOrderDetailsEntity.iSupplierCount>0) {
					//跳转请求列表
					Intent seeBaoJia=new Intent(this, ResturantSeeQuoteActivity.class);
					seeBaoJia.putExtra("sOrderNo",mResturantQiuGouOrderDetailsEntity.sOrderNo);
					// The ID is appended to an empty string, so the receiving activity gets it as
					// a String extra rather than an int.
					seeBaoJia.putExtra("iOrderId",mResturantQiuGouOrderDetailsEntity.ID+"");
					startActivity(seeBaoJia);
					// Finishing here means Back from the quote list skips this page.
					finish();
				}else {
					UIHelper.showToast(ResturantOrderQiuGouDetailsActivity.this,"暂无供应商报价！",false);
				}


				break;
			default:
				break;
		}

	}

	//订单详情
	public void getQiuGouDetailsData() {
		// Both values are quoted strings, e.g. order 12890 and client 7 give {"ID":
		// "12890","iClientID": "7"}.
		String sInput="{\"ID\": \"" + ID + "\",\"iClientID\": \"" + MyApplication.user.ID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByClient,
                sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
        switch (tab) {
            case 0:
				try {
					JSONObject jsonObject=new JSONObject(result);
					// Order header fields sit under "Item", while iSupplierCount and Rows are read
					// from the top-level object.
					JSONObject details= jsonObject.getJSONObject("Item");
					mResturantQiuGouOrderDetailsEntity=new ResturantQiuGouOrderDetailsEntity();
					mResturantQiuGouOrderDetailsEntity.ID=details.getInt("ID");
					mResturantQiuGouOrderDetailsEntity.sOrderNo=details.getString("sOrderNo");
					mResturantQiuGouOrderDetailsEntity.iClientID=details.getInt("iClientID");
					mResturantQiuGouOrderDetailsEntity.sUserName=details.getString("sUserName");
					mResturantQiuGouOrderDetailsEntity.sUserPhone=details.getString("sUserPhone");
					mResturantQiuGouOrderDetailsEntity.sUserAddress=details.getString("sUserAddress");
					// Every "T" in the booking time becomes a space, turning a date-T-time value
					// into readable date and time.
					mResturantQiuGouOrderDetailsEntity.dBookTime=details.getString("dBookTime").replace("T"," ");
					mResturantQiuGouOrderDetailsEntity.iSupplierCount=jsonObject.getInt("iSupplierCount");

					// Rows are appended without clearing the list, so handling a second reply
					// would duplicate the goods shown.
					JSONArray jsonArray=jsonObject.getJSONArray("Rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject goodsItem= jsonArray.getJSONObject(i);
						mSupplierQuoteGoodsEntity=new SupplierQuoteGoodsEntity();
						mSupplierQuoteGoodsEntity.sGoodsName=goodsItem.getString("sGoodsName");
						mSupplierQuoteGoodsEntity.iAmount=goodsItem.getInt("iAmount");
						mSupplierQuoteGoodsEntity.sPic=goodsItem.getString("sPic");
						mGoodsList.add(mSupplierQuoteGoodsEntity);
					}
					mReeturantMyOrderQiuGouDetailsAdapter.notifyDataSetChanged();
					tv_order_qiugou_details_ordernumber.setText(mResturantQiuGouOrderDetailsEntity.sOrderNo);
					tv_order_qiugou_details_time.setText(mResturantQiuGouOrderDetailsEntity.dBookTime);
					tv_order_qiugou_details_name.setText(mResturantQiuGouOrderDetailsEntity.sUserName);
					tv_order_qiugou_details_phone.setText(mResturantQiuGouOrderDetailsEntity.sUserPhone);
					tv_order_qiugou_details_adress.setText(mResturantQiuGouOrderDetailsEntity.sUserAddress);
					// The notice shows the count, e.g. 3 gives "有3个供应商报价，请尽快查看!". With zero quotes
					// the view is hidden instead.
					if (mResturantQiuGouOrderDetailsEntity.iSupplierCount>0) {
						tv_order_qiugou_details_display.setText("有"+mResturantQiuGouOrderDetailsEntity.iSupplierCount+"个供应商报价，请尽快查看!");
					}else {
						tv_order_qiugou_details_display.setVisibility(View.GONE);
					}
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
		// On failure only the dialog closes, leaving the fields empty and the entity null, so the
		// check button shows the no-quote toast.
		dialog.closeDialog();
	}


}
