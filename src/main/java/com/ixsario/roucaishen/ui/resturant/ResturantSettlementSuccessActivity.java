/*
 * Shows the details of a settled order. onCreate reads the order number and state from the
 * launching Intent, and initView sends one detail request through HttpUtilHelper with tab 0 while
 * a progress dialog is shown. When successCallback receives tab 0, it parses the response's Item
 * object and Rows array into an order entity and the shared goods list, then fills the text views
 * and refreshes the list adapter. Both callbacks close the dialog. The return button opens
 * ResturantMainActivity and finishes this screen.
 */
package com.ixsario.roucaishen.ui.resturant;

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

/**
 * Func:结算成功
 */
public class ResturantSettlementSuccessActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback{
    /**订单编号*/
    @ViewInject(R.id.tv_settlement_success_ordernumber)
    private TextView tv_settlement_success_ordernumber;

    /**下单时间*/
    @ViewInject(R.id.tv_settlement_success_ordertime)
    private TextView tv_settlement_success_ordertime;

    /**收货人姓名*/
    @ViewInject(R.id.tv_settlement_success_name)
    private TextView tv_settlement_success_name;

    /**收货人电话*/
    @ViewInject(R.id.tv_settlement_success_phone)
    private TextView tv_settlement_success_phone;

    /**收货人地址*/
    @ViewInject(R.id.tv_settlement_success_adress)
    private TextView tv_settlement_success_adress;

    /**订单详情商品*/
    @ViewInject(R.id.nslv_settlement_successe)
    private NoScrollListView nslv_settlement_successe;

    /**优惠*/
    @ViewInject(R.id.tv_settlement_success_youhui)
    private TextView tv_settlement_success_youhui;

    /**合计*/
    @ViewInject(R.id.tv_settlement_success_totalprice)
    private TextView tv_settlement_success_totalprice;

    /**付款时间*/
    @ViewInject(R.id.tv_settlement_success_pay_time)
    private TextView tv_settlement_success_pay_time;

    /**实付*/
    @ViewInject(R.id.tv_settlement_success_pay_totalprice)
    private TextView tv_settlement_success_pay_totalprice;

    /**返回首页*/
    @ViewInject(R.id.btn_settlement_success_return)
    private Button btn_settlement_success_return;

    /**支付状态*/
    @ViewInject(R.id.tv_settlement_success_orderstate)
    private TextView tv_settlement_success_orderstate;

    /**配送方式*/
    @ViewInject(R.id.tv_settlement_success_delivery)
    private TextView tv_settlement_success_delivery;

    /**支付方式*/
    @ViewInject(R.id.tv_settlement_success_pay_way)
    private TextView tv_settlement_success_pay_way;
    

    /**
     * Built with this activity as its callback, so every response arrives in successCallback or
     * errorCallback, tagged with the tab passed to doCommandHttp.
     */
    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;
    /**
     * Scratch reference reused for each parsed row; every row gets a new object before it is added
     * to mGoodsList.
     */
    private SupplierBillGoodsEntity mSupplierBillGoodsEntity;
    /**
     * The adapter holds this same list instance, so rows appended here appear after
     * notifyDataSetChanged; replacing the list object would disconnect it from the adapter.
     */
    private List<SupplierBillGoodsEntity> mGoodsList;
    private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;
    private ResturantOtherOrderDetailsEntity mResturantOtherOrderDetailsEntity;


