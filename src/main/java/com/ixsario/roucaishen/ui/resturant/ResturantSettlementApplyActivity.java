/*
 * Lets the user choose one advance-funding product from a paged list and submit the order with it.
 * onCreate copies the consignee, payment, cart and grab-order details from the intent extras. When
 * a user is logged in, initView loads page 1 of products under tab 0 into a pull-to-refresh list.
 * Row clicks come back through listViewItemClick, which keeps at most one row checked and stores
 * its ID in iSGID. The submit button requires a non-zero iSGID, posts Order_Add under tab 1, and
 * on success returns the new order number with result code 4 and finishes.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ReturantSettlementApplyAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BusinessTypeEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantSettlementApplyActivity extends BaseActivity implements View.OnClickListener,
        HttpUtilHelper.HttpUtilHelperCallback, ListViewItemCallback {

    @ViewInject(R.id.ptrlv_returant_settlement_apply)
    private PullToRefreshListView ptrlv_returant_settlement_apply;

    @ViewInject(R.id.btn_returant_settlement_apply)
    private Button btn_returant_settlement_apply;

    @ViewInject(R.id.tv_resturant_settlement_apply_total_price)
    private TextView tv_resturant_settlement_apply_total_price;

    @ViewInject(R.id.rl_nodata)
    private RelativeLayout rl_nodata;

    private HttpUtilHelper utilHelper;
    private UtilProgressDialog dialog;
    private BusinessTypeEntity mBusinessType;
    private List<BusinessTypeEntity> mList;
    private ReturantSettlementApplyAdapter mReturantSettlementApplyAdapter;

    /**
     * The 1-based page number sent with each list request; pull-down resets it to 1 and pull-up
     * adds 1.
     */
    private int iPageIndex = 1;
    private int iClientID;
    /**
     * ID of the checked product; 0 means none is chosen, which blocks submission.
     */
    private int iSGID;
    private Bundle data;
    /**
     * These initial values apply only when the intent has no extras; with extras, a missing key
     * makes Bundle.getString return null.
     */
    private String sCartId = "";
    private String GrabOrderID;
    private String iCouponID;
    private String sConsignee;
    private String sContactPhone;
    private String sAddress;
    private int iPayMode;
    private String dPayMoney;
    private boolean bIsPickUp;
    private String iOrderId = "";
    /**
     * Index of the most recently clicked row, read from the row view's tag.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_resturant_settlement_apply);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);
        data = getIntent().getExtras();
        if (data != null) {
            sCartId = data.getString("sCartId");
            GrabOrderID = data.getString("GrabOrderID");
            iCouponID = data.getString("iCouponID");
            sConsignee = data.getString("sConsignee");
            sContactPhone = data.getString("sContactPhone");
            sAddress = data.getString("sAddress");
            iPayMode = data.getInt("iPayMode");
            dPayMoney = data.getString("dPayMoney");
            bIsPickUp = data.getBoolean("bIsPickUp");
            iOrderId = data.getString("iOrderId");
        }
        if (MyApplication.user != null) {
            iClientID = MyApplication.user.ID;
            initView();
        }
    }

    /**
     * <br>功能简述:设置初始数据
     */
    private void initView() {
        setTitle("结算");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        btn_returant_settlement_apply.setOnClickListener(this);
        // The amount is displayed exactly as received from the intent; nothing here recalculates
        // it.
        tv_resturant_settlement_apply_total_price.setText("￥ " + dPayMoney);
        mList = new ArrayList<BusinessTypeEntity>();
        getBusinessTypeData();
        // The adapter wraps mList itself, so rows appended by successCallback appear after
        // notifyDataSetChanged.
        mReturantSettlementApplyAdapter = new ReturantSettlementApplyAdapter(this, this, mList);
        ptrlv_returant_settlement_apply.setAdapter(mReturantSettlementApplyAdapter);
        ptrlv_returant_settlement_apply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                iPageIndex = 1;
                // Pull-down clears the list and starts again from page 1, so old rows are not
                // duplicated.
                mList.clear();
                getBusinessTypeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, and its rows are appended to the existing list.
                iPageIndex = iPageIndex + 1;
                getBusinessTypeData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_returant_settlement_apply: {
                //iCouponID为空则传空串
                if (!Utils.hasText(iCouponID)) {
                    iCouponID = "";
                }
                //GrabOrderID为空则传空串
                if (!Utils.hasText(GrabOrderID)) {
                    GrabOrderID = "";
                }
                //iOrderId为空则传空串
                if (!Utils.hasText(iOrderId)) {
                    iOrderId = "";
                }
                //购物车为空则传空串
                if (!Utils.hasText(sCartId)) {
                    sCartId = "";
                }
                if (iSGID == 0) {
                    UIHelper.showToast(ResturantSettlementApplyActivity.this, "请选择要申请的垫资产品", false);
                } else {
                    // Consignee, phone and address go through JSONObject.quote so that quotes or
                    // backslashes in user text stay valid JSON; String.valueOf turns null into
                    // "null" first. The other values are inserted raw inside quotes, and bIsPickUp
                    // is sent as the string "true" or "false".
                    String sInput = "{\"iCouponID\": \"" + iCouponID + "\",\"sConsignee\": " + JSONObject.quote(String.valueOf(sConsignee)) + ",\"sContactPhone\": " + JSONObject.quote(String.valueOf(sContactPhone)) + ",\"sAddress\": " + JSONObject.quote(String.valueOf(sAddress)) + ",\"iClientID\": \"" + iClientID + "\",\"iPayMode\": \"" + iPayMode + "\",\"iSGID\": \"" + iSGID + "\",\"GrabOrderID\": \"" + GrabOrderID + "\",\"sCartId\": \"" + sCartId + "\",\"iOrderId\": \"" + iOrderId + "\",\"bIsPickUp\": \"" + bIsPickUp + "\"}";
                    orderAdd(sInput);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * <br>功能简述:获取垫资产品列表
     */
    public void getBusinessTypeData() {
        // The page size is fixed at 10, which is the threshold successCallback uses to detect the
        // last page.
        String sInput = "{\"iClientId\": \"" + iClientID + "\",\"conditionList\": {\"iPageIndex\": \"" + iPageIndex + "\",\"iPageSize\": \"10\"}}";
        utilHelper.doCommandHttp(false, ConfigUrl.LoaningGoods_GetList, sInput, ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    /**
     * <br>功能简述:提交订单
     */
    public void orderAdd(String sInput) {
        utilHelper.doCommandHttp(false, ConfigUrl.Order_Add, sInput, ConfigUrl.DoCommand, 1);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        switch (tab) {
            case 0: {
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("rows");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mBusinessType = new BusinessTypeEntity();
                        mBusinessType.ID = jsonObject.getInt("ID");
                        mBusinessType.sName = jsonObject.getString("sName");
                        mBusinessType.dPerFee = jsonObject.getDouble("dPerFee");
                        mBusinessType.iTotalDays = jsonObject.getInt("iTotalDays");
                        mBusinessType.dFee = jsonObject.getDouble("dFee");
                        mBusinessType.iRemark = jsonObject.getString("iRemark");
                        // Every newly loaded product starts unchecked; listViewItemClick alone
                        // decides which one is selected.
                        mBusinessType.isChecked = false;
                        mList.add(mBusinessType);
                    }
                    mReturantSettlementApplyAdapter.notifyDataSetChanged();
                    // Fewer than 10 rows marks the last page. Example: page 1 returns 10 rows and
                    // page 2 returns 4, so the list holds 14 and the "all loaded" toast shows.
                    // With 0 rows in total, the no-data view replaces the list.
                    if (len < 10) {
                        if (mList != null && mList.size() == 0) {
                            rl_nodata.setVisibility(View.VISIBLE);
                            ptrlv_returant_settlement_apply.setVisibility(View.GONE);
                        } else {
                            rl_nodata.setVisibility(View.GONE);
                            ptrlv_returant_settlement_apply.setVisibility(View.VISIBLE);
                            UIHelper.showToast(this, "已加载完", false);
                        }
                    }
                    // Stops the pull-to-refresh indicator once the rows are added.
                    ptrlv_returant_settlement_apply.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                if (UtilJSONHelper.isSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        UIHelper.showToast(ResturantSettlementApplyActivity.this, message, false);
                        Intent intent = new Intent();
                        intent.putExtra("ID", jsonObject.getString("sOrderNo"));
                        // Returns result code 4 with the new sOrderNo under the "ID" key to the
                        // activity that started this one.
                        setResult(4, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        UIHelper.showToast(ResturantSettlementApplyActivity.this, message, false);
                    } catch (JSONException e) {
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
        dialog.closeDialog();
        // On failure the refresh indicator is stopped as well, so a pull gesture does not stay
        // spinning.
        ptrlv_returant_settlement_apply.onRefreshComplete();
    }

    @Override
    public void listViewItemClick(View view) {
        // The row view's tag must hold an Integer row index for this cast to work.
        position = (int) view.getTag();
        // If the clicked row is checked, it becomes the only selection and its ID is stored;
        // otherwise every row is cleared and iSGID goes back to 0. Example: with rows 0 to 2 and
        // row 1 checked, iSGID becomes row 1's ID and rows 0 and 2 are unchecked.
        if (mList != null && mList.get(position).isChecked) {
            iSGID = mList.get(position).ID;
            for (int i = 0; i < mList.size(); i++) {
                if (i != position) {
                    mList.get(i).isChecked = false;
                }
            }
        } else {
            iSGID = 0;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isChecked = false;
            }
        }
        mReturantSettlementApplyAdapter.notifyDataSetChanged();
    }

}
