/*
 * Shows a summary after a grab order succeeds. The text fields come from the launching intent's
 * extras. The goods list is read as a serializable extra, shown in a non-scrolling list, and
 * summed into a total price. The return button opens SupplierMainActivity with userCenter 2 and
 * closes this screen.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.RestuantMyOrderWaitPayDetailsAdapter;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 抢单成功
 *
 */
public class SupplierGrabOrderSuccessActivity extends BaseActivity {

    // 总价
    private double TotalPrice;
    // 数据
    private List<SupplierBillGoodsEntity> mGoodsList;

    /**
     * The intent's extras bundle. It is null when no extras were passed, and then every text field
     * except the total keeps its layout text.
     */
    private Bundle data;
    @ViewInject(R.id.tv_supplier_grab_order_success_ordernumber)
    private TextView tv_supplier_grab_order_success_ordernumber;
    @ViewInject(R.id.btn_supplier_grab_order_success_return)
    private TextView btn_supplier_grab_order_success_return;
    @ViewInject(R.id.tv_supplier_grab_order_success_ordertime)
    private TextView tv_supplier_grab_order_success_ordertime;
    @ViewInject(R.id.tv_supplier_grab_order_success_resturantname)
    private TextView tv_supplier_grab_order_success_resturantname;
    @ViewInject(R.id.lv_supplier_grab_order_success_record)
    private NoScrollListView lv_supplier_grab_order_success_record;// 列表
    @ViewInject(R.id.tv_supplier_grab_order_success_name)
    private TextView tv_supplier_grab_order_success_name;
    @ViewInject(R.id.tv_supplier_grab_order_success_phone)
    private TextView tv_supplier_grab_order_success_phone;
    @ViewInject(R.id.tv_supplier_grab_order_success_adress)
    private TextView tv_supplier_grab_order_success_adress;
    @ViewInject(R.id.tv_supplier_grab_order_success_totalprice)
    private TextView tv_supplier_grab_order_success_totalprice;
    @ViewInject(R.id.tv_supplier_grab_order_success_beizhu)
    private TextView tv_supplier_grab_order_success_beizhu;

    private RestuantMyOrderWaitPayDetailsAdapter mRestuantMyOrderWaitPayDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_supplier_grab_order_success);
        ViewUtils.inject(this);
        data = getIntent().getExtras();
        // Unchecked cast of the "mGoodsList" extra. It is null when absent, and the total then
        // stays 0.
        mGoodsList = (List<SupplierBillGoodsEntity>) getIntent().getSerializableExtra(
                "mGoodsList");
        if (mGoodsList != null) {
            for (int i = 0; i < mGoodsList.size(); i++) {
                // Sums amount times unit price. For example, goods of 3 × 12.5 and 2 × 4.0 give
                // 37.5 + 8.0 = 45.5.
                TotalPrice = TotalPrice + (mGoodsList.get(i).iAmount * mGoodsList.get(i).dPrice);
            }
        }
        // 初始化页面
        inintView();
    }

    /**
     * 初始化页面
     */
    private void inintView() {
        setTitle("抢单成功");
        mRestuantMyOrderWaitPayDetailsAdapter = new RestuantMyOrderWaitPayDetailsAdapter(this, mGoodsList);
        lv_supplier_grab_order_success_record.setAdapter(mRestuantMyOrderWaitPayDetailsAdapter);
        if (data != null) {
            tv_supplier_grab_order_success_ordernumber.setText(data.getString("sOrderNo"));
            tv_supplier_grab_order_success_ordertime.setText(data.getString("dInsertTime"));
            tv_supplier_grab_order_success_resturantname.setText(data.getString("sName"));
            tv_supplier_grab_order_success_name.setText(data.getString("sConsignee"));
            tv_supplier_grab_order_success_phone.setText(data.getString("sContactPhone"));
            tv_supplier_grab_order_success_adress.setText(data.getString("sAddress"));
            // The remark field is filled only when Utils.hasText accepts sDemo; otherwise it is
            // set to an empty string, replacing any layout text.
            if (Utils.hasText(data.getString("sDemo"))) {
                tv_supplier_grab_order_success_beizhu.setText(data.getString("sDemo"));
            } else {
                tv_supplier_grab_order_success_beizhu.setText("");
            }
        }
        // The total is shown after "￥ ", formatted by Utils.setTwocount.
        tv_supplier_grab_order_success_totalprice.setText("￥ " + Utils.setTwocount(TotalPrice));

        btn_supplier_grab_order_success_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierGrabOrderSuccessActivity.this, SupplierMainActivity.class);
                // The userCenter value of 2 is passed to SupplierMainActivity.
                intent.putExtra("userCenter", 2);
                startActivity(intent);
                // Finishing removes this screen, so back from the main screen does not return to
                // it.
                finish();
            }
        });

    }
}