    /**
     * Both values arrive as Intent string extras; iState is converted to an int only when the
     * response is parsed.
     */
    private String ID;
    private String iState;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because the @ViewInject fields are
        // looked up by id in the content view.
        setContentLayout(R.layout.activity_settlement_success);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);

        // If the extra is absent, String.valueOf in getOtherOrderDetailsData turns the null into
        // the text "null", and that text is sent as the order number.
        ID = getIntent().getStringExtra("ID");//订单编号
        // Precondition: this must be a numeric string. It is parsed in successCallback with
        // Integer.parseInt, outside the JSONException handling.
        iState = getIntent().getStringExtra("iState");//订单状态
        initView();
    }

    private void initView(){
        setTitle("结算");
        utilHelper = new HttpUtilHelper(this,this);
        dialog = new UtilProgressDialog(this,false);
        mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
        getOtherOrderDetailsData();
        mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(this,mGoodsList);
        nslv_settlement_successe.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);


        btn_settlement_success_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start removes this screen, so Back from the main screen does
                // not return to it.
                Intent intent = new Intent(ResturantSettlementSuccessActivity.this, ResturantMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    public void getOtherOrderDetailsData(){
        // JSONObject.quote escapes the value and wraps it in quotes, so an ID of AB12 yields the
        // body {"sOrderNo": "AB12"}.
        String sInput = "{" +
                "\"sOrderNo\": " + JSONObject.quote(String.valueOf(ID)) +
                "}";
        // Tab 0 is the only case successCallback handles; it routes this response to the parsing
        // branch.
        utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByCode,sInput, ConfigUrl.DoCommand,0);
        dialog.showDialog();
    }
    @Override
    public void successCallback(int tab, String result) {
        // The dialog is closed before the tab is checked, so it closes for every successful
        // response.
        dialog.closeDialog();
        switch (tab){
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must contain an Item object and a Rows array. A missing key or
                    // a wrong type throws JSONException, which skips every step that follows.
                    JSONObject jsonItem = jsonObject.getJSONObject("Item");
                    /**添加数据*/
                    mResturantOtherOrderDetailsEntity = new ResturantOtherOrderDetailsEntity();
                    mResturantOtherOrderDetailsEntity.sOrderNo = jsonItem.getString("sOrderNo");
                    mResturantOtherOrderDetailsEntity.sUserName = jsonItem.getString("sUserName");
                    mResturantOtherOrderDetailsEntity.sUserPhone = jsonItem.getString("sUserPhone");
                    mResturantOtherOrderDetailsEntity.sUserAddress = jsonItem.getString("sUserAddress");
                    // replace swaps every "T" for a space, turning an ISO-style date-time into the
                    // form shown on screen.
                    mResturantOtherOrderDetailsEntity.dBookTime = jsonItem.getString("dBookTime").replace("T", " ");
                    mResturantOtherOrderDetailsEntity.dTotalDiscount = jsonItem.getDouble("dTotalDiscount");
                    mResturantOtherOrderDetailsEntity.dTotalPayable = jsonItem.getDouble("dTotalPayable");
                    // Unlike the other fields, the state comes from the Intent extra rather than
                    // from the response.
                    mResturantOtherOrderDetailsEntity.iState = Integer.parseInt(iState.trim());//状态
                    mResturantOtherOrderDetailsEntity.bIsSelfPickup = jsonItem.getBoolean("bIsSelfPickup");//配送狀態
                    mResturantOtherOrderDetailsEntity.iPayMode = jsonItem.getInt("iPayMode");
                    mResturantOtherOrderDetailsEntity.dPayTime = jsonItem.getString("dPayTime").replace("T", " ");
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                    for(int i = 0;i < jsonArray.length();i++){
                        JSONObject jsonRows = jsonArray.getJSONObject(i);
                        mSupplierBillGoodsEntity = new SupplierBillGoodsEntity();
                        mSupplierBillGoodsEntity.sGoodsName = jsonRows.getString("sGooodsName");
                        mSupplierBillGoodsEntity.iAmount = jsonRows.getInt("iAmount");
                        mSupplierBillGoodsEntity.dPrice = jsonRows.getDouble("dGoodsPrice");
                        mSupplierBillGoodsEntity.sPic = jsonRows.getString("sPic");
                        mSupplierBillGoodsEntity.sCompanyName = jsonRows.getString("sCompanyName");
                        // The list is never cleared in this class, so each successful tab-0
                        // response appends its rows after any rows already present.
                        mGoodsList.add(mSupplierBillGoodsEntity);
                    }
                    mRestuantMyOrderWaitPayDetailsAdapter.notifyDataSetChanged();
                    tv_settlement_success_ordernumber.setText(mResturantOtherOrderDetailsEntity.sOrderNo);
                    tv_settlement_success_ordertime.setText(mResturantOtherOrderDetailsEntity.dBookTime);
                    tv_settlement_success_name.setText(mResturantOtherOrderDetailsEntity.sUserName);
                    tv_settlement_success_phone.setText(mResturantOtherOrderDetailsEntity.sUserPhone);
                    tv_settlement_success_adress.setText(mResturantOtherOrderDetailsEntity.sUserAddress);
                    tv_settlement_success_youhui.setText("￥ " + Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalDiscount));
                    // The order total is rebuilt as payable plus discount. For example, payable 90
                    // and discount 10 show 100 here, while the paid-amount view below shows 90.
                    tv_settlement_success_totalprice.setText("￥ " + Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable + mResturantOtherOrderDetailsEntity.dTotalDiscount));
                    tv_settlement_success_pay_time.setText(mResturantOtherOrderDetailsEntity.dPayTime);
                    tv_settlement_success_pay_totalprice.setText("￥ " + Utils.setTwocount(mResturantOtherOrderDetailsEntity.dTotalPayable));
                    // bIsSelfPickup chooses between the self-pickup label and the
                    // delivered-to-store label.
                    if(mResturantOtherOrderDetailsEntity.bIsSelfPickup){
                        tv_settlement_success_delivery.setText("自提");
                    }else{
                        tv_settlement_success_delivery.setText("配送到店");
                    }
                    // Only states 0 and 1 set the status and payment-method labels. Any other
                    // value leaves both views as the layout defines them.
                    switch (mResturantOtherOrderDetailsEntity.iState){
                        case 0:
                            tv_settlement_success_orderstate.setText("待支付");
                            tv_settlement_success_pay_way.setText("垫资支付");
                            break;
                        case 1:
                            tv_settlement_success_orderstate.setText("待发货");
                            tv_settlement_success_pay_way.setText("余额支付");
                            break;
                        default:
                            break;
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
        // On failure only the dialog is dismissed. The views keep their layout text, and no
        // request is sent again.
        dialog.closeDialog();
    }
}
