/*
 * Shows the supplier quotes for one restaurant order and lets the user pick which quotes to buy.
 * onCreate reads sOrderNo and iOrderId from the intent. Only when a user is logged in does it
 * build the screen and request the quote data under tab 0. successCallback fills the goods and
 * quote lists and binds their adapters. The buy button joins the IDs of the selected quotes into
 * GrabOrderID and may first warn that some goods have no chosen quote. confirmBuy then posts the
 * order under tab 1, and on success the screen opens ResturantSettlementActivity with the buyer
 * details saved from the first response and closes itself.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantSeeQuoteAdapter;
import com.ixsario.roucaishen.adapter.ResturantSeeQuoteGoodsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantQuoteEntity;
import com.ixsario.roucaishen.entity.SupplierQuoteGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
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

/**
 * <p>
 * 功能：餐厅查看报价Activity
 */
public class ResturantSeeQuoteActivity extends BaseActivity implements HttpUtilHelper.HttpUtilHelperCallback {

    @ViewInject(R.id.tv_see_baojia_ordernumber)
    private TextView tv_see_baojia_ordernumber;

    @ViewInject(R.id.tv_see_baojia_ordertime)
    private TextView tv_see_baojia_ordertime;

    @ViewInject(R.id.nslv_see_baojia)
    private NoScrollListView nslv_see_baojia;

    @ViewInject(R.id.nslv_see_baojia_goods)
    private NoScrollListView nslv_see_baojia_goods;

    @ViewInject(R.id.btn_see_baojia_buy)
    private Button btn_see_baojia_buy;

    /**
     * Replies come back through successCallback or errorCallback, carrying the tab number passed
     * with each request: 0 for the quote query and 1 for placing the order.
     */
    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;

    private ResturantSeeQuoteAdapter mResturantSeeBaoJiaAdapter;
    private ResturantSeeQuoteGoodsAdapter mResturantSeeBaoJiaGoodsAdapter;
    /**
     * Both lists are filled only in successCallback, case 0, and the adapters are bound to these
     * same list objects.
     */
    private List<SupplierQuoteGoodsEntity> mGoodsList;
    private List<ResturantQuoteEntity> mQuoteList;
    /**
     * Scratch holders reused while parsing, each row gets a fresh entity, so the list entries stay
     * distinct objects.
     */
    private SupplierQuoteGoodsEntity mSupplierQuoteGoodsEntity;
    private ResturantQuoteEntity mResturantQuoteEntity;

    private String sOrderNo;
    /**
     * Copied from the logged-in user and sent as iClientID when the order is placed.
     */
    private int iClientID;
    //商品总数
    private int goodNum;

    //采购商品id
    private String GrabOrderID = "";
    /**
     * Passed through unchanged to the settlement screen.
     */
    private String iOrderId;

