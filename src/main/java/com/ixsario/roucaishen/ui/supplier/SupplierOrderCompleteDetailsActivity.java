/*
 * Shows the details of one completed order and lets the user go on to rate it. onCreate reads the
 * order ID from the launching intent, and initView sends one detail request tagged 0 and binds an
 * adapter to the still-empty goods list. successCallback parses the reply into an order entity and
 * goods rows, fills that list and the text views, and disables the button when the reply says no
 * comment is allowed. The button forwards IDs taken from the parsed order, so it works only after
 * a reply has been parsed; errorCallback just hides the progress dialog.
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
import com.ixsario.roucaishen.utils.HttpUtilHelper;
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

//供应商已完成订单详情
public class SupplierOrderCompleteDetailsActivity extends BaseActivity
		implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.tv_supplier_order_complete_resturantname)
	private TextView tv_supplier_order_complete_resturantname;
	@ViewInject(R.id.tv_supplier_order_complete_ordernumber)
	private TextView tv_supplier_order_complete_ordernumber;
	@ViewInject(R.id.tv_supplier_order_complete_ordertime)
	private TextView tv_supplier_order_complete_ordertime;
	@ViewInject(R.id.tv_supplier_order_complete_name)
	private TextView tv_supplier_order_complete_name;
	@ViewInject(R.id.tv_supplier_order_complete_phonenumber)
	private TextView tv_supplier_order_complete_phonenumber;
	@ViewInject(R.id.tv_supplier_order_complete_adress)
	private TextView tv_supplier_order_complete_adress;
	@ViewInject(R.id.tv_supplier_order_complete_youhui)
	private TextView tv_supplier_order_complete_youhui;
	@ViewInject(R.id.tv_supplier_order_complete_totalprice)
	private TextView tv_supplier_order_complete_totalprice;
	@ViewInject(R.id.tv_supplier_order_complete_type)
	private TextView tv_supplier_order_complete_type;
	@ViewInject(R.id.tv_supplier_order_complete_paytime)
	private TextView tv_supplier_order_complete_paytime;
	@ViewInject(R.id.nslv_supplier_order_complete_record)
	private NoScrollListView nslv_supplier_order_complete_record;//商品记录
	@ViewInject(R.id.btn_supplier_order_complete_confirm)
	private Button btn_supplier_order_complete_confirm;

	/**
	 * Wraps mGoodsList itself, so rows that successCallback adds to that list appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
	
	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;
	
	/**
	 * Comes from the "ID" intent extra and falls back to 0 when the caller sent none; it is used
	 * both in the request and in the extras passed on by onClick.
	 */
	private int ID;//订单ID
	
	private List<SupplierBillGoodsEntity> mGoodsList;//商品列表
	/**
	 * Scratch holder for the row being built in the parse loop; each pass replaces it with a new
	 * object before adding it to mGoodsList.
	 */
	private SupplierBillGoodsEntity mSupplierBillGoodsEntity;//商品
	/**
	 * Stays null until successCallback assigns it, which is what the null check in onClick tests.
	 */
	private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;//订单
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_order_complete_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Must run before initView, because initView sends the request that embeds this ID.
		ID = getIntent().getIntExtra("ID", 0);//获取订单ID（上级带过来）
		initView();
	}
	
	private void initView() {
		setTitle("已完成订单详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
		// The adapter is created just after this request is sent, so successCallback depends on
		// the adapter already existing when the reply is handled.
		getOtherOrderDetailsData();//获取订单详情
		//初始化商品
		mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(this, mGoodsList);
		nslv_supplier_order_complete_record.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);
		
		btn_supplier_order_complete_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_supplier_order_complete_confirm://去评价
			Intent supplier = new Intent(this, SupplierEvaluationDetailsActivity.class);
			supplier.putExtra("ID", ID);//订单ID
			// The type extra of 1 asks the next screen to open in rating mode.
			supplier.putExtra("type", 1);//进行评价
			// mResturantOtherOrderDetailsEntity is assigned only in successCallback, so a tap
			// before a detail reply has been parsed does nothing.
			if (mResturantOtherOrderDetailsEntity == null) {
				break;
			}
			// The request ID and the ID from the reply are sent separately, as "ID" and
			// "iOrderID".
			supplier.putExtra("iOrderID", mResturantOtherOrderDetailsEntity.ID);//订单ID
			supplier.putExtra("sOrderNo", mResturantOtherOrderDetailsEntity.sOrderNo);//订单编号
			supplier.putExtra("SupplierID", mResturantOtherOrderDetailsEntity.iGID);//供应商ID
			supplier.putExtra("iRestaurantID", mResturantOtherOrderDetailsEntity.iRestaurantID);//餐馆ID
			startActivity(supplier);
			// Finishing here means that leaving the rating screen does not return to this details
			// screen.
			finish();
			break;
		default:
			break;
		}
	}
	//获取订单详情
	public void getOtherOrderDetailsData() {
		// Both IDs are written as quoted strings, so order 12 for user 5 gives {"ID":
		// "12","iClientID": "5"}; MyApplication.user must be set, or the field read throws.
		String sInput = "{\"ID\": " + "\"" + ID + "\"" + ","
				+ "\"iClientID\": " + "\"" + MyApplication.user.ID + "\"" + "}";
		// The trailing 0 is the tab value that the case 0 branch of successCallback handles.
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByClient,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so a malformed reply still hides it.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				// Any missing key or wrong type throws JSONException and skips the rest of the
				// block; the entity was already assigned at that point, so it can stay half-filled
				// while the views keep their layout text.
				JSONObject jsonObject = new JSONObject(result);
				//获取Item数据
				JSONObject jsonItem = jsonObject.getJSONObject("Item");
				mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
				mResturantOtherOrderDetailsEntity.ID = jsonItem.getInt("ID");//ID
				mResturantOtherOrderDetailsEntity.iRestaurantID = jsonItem.getInt("iRestaurantID");//ID
				mResturantOtherOrderDetailsEntity.iGID = jsonItem.getInt("iGID");//ID
				mResturantOtherOrderDetailsEntity.sOrderNo = jsonItem.getString("sOrderNo");//订单编号
				mResturantOtherOrderDetailsEntity.iClientID = jsonItem.getInt("iClientID");//客户ID
				mResturantOtherOrderDetailsEntity.sUserName = jsonItem.getString("sUserName");//姓名
				mResturantOtherOrderDetailsEntity.sUserPhone = jsonItem.getString("sUserPhone");//电话
				mResturantOtherOrderDetailsEntity.sUserAddress = jsonItem.getString("sUserAddress");//联系地址
				// replace swaps every "T" in the string for a space, not only the first one.
				mResturantOtherOrderDetailsEntity.dBookTime = jsonItem.getString("dBookTime").replace("T", " ");//订购时间
				mResturantOtherOrderDetailsEntity.dTotalDiscount = jsonItem.getDouble("dTotalDiscount");//总优惠金额
				mResturantOtherOrderDetailsEntity.dTotalPayable = jsonItem.getDouble("dTotalPayable");//总金额
				mResturantOtherOrderDetailsEntity.bIsSelfPickup = jsonItem.getBoolean("bIsSelfPickup");//是否自提
				// CouldComment is read from the top-level object, not from "Item".
				mResturantOtherOrderDetailsEntity.CouldComment = jsonObject.getBoolean("CouldComment");//能否评价
				
				mResturantOtherOrderDetailsEntity.iPayMode = jsonItem.getInt("iPayMode");//支付方式
				mResturantOtherOrderDetailsEntity.dPayTime = jsonItem.getString("dPayTime").replace("T", " ");//支付时间
				mResturantOtherOrderDetailsEntity.dReceiveTime = jsonItem.getString("dReceiveTime").replace("T", " ");//完成时间
				mResturantOtherOrderDetailsEntity.sRestaruantName = jsonItem.getString("sRestaruantName");//餐馆名称
				
				//获取Rows中商品数据
				JSONArray jsonRows = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonRows.length(); i++) {
					JSONObject jsonMessage = jsonRows.getJSONObject(i);
					mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
					mSupplierBillGoodsEntity.sGoodsName = jsonMessage.getString("sGooodsName");//商品名称
					mSupplierBillGoodsEntity.iAmount = jsonMessage.getInt("iAmount");//商品数量
					mSupplierBillGoodsEntity.dPrice = jsonMessage.getDouble("dGoodsPrice");//商品金额
					mSupplierBillGoodsEntity.sPic = jsonMessage.getString("sPic");//商品图片
					mSupplierBillGoodsEntity.sDemo = jsonMessage.getString("sDemo");//备注
					
					mGoodsList.add(mSupplierBillGoodsEntity);//添加到商品列表
				}
				// The adapter is notified once, after all rows have been added, rather than once
				// per row.
				mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();//刷新商品列表
				
				tv_supplier_order_complete_resturantname.setText(mResturantOtherOrderDetailsEntity.sRestaruantName);//店名
				tv_supplier_order_complete_ordernumber.setText(mResturantOtherOrderDetailsEntity.sOrderNo);//订单编号
				tv_supplier_order_complete_ordertime.setText(mResturantOtherOrderDetailsEntity.dBookTime);//订购时间
				tv_supplier_order_complete_name.setText(mResturantOtherOrderDetailsEntity.sUserName);//订购名称
				tv_supplier_order_complete_phonenumber.setText(mResturantOtherOrderDetailsEntity.sUserPhone);//电话
				tv_supplier_order_complete_adress.setText(mResturantOtherOrderDetailsEntity.sUserAddress);//地址
				tv_supplier_order_complete_youhui.setText("￥ " + Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalDiscount));//优惠金额
				// Shows the price before discount: payable 90.00 plus discount 10.00 displays "￥ "
				// followed by the formatted 100.0.
				tv_supplier_order_complete_totalprice.setText("￥ " + Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable + mResturantOtherOrderDetailsEntity.dTotalDiscount));//原价
				tv_supplier_order_complete_paytime.setText(mResturantOtherOrderDetailsEntity.dPayTime);//支付时间
				// True shows the self-pickup label; false shows the deliver-to-store label.
				if (mResturantOtherOrderDetailsEntity.bIsSelfPickup) {
					tv_supplier_order_complete_type.setText("自提");//配送方式
				} else {
					tv_supplier_order_complete_type.setText("配送到店");//配送方式
				}
				//重置评价按钮
				if (!mResturantOtherOrderDetailsEntity.CouldComment) {
					btn_supplier_order_complete_confirm.setEnabled(false);//按钮禁用
					btn_supplier_order_complete_confirm.setText("已评价");//文本设置
				}
			} catch (JSONException e) {
				// The failure is only logged; the user sees no message.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// No retry is made, so the entity stays null and the rating button does nothing.
		dialog.closeDialog();
	}
}
