/*
 * Shows an order summary built entirely from a list that the calling screen passes in through the
 * "mTotalGoodsList" serializable extra; onCreate reads the list and initView hands it to
 * SupplierOrderTotalAdapter, with no network request.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierOrderTotalAdapter;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierTotalGoodsEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

//订单汇总
public class SupplierOrderTotalActivity extends BaseActivity {
	@ViewInject(R.id.lv_supplier_order_total)
	private NoScrollListView lv_supplier_order_total;
	private SupplierOrderTotalAdapter mSupplierOrderTotalAdapter;
	
	private List<SupplierTotalGoodsEntity> mTotalGoodsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_order_total);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// This is an unchecked cast; if the extra is absent the list is null and is passed to the
		// adapter unchanged.
		mTotalGoodsList = (List<SupplierTotalGoodsEntity>) getIntent().getSerializableExtra("mTotalGoodsList");//订单汇总商品
		initView();
	}

	private void initView() {
		setTitle("订单汇总");
		
		mSupplierOrderTotalAdapter = new SupplierOrderTotalAdapter(this, mTotalGoodsList);
		lv_supplier_order_total.setAdapter(mSupplierOrderTotalAdapter);
	}
}
