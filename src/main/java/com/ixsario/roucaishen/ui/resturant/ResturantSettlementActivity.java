/*
 * Checkout screen that loads the goods being paid for, shows freight, coupon discount and total,
 * and hands payment off to other screens. Intent extras choose what it loads: a cart by cart id,
 * an existing order by order number, or a quote cart. All three loads fill the same
 * supplier-grouped list and flat goods list through successCallback, which picks its parser by the
 * tab number passed to HttpUtilHelper. The running total totalPri is built from the server
 * response, adjusted in place by the pickup checkbox and by coupon results, and then sent as a
 * two-decimal string to either the pay-password screen or the advance-apply screen. Results from
 * those screens come back under request codes 3 and 4; each opens the next screen and closes this
 * one.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantSettlementAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantShoppingCarGoodsEntity;
import com.ixsario.roucaishen.entity.ResturantShoppingCarListEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单结算界面
 */
public class ResturantSettlementActivity extends BaseActivity implements View.OnClickListener,
        HttpUtilHelper.HttpUtilHelperCallback{
    private Button btn_resturant_settlement_user_ticket, btn_settlement_balance_payment, btn_settlement_apply;
    private TextView tv_resturant_settlement_discount, tv_resturant_settlement_trans, tv_resturant_settlement_total_price;
    private EditText edt_resturant_settlement_consignee, edt_resturant_settlement_contactinfo, edt_resturant_settlement_address;
    private CheckBox cb_resturant_settlement_myself;
    private NoScrollListView nslv_resturant_settlement;

    /**
     * Sends every response back to successCallback or errorCallback on this activity; the integer
     * tab given with each request chooses the parser.
     */
    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;
    /**
     * Goods grouped per supplier, and the list the adapter displays; mShoppingCarGoodsList below
     * holds the same goods flattened across all suppliers, for the pickup and emptiness checks.
     */
    private List<ResturantShoppingCarListEntity> mShoppingCarList;
    private List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList;
    private ResturantSettlementAdapter settlementAdapter;
    /**
     * Scratch references reused while parsing; each loop iteration assigns a new entity before
     * adding it to the lists.
     */
    private ResturantShoppingCarListEntity mResturantShoppingCarListEntity;
    private ResturantShoppingCarGoodsEntity mResturantShoppingCarGoodsEntity;

    /**
     * iSGID is set to 0 on every balance payment before it is sent.
     */
    private int iClientID, iSGID;
    /**
     * totalPri is the payable amount: goods plus freight, minus freight while pickup is on, minus
     * the current coupon discount. iFreight is the summed freight of all suppliers, and discount
     * is the coupon amount currently subtracted from totalPri.
     */
    private double discount, totalPri, iFreight;
    /**
     * iCouponID stays null until the coupon screen returns; after that it holds "" or the returned
     * id.
     */
    private String sConsignee, sContactPhone, sAddress, iCouponID;
    /**
     * 0 is cart mode and 1 is order-number mode; any other value loads data only through the quote
     * path.
     */
    private int iState;
    /**
     * 0 for balance payment and 1 for the advance application; it is set just before building the
     * outgoing bundle.
     */
    private int iPayMode;
    /**
     * Rebuilt on each payment button press; in onActivityResult the parameter named data shadows
     * this field.
     */
    private Bundle data;
    private Bundle getData;
    private String sOrderNo;
    /**
     * These default to "" so that cart and order modes send empty strings for the quote-only
     * values.
     */
    private String sCartId = "";
    private String sGrabId ="";
    private String iOrderId ="";
    private String fromQuote = "";
    /**
     * Pickup flag: flipped by the checkbox click handler, re-read from the checkbox by both
     * payment buttons, and set from the server in order mode.
     */
    private boolean bIsPickUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_resturant_settlement);
        MyApplication.addActivity(this);
        // The default 3 matches neither branch in initView, so without an iState extra only the
        // "qoute" extra can trigger a load.
        iState = getIntent().getIntExtra("iState",3);
        getData = getIntent().getExtras();
        // Quote mode is detected by comparing this extra with the same literal "qoute".
        fromQuote = getIntent().getStringExtra("qoute");
        // Views, listeners and helpers are set up only when MyApplication.user is non-null;
        // otherwise the layout shows with nothing bound.
        if(MyApplication.user != null){
            iClientID = MyApplication.user.ID;
            initView();
        }
    }

    /**
     * Binds views, creates the HTTP helper, the dialog and both lists, and then picks one of three
     * load paths from iState and fromQuote.
     */
    private void initView() {
        setTitle("结算");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        mShoppingCarList = new ArrayList<ResturantShoppingCarListEntity>();
        mShoppingCarGoodsList = new ArrayList<ResturantShoppingCarGoodsEntity>();

        edt_resturant_settlement_consignee = (EditText) findViewById(R.id.edt_resturant_settlement_consignee);
        edt_resturant_settlement_contactinfo = (EditText) findViewById(R.id.edt_resturant_settlement_contactinfo);
        edt_resturant_settlement_address = (EditText) findViewById(R.id.edt_resturant_settlement_address);
        btn_resturant_settlement_user_ticket = (Button) findViewById(R.id.btn_resturant_settlement_user_ticket);
        btn_resturant_settlement_user_ticket.setOnClickListener(this);
        tv_resturant_settlement_discount = (TextView) findViewById(R.id.tv_resturant_settlement_discount);
        tv_resturant_settlement_trans = (TextView) findViewById(R.id.tv_resturant_settlement_trans);
        tv_resturant_settlement_total_price = (TextView) findViewById(R.id.tv_resturant_settlement_total_price);
        btn_settlement_balance_payment = (Button) findViewById(R.id.btn_settlement_balance_payment);
        btn_settlement_apply = (Button) findViewById(R.id.btn_settlement_apply);
        cb_resturant_settlement_myself = (CheckBox) findViewById(R.id.cb_resturant_settlement_myself);
        nslv_resturant_settlement = (NoScrollListView) findViewById(R.id.nslv_resturant_settlement);

        btn_settlement_balance_payment.setOnClickListener(this);
        btn_settlement_apply.setOnClickListener(this);
        // The adapter keeps this list instance, so parsers must add to it and call
        // notifyDataSetChanged rather than replace it.
        settlementAdapter = new ResturantSettlementAdapter(ResturantSettlementActivity.this, mShoppingCarList);
        nslv_resturant_settlement.setAdapter(settlementAdapter);
        //带购物车ID
        if (iState == 0) {
            // Cart mode fills the consignee fields from application-wide values, which the user
            // can still edit before paying.
            sCartId = this.getIntent().getStringExtra("sCartId");
            edt_resturant_settlement_consignee.setText(MyApplication.sOrgName);
            edt_resturant_settlement_contactinfo.setText(MyApplication.user.sPhone);
            edt_resturant_settlement_address.setText(MyApplication.sAddress);

            getSettlementListData();
        } else if (iState == 1) {//带订单编号
            sOrderNo = getData.getString("sOrderNo");
            // In order-number mode the apply button is disabled and restyled, so only balance
            // payment is offered.
            btn_settlement_apply.setEnabled(false);
            btn_settlement_apply.setBackgroundResource(R.drawable.selector_btn_black);

            getListData();
        }else if(Utils.hasText(fromQuote) && fromQuote.equals("qoute")){//报价结算
            //取值
            sCartId = getData.getString("sCartID");
            sGrabId = getData.getString("sGrabId");
            iOrderId = getData.getString("iOrderId");
            sConsignee = getData.getString("userName");
            sContactPhone = getData.getString("userPhone");
            sAddress = getData.getString("userAddress");
            // Resetting to 0 makes the balance-payment button take the cart path, which forwards
            // sCartId, sGrabId and iOrderId.
            iState = 0;
            getQuoteListData();
            //赋值
            edt_resturant_settlement_consignee.setText(sConsignee);
            edt_resturant_settlement_contactinfo.setText(sContactPhone);
            edt_resturant_settlement_address.setText(sAddress);
        }
        // The checkbox reacts to clicks by toggling bIsPickUp in onClick, not by reading its
        // checked state.
        cb_resturant_settlement_myself.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resturant_settlement_user_ticket://使用预售券

                Intent bonus = new Intent(ResturantSettlementActivity.this, ResturantTuiJianBonusActivity.class);
                // The amount is cast to int, so a total of 145.90 reaches the coupon screen as
                // 145.
                bonus.putExtra("dMoney", (int) totalPri);
                bonus.putExtra("code", 1);
                startActivityForResult(bonus, 1);
                break;
            case R.id.cb_resturant_settlement_myself://是否自提
                // Each click moves the freight out of or back into the total. Example: totalPri
                // 160 and iFreight 10 give 150 on the first click and 160 on the next; with
                // iFreight 0 only the label text changes.
                if (!bIsPickUp) {
                    bIsPickUp = true;
                    totalPri -= iFreight;
                    if (iFreight > 0) {
                        tv_resturant_settlement_trans.setText("商品已选择自提，无运费。");
                    } else {
                        tv_resturant_settlement_trans.setText("商品已满足起送金额，免运费。");
                    }
                    tv_resturant_settlement_total_price.setText("￥" + Utils.setTwocount(totalPri));
                } else {
                    bIsPickUp = false;
                    totalPri += iFreight;
                    if (iFreight > 0) {
                        tv_resturant_settlement_trans.setText("运费 ￥ " + Utils.setTwocount(iFreight));
                    } else {
                        tv_resturant_settlement_trans.setText("商品已满足起送金额，免运费。");
                    }
                    tv_resturant_settlement_total_price.setText("￥" + Utils.setTwocount(totalPri));
                }
                break;
            case R.id.btn_settlement_balance_payment://单订单余额支付
                if (iState == 0) {
                    iPayMode = 0;
                    iSGID = 0;
                    // The checkbox state is copied into bIsPickUp here, while totalPri already
                    // reflects any freight removed by earlier clicks.
                    if (cb_resturant_settlement_myself.isChecked()) {
                        bIsPickUp = true;
                    } else {
                        bIsPickUp = false;
                    }
                    sConsignee = edt_resturant_settlement_consignee.getText().toString();
                    sContactPhone = edt_resturant_settlement_contactinfo.getText().toString();
                    sAddress = edt_resturant_settlement_address.getText().toString();

                    // An empty goods list means nothing was loaded, so the user is told and the
                    // screen closes.
                    if (mShoppingCarGoodsList != null && mShoppingCarGoodsList.size() > 0) {
                        // Pickup is allowed only if bIsPickUp() finds every item marked for self
                        // pickup.
                        if (bIsPickUp && !bIsPickUp()) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "您有商品不能自提！", false);
                            return;
                        }
                        // A prompt is shown whenever Utils.hasText returns false. Checks run in a
                        // fixed order: name, phone, phone format, address, and only the first
                        // failing field is reported.
                        if (!Utils.hasText(sConsignee)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人姓名！", false);
                            return;
                        } else if (!Utils.hasText(sContactPhone)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人联系方式！", false);
                            return;
                        } else if (!Utils.isValidPhoneNum(sContactPhone)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写正确的收货人联系方式！", false);
                            return;
                        } else if (!Utils.hasText(sAddress)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人联系地址！", false);
                            return;
                        }
                        // The pay-password screen gets the cart, quote, coupon and consignee
                        // values plus the amount as a two-decimal string; iState travels as a
                        // separate extra beside the bundle.
                        Intent payPwd = new Intent(ResturantSettlementActivity.this, LoanCompanyPayPassWordActivity.class);
                        data = new Bundle();
                        data.putString("sCartId", sCartId);
                        data.putString("GrabOrderID",sGrabId);
                        data.putString("iOrderId", iOrderId);
                        data.putString("iCouponID", iCouponID);
                        data.putString("sConsignee", sConsignee);
                        data.putString("sContactPhone", sContactPhone);
                        data.putString("sAddress", sAddress);
                        data.putInt("iPayMode", iPayMode);
                        data.putInt("iSGID", iSGID);
                        data.putString("dPayMoney", Utils.setTwocount(totalPri));
                        data.putBoolean("bIsPickUp", bIsPickUp);
                        payPwd.putExtra("iState", iState);
                        payPwd.putExtras(data);
                        startActivityForResult(payPwd, 3);
                    }else{
                        UIHelper.showToast(ResturantSettlementActivity.this,"商品数据获取出错",false);
                        finish();
                    }
                } else if (iState == 1){
                    // Order mode sends only the order number and the amount, without reading or
                    // validating the form fields.
                    Intent payPwd = new Intent(ResturantSettlementActivity.this, LoanCompanyPayPassWordActivity.class);
                    data = new Bundle();
                    data.putString("sOrderNo", sOrderNo);
                    data.putString("dPayMoney", Utils.setTwocount(totalPri));
                    payPwd.putExtra("iState", iState);
                    payPwd.putExtras(data);
                    startActivityForResult(payPwd, 3);
                }
                break;
            case R.id.btn_settlement_apply://申请垫货
                // Applying requires MyApplication.iCredit above zero; otherwise only a toast is
                // shown.
                if (MyApplication.iCredit > 0) {
                    iPayMode = 1;
                    bIsPickUp = cb_resturant_settlement_myself.isChecked();
                    sConsignee = edt_resturant_settlement_consignee.getText().toString();
                    sContactPhone = edt_resturant_settlement_contactinfo.getText().toString();
                    sAddress = edt_resturant_settlement_address.getText().toString();
                    if (mShoppingCarGoodsList != null && mShoppingCarGoodsList.size() > 0) {
                        if (bIsPickUp && !bIsPickUp()) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "您有商品不能自提！", false);
                            return;
                        }
                        if (!Utils.hasText(sConsignee)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人姓名！", false);
                            return;
                        } else if (!Utils.hasText(sContactPhone)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人联系方式！", false);
                            return;
                        } else if (!Utils.isValidPhoneNum(sContactPhone)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写正确的收货人联系方式！", false);
                            return;
                        } else if (!Utils.hasText(sAddress)) {
                            UIHelper.showToast(ResturantSettlementActivity.this, "请填写收货人联系地址！", false);
                            return;
                        }
                        // The apply screen gets the same values as the balance path except iSGID
                        // and iState, and replies under request code 4.
                        Intent apply = new Intent(ResturantSettlementActivity.this, ResturantSettlementApplyActivity.class);
                        data = new Bundle();
                        data.putString("sCartId", sCartId);
                        data.putString("GrabOrderID",sGrabId);
                        data.putString("iOrderId", iOrderId);
                        data.putString("iCouponID", iCouponID);
                        data.putString("sConsignee", sConsignee);
                        data.putString("sContactPhone", sContactPhone);
                        data.putString("sAddress", sAddress);
                        data.putInt("iPayMode", iPayMode);
                        data.putString("dPayMoney", Utils.setTwocount(totalPri));
                        data.putBoolean("bIsPickUp", bIsPickUp);
                        apply.putExtras(data);
                        startActivityForResult(apply, 4);
                    } else {
                        UIHelper.showToast(ResturantSettlementActivity.this, "商品数据获取出错", false);
                        finish();
                    }
                } else {
                    UIHelper.showToast(ResturantSettlementActivity.this, "信用等级为0,不能申请垫资!", false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 判断所有商品是否都能自提
     */
    private boolean bIsPickUp() {
        // Counts goods with bIsSelfPickup set and returns true only if that count equals the list
        // size. Example: three goods with two pickup-capable gives false; an empty list also gives
        // false.
        int num = 0;
        int len = mShoppingCarGoodsList.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if(mShoppingCarGoodsList != null){
                    if (mShoppingCarGoodsList.get(i).bIsSelfPickup) {
                        num++;
                    }
                }
            }
            if (num == len) {
                return true;
            }
        }
        return false;
    }

    /**
     * 购物车根据用户ID获取列表数据
     */
    public void getSettlementListData() {
        // Builds the request body by string concatenation. For example, iClientID 7 and sCartId
        // "12" give {"ID": "7","sCartId": "12"}. The reply is parsed as tab 0.
        String sInput = "{\"ID\": \"" + iClientID + "\","
                + "\"sCartId\": \"" + sCartId + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.Cart_GetListTotalByID, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    /**
     * 获取报价购物车详情列表数据
     */
    public void getQuoteListData(){
        // Adds sGrabId to the cart request and reuses the tab 0 parser, so quote carts and
        // ordinary carts are read the same way.
        String sInput = "{\"ID\": \"" + iClientID + "\","
                + "\"sCartId\": \"" + sCartId + "\","
                + "\"sGrabId\": \"" + sGrabId + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.Order_GrabOrderCartView, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    /**
     * 根据订单编号获取商品列表数据
     */
    public void getListData() {
        // The reply carries order details and goods, parsed as tab 1.
        String sInput = "{\"sOrderNo\": \"" + sOrderNo + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.Order_GetDetailByCodeCart, sInput, ConfigUrl.DoCommand, 1);
        dialog.showDialog();
    }

    /**
     * 删除购物车商品
     */
    public void DelData(String carID) {
        String sInput = "{\"ID\": \"" + carID + "\"}";
        // A successful delete reaches tab 2, which closes the screen; on failure only the dialog
        // is hidden.
        utilHelper.doCommandHttp(false, ConfigUrl.Cart_Delete, sInput, ConfigUrl.DoCommand, 2);
        dialog.showDialog();
    }

    /**
     * Closes the progress dialog first, then parses by tab: 0 for cart or quote lists, 1 for an
     * order's details, 2 for a finished cart delete. JSON errors are printed and leave the screen
     * partly filled.
     */
    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        switch (tab) {
            case 0:
                try {
                    // Each row has a totalItem object with supplier totals and a listItem array
                    // with that supplier's goods.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Rows");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        JSONObject listItem = item.getJSONObject("totalItem");

                        mResturantShoppingCarListEntity = new ResturantShoppingCarListEntity();
                        mResturantShoppingCarListEntity.sName = listItem.getString("sName");
                        mResturantShoppingCarListEntity.TotalMoney = listItem.getDouble("TotalMoney");
                        mResturantShoppingCarListEntity.TotalNumber = listItem.getInt("TotalNumber");
                        mResturantShoppingCarListEntity.iSupplierID = listItem.getInt("iSupplierID");
                        mResturantShoppingCarListEntity.iFreight = listItem.getDouble("iFreight");
                        mResturantShoppingCarListEntity.dLimitJin = listItem.getInt("dLimitJin");

                        // Totals are summed per supplier. Example: supplier A with 100 goods and
                        // 10 freight plus supplier B with 50 and 0 gives totalPri 160 and iFreight
                        // 10. Since += is used, a second load would add to earlier totals.
                        totalPri += mResturantShoppingCarListEntity.TotalMoney+mResturantShoppingCarListEntity.iFreight;
                        iFreight+=mResturantShoppingCarListEntity.iFreight;

                        JSONArray goodsList = item.getJSONArray("listItem");
                        mResturantShoppingCarListEntity.mShoppingCarGoodsList = new ArrayList<ResturantShoppingCarGoodsEntity>();
                        int length1 = goodsList.length();
                        for (int j = 0; j < length1; j++) {
                            JSONObject goods = goodsList.getJSONObject(j);
                            mResturantShoppingCarGoodsEntity = new ResturantShoppingCarGoodsEntity();
                            mResturantShoppingCarGoodsEntity.sGoodsName = goods.getString("sGoodsName");
                            mResturantShoppingCarGoodsEntity.dPrice = goods.getDouble("dPrice");
                            mResturantShoppingCarGoodsEntity.iAmount = goods.getInt("iAmount");
                            mResturantShoppingCarGoodsEntity.sPic = goods.getString("sPic");
                            mResturantShoppingCarGoodsEntity.sDemo = goods.getString("sDemo");
                            mResturantShoppingCarGoodsEntity.iGoodsID = goods.getInt("iGoodsID");
                            mResturantShoppingCarGoodsEntity.bIsSelfPickup = goods.getBoolean("bIsSelfPickup");

                            mShoppingCarGoodsList.add(mResturantShoppingCarGoodsEntity);
                            mResturantShoppingCarListEntity.mShoppingCarGoodsList.add(mResturantShoppingCarGoodsEntity);
                        }
                        mShoppingCarList.add(mResturantShoppingCarListEntity);
                    }
                    // When the summed freight is zero, a free-freight note is shown instead of an
                    // amount; the total label is the same in both branches.
                    if (iFreight==0) {
                        tv_resturant_settlement_trans.setText("商品已满足起送金额，免运费。");
                        tv_resturant_settlement_total_price.setText("￥"+ Utils.setTwocount(totalPri));
                    } else {
                        tv_resturant_settlement_trans.setText("运费 ￥ " + Utils.setTwocount(iFreight));
                        tv_resturant_settlement_total_price.setText("￥" + Utils.setTwocount(totalPri));
                    }
                    settlementAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here consignee, pickup, discount, total and freight come straight from the
                    // order, and totalPri is overwritten rather than summed.
                    JSONObject details = jsonObject.getJSONObject("Item");
                    edt_resturant_settlement_consignee.setText(details.getString("sUserName"));
                    edt_resturant_settlement_contactinfo.setText(details.getString("sUserPhone"));
                    edt_resturant_settlement_address.setText(details.getString("sUserAddress"));

                    bIsPickUp = details.getBoolean("bIsSelfPickup");
                    discount = details.getDouble("dTotalDiscount");
                    totalPri = details.getDouble("dTotalPayable");
                    iFreight = details.getDouble("dFreight");
                    // Syncing the checkbox with the stored pickup flag keeps the later click
                    // toggles consistent with bIsPickUp.
                    cb_resturant_settlement_myself.setChecked(bIsPickUp);

                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        mResturantShoppingCarListEntity = new ResturantShoppingCarListEntity();
                        mResturantShoppingCarListEntity.sName = item.getString("sCompanyName");
                        mResturantShoppingCarListEntity.mShoppingCarGoodsList = new ArrayList<ResturantShoppingCarGoodsEntity>();
                        JSONArray goodsList = item.getJSONArray("viewGoodsList");
                        int length1 = goodsList.length();
                        for (int j = 0; j < length1; j++) {
                            JSONObject goods = goodsList.getJSONObject(j);
                            mResturantShoppingCarGoodsEntity = new ResturantShoppingCarGoodsEntity();
                            // This parser sets neither iGoodsID nor bIsSelfPickup; the order-mode
                            // payment path does not call bIsPickUp().
                            mResturantShoppingCarGoodsEntity.sGoodsName = goods.getString("sGooodsName");
                            mResturantShoppingCarGoodsEntity.dPrice = goods.getDouble("dGoodsPrice");
                            mResturantShoppingCarGoodsEntity.iAmount = goods.getInt("iAmount");
                            mResturantShoppingCarGoodsEntity.sPic = goods.getString("sPic");
                            mResturantShoppingCarGoodsEntity.sDemo = goods.getString("sDemo");
                            mShoppingCarGoodsList.add(mResturantShoppingCarGoodsEntity);
                            // As in the cart parser, each supplier entity keeps only its own
                            // goods list.
                            mResturantShoppingCarListEntity.mShoppingCarGoodsList.add(mResturantShoppingCarGoodsEntity);
                        }
                        mShoppingCarList.add(mResturantShoppingCarListEntity);
                    }
                    // The freight text follows the stored pickup flag. totalPri is shown as
                    // received, with no freight adjustment.
                    if (!bIsPickUp) {
                        if (iFreight > 0) {
                            tv_resturant_settlement_trans.setText("运费 ￥ " + Utils.setTwocount(iFreight));
                        } else {
                            tv_resturant_settlement_trans.setText("商品已满足起送金额，免运费。");
                        }
                    } else {
                        tv_resturant_settlement_trans.setText("商品已选择自提，无运费。");
                    }
                    tv_resturant_settlement_total_price.setText("￥"+ Utils.setTwocount(totalPri));
                    tv_resturant_settlement_discount.setText("￥"+Utils.setTwocount(discount));
                    settlementAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // A finished delete, sent from the back key or header button in quote mode,
                    // closes the screen.
                    finish();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        // Only the dialog is hidden, so after a failed delete in quote mode the user stays on this
        // screen.
        dialog.closeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The previous discount is added back before the new one is applied, so coupons
                // never stack. Example: totalPri 130 with discount 20 and a new coupon of 5 goes
                // 150 and then 145.
                totalPri = totalPri + discount;
                iCouponID = "";
                discount = 0.0;
                // When no result comes back, the coupon is cleared and the labels show the restored
                // total.
                if (data != null) {
                    iCouponID = data.getStringExtra("iCouponID");
                    discount = data.getDoubleExtra("discount", 0);
                }
                tv_resturant_settlement_discount.setText("￥" + Utils.setTwocount(discount));
                totalPri -= discount;
                // Only the label is clamped to ￥0.00; totalPri keeps its value, below zero if the
                // discount was larger.
                if (totalPri > 0.0) {
                    tv_resturant_settlement_total_price.setText("￥" + Utils.setTwocount(totalPri));
                } else {
                    tv_resturant_settlement_total_price.setText("￥0.00");
                }
                break;
            case 3:
                if (iState == 1) {
                    if (data != null) {
                        Intent continupay = new Intent(ResturantSettlementActivity.this, ResturantOrderActivity.class);
                        // After paying an existing order, the order list opens with the state
                        // filter string "1,2,5".
                        continupay.putExtra("iState", "1,2,5");
                        startActivity(continupay);
                        finish();
                    }
                } else {
                    if (data != null) {
                        Intent settlementSuccess = new Intent(ResturantSettlementActivity.this,
                                ResturantSettlementSuccessActivity.class);
                        // A balance payment opens the success screen with iState "1" and the ID
                        // returned by the pay-password screen.
                        settlementSuccess.putExtra("iState", String.valueOf(1));
                        settlementSuccess.putExtra("ID", data.getStringExtra("ID"));
                        startActivity(settlementSuccess);
                        finish();
                    }
                }
                break;
            case 4:
                if (data != null) {
                    Intent settlementSuccess = new Intent(ResturantSettlementActivity.this,
                            ResturantSettlementSuccessActivity.class);
                    // An advance application opens the same success screen with iState "0".
                    settlementSuccess.putExtra("iState", String.valueOf(0));
                    settlementSuccess.putExtra("ID", data.getStringExtra("ID"));
                    startActivity(settlementSuccess);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In quote mode, Back deletes the quote cart and consumes the key, and the screen closes
        // when the delete succeeds. In other modes it finishes at once and still passes the key to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(Utils.hasText(fromQuote) && fromQuote.equals("qoute")){
                DelData(sCartId);
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 重写headers_left的点击监听事件
     */
    @Override
    public void ivLeftFinish() {
        // The header back button follows the same rule as the Back key: in quote mode it deletes
        // the cart and closes on success, otherwise it finishes directly.
        if(Utils.hasText(fromQuote) && fromQuote.equals("qoute")){
            DelData(sCartId);
        }else{
            finish();
        }
    }

}