    //用户名
    private String userName;
    //用户电话
    private String userPhone;
    //用户地址
    private String userAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_resturant_see_quote);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);

        sOrderNo = getIntent().getStringExtra("sOrderNo");
        iOrderId = getIntent().getStringExtra("iOrderId");
        // With no logged-in user, initView never runs, so no data loads and the buy button has no
        // listener.
        if (MyApplication.user != null) {
            iClientID = MyApplication.user.ID;
            initView();
        }
    }

    /**
     * <br>
     * 功能简述:设置初始数据
     */
    private void initView() {
        setTitle("查看报价");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(ResturantSeeQuoteActivity.this, false);
        mGoodsList = new ArrayList<SupplierQuoteGoodsEntity>();
        mQuoteList = new ArrayList<>();
        // The lists must already exist at this point, because the quote response appends to them.
        getQuoteData();
        btn_see_baojia_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int len = mQuoteList.size();
                int num = 0;

                // Reset on every tap so that IDs from an earlier tap are not added twice.
                GrabOrderID = "";
                for (int i = 0; i < len; i++) {
                    // Example: quotes with IDs 5, 8 and 9 where 5 and 9 have btnState set give
                    // "5,9," and num 2, which the trim below turns into "5,9".
                    if (mQuoteList != null && mQuoteList.get(i).btnState) {
                        GrabOrderID = GrabOrderID + mQuoteList.get(i).ID + ",";
                        num += 1;
                    }
                }

                //去掉末尾逗号
                if (Utils.hasText(GrabOrderID)) {
                    GrabOrderID = GrabOrderID.substring(0, GrabOrderID.lastIndexOf(","));
                    // Example: goodNum 3 and num 2 show "1 item will not be bought", and
                    // confirming in that dialog still places the order for the selected quotes.
                    if (goodNum > num) {
                        dialog("你有" + (goodNum - num) + "份商品未选择供应商报价，该商品不会被采购!");
                    } else {
                        confirmBuy();
                    }
                } else {
                    // Nothing selected: confirmBuy sees the empty GrabOrderID and only shows the
                    // "no quote selected" toast.
                    confirmBuy();
                }
            }
        });
    }

    /**
     * <br>功能简述:确定购买弹出框
     *
     * @param text 提示内容
     */
    protected void dialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setTitle("提示");
        // Only the positive button goes on to confirmBuy; the negative button just closes the
        // dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmBuy();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * <br>功能简述:确定购买按钮
     */
    private void confirmBuy() {
        // Three gates in order: the account must have passed validation, must not be frozen for
        // receiving, and must have at least one quote selected.
        if (MyApplication.IsPassValidate) {
            if (MyApplication.user.bIsDenyRecive) {
                UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
            } else {
                if (Utils.hasText(GrabOrderID)) {
                    // Built by hand; GrabOrderID holds only digits and commas taken from integer
                    // IDs, so no escaping is applied.
                    String sInput = "{\"GrabOrderID\": \"" + GrabOrderID + "\",\"iClientID\": \"" + iClientID + "\"}";
                    addOrder(sInput);
                } else {
                    UIHelper.showToast(this, "未选择供应商报价!", false);
                }
            }
        } else {
            UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + "," + "功能不可用!", false);
        }
    }

    /**
     * <br>功能简述:获取报价数据
     */
    public void getQuoteData() {
        String sInput = "{\"sOrderNo\": \"" + sOrderNo + "\"}";
        // The query goes through the shared DoCommand endpoint with the Order_CheckQuote command,
        // whereas the order in addOrder uses webServiceHttp with AddByGrabOrder.
        utilHelper.doCommandHttp(false, ConfigUrl.Order_CheckQuote, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    /**
     * <br>功能简述:确定报价订单
     */
    public void addOrder(String sInput) {
        utilHelper.webServiceHttp(false, sInput, ConfigUrl.AddByGrabOrder, 1);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        // The progress dialog is shared by both requests, so it is closed before any tab-specific
        // handling.
        dialog.closeDialog();
        switch (tab) {
            case 0: {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    tv_see_baojia_ordernumber.setText(jsonObject.getString("sOrderNo"));
                    // Turns a date-time that uses a "T" between date and time into a
                    // space-separated one for display.
                    tv_see_baojia_ordertime.setText(jsonObject.getString("dInsertTime").replace("T", " "));
                    userName = jsonObject.getString("sUserName");
                    userPhone = jsonObject.getString("sUserPhone");
                    userAddress = jsonObject.getString("sUserAddress");
                    // iCount is the total number of goods, compared against the count of selected
                    // quotes when buying; a missing key throws and is caught below, leaving the
                    // adapters unbound.
                    goodNum = jsonObject.getInt("iCount");

                    JSONArray jsonArray = jsonObject.getJSONArray("GoodsItem");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        mSupplierQuoteGoodsEntity = new SupplierQuoteGoodsEntity();
                        mSupplierQuoteGoodsEntity.iPanicBuyingID = jsonItem.getInt("iPanicBuyingID");
                        mSupplierQuoteGoodsEntity.sGoodsName = jsonItem.getString("sGoodsName");
                        mSupplierQuoteGoodsEntity.iAmount = jsonItem.getInt("iAmount");
                        mGoodsList.add(mSupplierQuoteGoodsEntity);
                    }

                    JSONArray jsonArr = jsonObject.getJSONArray("GrabOrderItem");
                    int length = jsonArr.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject jsonIte = jsonArr.getJSONObject(j);
                        mResturantQuoteEntity = new ResturantQuoteEntity();
                        mResturantQuoteEntity.ID = jsonIte.getInt("ID");
                        mResturantQuoteEntity.iPanicBuyingID = jsonIte.getInt("iPanicBuyingID");
                        mResturantQuoteEntity.sName = jsonIte.getString("sName");
                        mResturantQuoteEntity.dTotalPrice = (float) jsonIte.getDouble("dTotalPrice");
                        mResturantQuoteEntity.sCategoryName = jsonIte.getString("sCategoryName");
                        mResturantQuoteEntity.dTimespan = jsonIte.getString("dTimespan");
                        // Every quote starts unselected, so the buy button counts only what the
                        // user marks afterwards.
                        mResturantQuoteEntity.btnState = false;
                        mQuoteList.add(mResturantQuoteEntity);
                    }

                    // The adapters are created only after both lists are parsed, so they show the
                    // full data as soon as they are set.
                    mResturantSeeBaoJiaAdapter = new ResturantSeeQuoteAdapter(this, mQuoteList);
                    mResturantSeeBaoJiaGoodsAdapter = new ResturantSeeQuoteGoodsAdapter(this, mGoodsList);
                    nslv_see_baojia_goods.setAdapter(mResturantSeeBaoJiaGoodsAdapter);
                    nslv_see_baojia.setAdapter(mResturantSeeBaoJiaAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                // Both branches toast the server's message field; only the success branch moves on
                // to settlement.
                if (UtilJSONHelper.isSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        UIHelper.showToast(ResturantSeeQuoteActivity.this, message, false);
                        // The buyer details come from the quote response, while sCartID and
                        // sGrabId come from this response; the "qoute" extra marks where the
                        // settlement screen was opened from.
                        Intent intent = new Intent(this, ResturantSettlementActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", userName);
                        bundle.putString("userPhone", userPhone);
                        bundle.putString("userAddress", userAddress);
                        bundle.putString("sCartID", jsonObject.getString("sCartID"));
                        bundle.putString("sGrabId", jsonObject.getString("sGrabId"));
                        bundle.putString("iOrderId", iOrderId);
                        intent.putExtra("qoute", "qoute");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // This screen closes so that going back does not return to quotes that
                        // were already ordered.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        UIHelper.showToast(ResturantSeeQuoteActivity.this, message, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        // Failure only closes the progress dialog; no message is shown and the lists are left as
        // they were.
        dialog.closeDialog();
    }

}
