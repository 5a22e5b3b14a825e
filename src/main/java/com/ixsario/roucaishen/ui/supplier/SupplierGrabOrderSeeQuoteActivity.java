/*
 * Shows the quotes other suppliers gave for one grab order. The order id comes from the
 * iPanicBuyingID intent extra. The activity makes one request when it is created, parses each row
 * into a quote with its own goods list, and shows them in a list. There is no paging: either the
 * list appears or the no-data view replaces it.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierSeeQuoteAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.entity.SupplierQuoteEntity;
import com.ixsario.roucaishen.entity.SupplierQuoteGoodsEntity;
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
 * 查看报价
 *
 */
public class SupplierGrabOrderSeeQuoteActivity extends BaseActivity implements
        HttpUtilHelper.HttpUtilHelperCallback {
    @ViewInject(R.id.ptrlv_supplier_grab_order_see_quote)
    private PullToRefreshListView ptrlv_supplier_grab_order_see_quote;
    @ViewInject(R.id.rl_nodata)
    private RelativeLayout rl_nodata;
    private List<SupplierQuoteEntity> mQuoteList;
    private SupplierSeeQuoteAdapter mSupplierSeeQuoteAdapter;
    private List<SupplierQuoteGoodsEntity> mGoodsList;
    private SupplierQuoteEntity mSupplierQuoteEntity;
    private SupplierQuoteGoodsEntity mSupplierQuoteGoodsEntity;

    private HttpUtilHelper utilHelper; // 网络请求对象
    private UtilProgressDialog dialog;// 页面加载动画

    private int iPanicBuyingID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_supplier_grad_order_see_quote);
        // If the extra is missing, the id is 0 and is sent as is.
        iPanicBuyingID = getIntent().getIntExtra("iPanicBuyingID", 0);

        ViewUtils.inject(this);
        inintView();

    }

    private void inintView() {
        setTitle("查看报价");

        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        mQuoteList = new ArrayList<SupplierQuoteEntity>();

        // The adapter below wraps the same mQuoteList, so quotes added in successCallback appear
        // once it is notified.
        getQuoteDetailsData();

        mSupplierSeeQuoteAdapter = new SupplierSeeQuoteAdapter(this, mQuoteList);

        ptrlv_supplier_grab_order_see_quote.setAdapter(mSupplierSeeQuoteAdapter);

    }

    /**
     * 获取报价详情
     */
    public void getQuoteDetailsData() {
        // For id 5 the body is {"iPanicBuyingID": "5"}.
        String sInput = "{\"iPanicBuyingID\": \"" + iPanicBuyingID + "\"}";

        utilHelper.doCommandHttp(false,
                ConfigUrl.PanicBuying_CheckPeerQuote, sInput,
                ConfigUrl.DoCommand, 0);
        dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        int j;
        switch (tab) {
            case 0:
                try {
                    JSONObject tempJson = new JSONObject(result);
                    JSONArray jsonArray = tempJson.getJSONArray("Rows");
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        // A new list for each row keeps one quote's goods out of another quote's
                        // list.
                        mGoodsList = new ArrayList<SupplierQuoteGoodsEntity>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        mSupplierQuoteEntity = new SupplierQuoteEntity();
                        mSupplierQuoteEntity.sName = jsonObject.getString("sName");
                        mSupplierQuoteEntity.dTotalPrice = jsonObject.getDouble("dTotalPrice");

                        JSONArray OrderArray = jsonObject.getJSONArray("detailList");
                        for (j = 0; j < OrderArray.length(); j++) {
                            JSONObject OrderObject = OrderArray.getJSONObject(j);

                            mSupplierQuoteGoodsEntity = new SupplierQuoteGoodsEntity();

                            mSupplierQuoteGoodsEntity.dPrice = OrderObject.getDouble("dPrice");
                            mSupplierQuoteGoodsEntity.sGoodsName = OrderObject.getString("sGoodsName");
                            mSupplierQuoteGoodsEntity.sPic = OrderObject.getString("sPic");

                            mGoodsList.add(mSupplierQuoteGoodsEntity);
                            // Set inside the loop, so a quote with an empty detailList never gets
                            // mGoodsList assigned.
                            mSupplierQuoteEntity.mGoodsList = mGoodsList;
                        }
                        mQuoteList.add(mSupplierQuoteEntity);
                    }

                        // Every reply is the full result. An empty list swaps in the no-data view
                        // with a "no quotes" toast; otherwise the list shows with an "all loaded"
                        // toast.
                        if (mQuoteList != null && mQuoteList.size() == 0) {
                            rl_nodata.setVisibility(View.VISIBLE);
                            ptrlv_supplier_grab_order_see_quote.setVisibility(View.GONE);
                            UIHelper.showToast(this, "暂无报价", false);
                        } else {
                            rl_nodata.setVisibility(View.GONE);
                            ptrlv_supplier_grab_order_see_quote.setVisibility(View.VISIBLE);
                            UIHelper.showToast(this, "已加载完", false);
                        }

                    mSupplierSeeQuoteAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a parse failure, the visibility toggle and the adapter notify are
                    // skipped, so quotes added before the bad row are not redrawn.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void errorCallback(int tab) {
        // Only closes the dialog. The list stays empty and the no-data view keeps its state.
        dialog.closeDialog();
    }
}
