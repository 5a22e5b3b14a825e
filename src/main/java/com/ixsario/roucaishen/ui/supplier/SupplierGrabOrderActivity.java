/*
 * Lists the supplier's open grab orders, ten per request, in a pull-to-refresh list. Every load
 * goes through getSupplierGrabOrderData, and the tab 0 reply comes back to successCallback or
 * errorCallback. onResume always reloads from page 1, so that is where the first fetch happens.
 * Pull-down starts again from page 1, and pull-up asks for the next page. The fetched bills build
 * up in mGrabBillList, which is the list the adapter shows. A back press within two seconds of the
 * previous one exits the app.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierGrabOrderAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.entity.SupplierGrabBillEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单列表
 *
 */
public class SupplierGrabOrderActivity extends BaseActivity implements
        HttpUtilHelper.HttpUtilHelperCallback {
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * is always more than 2000 ms after it, so it shows the toast.
     */
    private long exitTime = 0;
    @ViewInject(R.id.ptrlv_grab_bill)
    private PullToRefreshListView ptrlv_grab_bill;
    @ViewInject(R.id.rl_nodata)
    private RelativeLayout rl_nodata;
    private List<SupplierBillGoodsEntity> mGoodsList;
    private List<SupplierGrabBillEntity> mGrabBillList;
    private SupplierBillGoodsEntity billGoods;
    private SupplierGrabBillEntity grabBill;
    private SupplierGrabOrderAdapter adapter;

    private HttpUtilHelper utilHelper; // 网络请求对象
    private UtilProgressDialog dialog;// 页面加载动画

    /**
     * Page number, starting at 1. Pull-up raises it before requesting, pull-down and onResume
     * reset it to 1, and errorCallback steps it back after a failed request.
     */
    private int iPageIndex = 1;
    private int iSupplierID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_grab_bill);
        ViewUtils.inject(this);

        // Without a logged-in user, the views, request helper and adapter are set up in onResume.
        if (MyApplication.user != null) {

            iSupplierID = MyApplication.user.iOrgID;
            // 初始化页面
            inintView();
        }

    }

    /**
     * 初始化页面
     */
    private void inintView() {
        setTitle("立即抢单");
        hideLeftBtn();

        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);

        mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
        mGrabBillList = new ArrayList<SupplierGrabBillEntity>();
        adapter = new SupplierGrabOrderAdapter(this, mGrabBillList);
        ptrlv_grab_bill.setAdapter(adapter);

        // 刷新控件
        ptrlv_grab_bill
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The list is cleared and the adapter told right away, so old rows
                        // disappear while page 1 loads; otherwise page 1 would be appended to the
                        // old rows.
                        iPageIndex = 1;
                        mGrabBillList.clear();
                        adapter.notifyDataSetChanged();
                        getSupplierGrabOrderData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多
                        iPageIndex++;
                        // If this request fails, errorCallback lowers iPageIndex again, so the
                        // next pull-up asks for the same page.
                        getSupplierGrabOrderData();
                    }
                });
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses 1500 ms apart exit the app. Presses 3000 ms apart only show the toast
            // again and restart the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIHelper.showToast(this, "再按一次退出程序", false);
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.AppExit();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取抢单列表数据
     */
    public void getSupplierGrabOrderData() {
        // The JSON body is built by string joining, with every number sent as a quoted string. For
        // supplier 7 on page 2 it gives {"iSupplierID": "7","conditionList": {"iPageIndex":
        // "2","iPageSize": "10"}}. The page size of 10 must match the < 10 check in
        // successCallback.
        String sInput = "{\"iSupplierID\": \"" + iSupplierID + "\","
                + "\"conditionList\": {"
                + "\"iPageIndex\": \"" + iPageIndex + "\","
                + "\"iPageSize\": \"" + "10" + "\""
                + "}"
                + "}";

        // Tab 0 is the number that successCallback and errorCallback switch on for this request.
        utilHelper.doCommandHttp(false,
                ConfigUrl.PanicBuying_GetListBySupplierID, sInput,
                ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        // The dialog is closed before parsing, so it also closes when parsing throws.
        dialog.closeDialog();
        int j;
        switch (tab) {
            case 0:
                try {
                    JSONObject tempJson = new JSONObject(result);
                    JSONArray jsonArray = tempJson.getJSONArray("Rows");
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        grabBill=new SupplierGrabBillEntity();
                        grabBill.iDealSupplierID=jsonObject.getInt("iDealSupplierID");
                        // Rows with a nonzero iDealSupplierID are skipped, so a page of 10 rows
                        // can add fewer than 10 bills.
                        if(grabBill.iDealSupplierID!=0){
                            continue;
                        }
                        grabBill.ID = jsonObject.getInt("ID");
                        grabBill.sOrderNo = jsonObject.getString("sOrderNo");
                        // The "T" between date and time becomes a space before display.
                        grabBill.dInsertTime=jsonObject.getString("dInsertTime").replace("T"," ");
                        grabBill.sName=jsonObject.getString("sName");

                        // 每个抢单使用自己的商品列表
                        mGoodsList = new ArrayList<SupplierBillGoodsEntity>();
                        JSONArray OrderArray = jsonObject
                                .getJSONArray("PanicBuyingGoods");
                        for (j = 0; j < OrderArray.length(); j++) {
                            JSONObject OrderObject = OrderArray
                                    .getJSONObject(j);
                            billGoods=new SupplierBillGoodsEntity();
                            billGoods.ID=OrderObject.getInt("ID");
                            billGoods.sGoodsName=OrderObject.getString("sGoodsName");
                            billGoods.iAmount=OrderObject.getInt("iAmount");
                            mGoodsList.add(billGoods);
                            // Set inside the goods loop, so a bill whose PanicBuyingGoods array is
                            // empty never gets mGoodsList assigned.
                            grabBill.mGoodsList=mGoodsList;
                            
                        }
                        mGrabBillList.add(grabBill);
                    }
                    adapter.notifyDataSetChanged();
                    
                    // A page of fewer than 10 rows gets a toast. The no-data view appears only when
                    // no unclaimed bills remain after filtering.
                    if(jsonArray.length()<10){
                        if (mGrabBillList != null && mGrabBillList.size() == 0) {
                            rl_nodata.setVisibility(View.VISIBLE);
                            ptrlv_grab_bill.setVisibility(View.GONE);
                            UIHelper.showToast(this, "暂无抢单", false);
                        } else {
                            rl_nodata.setVisibility(View.GONE);
                            ptrlv_grab_bill.setVisibility(View.VISIBLE);
                            UIHelper.showToast(this, "已加载完", false);
                        }
                    }
                    // Stops the refresh indicator that was started by the pull gesture.
                    ptrlv_grab_bill.onRefreshComplete();                    // 停止刷新
                } catch (JSONException e) {
                    // Bills parsed before the failing row stay in the list and are shown by the
                    // notify below.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    ptrlv_grab_bill.onRefreshComplete();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        dialog.closeDialog();
        // Page 1 is never lowered. Only a failed pull-up is undone.
        if (iPageIndex > 1) {
            iPageIndex--;
        }
        ptrlv_grab_bill.onRefreshComplete();
    }

    /**
     * 刷新页面
     */
    @Override
    protected void onResume() {
        // With no user, nothing is set up or loaded. A user who logs in after onCreate gets the
        // views set up here, because mGrabBillList is still null.
        if (MyApplication.user != null) {

            iSupplierID = MyApplication.user.iOrgID;
            if (mGrabBillList == null) {
                inintView();
            }
            // 刷新列表
            mGrabBillList.clear();
            iPageIndex = 1;
            getSupplierGrabOrderData();
        }
        super.onResume();
    }
}
