/*
 * Lists financial records, one item_caiwu_record row per entry, showing order number, total paid,
 * loaning company, supplier and insert time. The first time a row is built, getView inflates it
 * and caches its five TextViews in a static ViewHolder. Recycled rows are rebound from the holder
 * in their tag. The displayed amount is computed per row from two fields rather than read from
 * one.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantCaiWuRecordEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class CaiWuRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ResturantCaiWuRecordEntity> mCaiWuRecordList;
	public CaiWuRecordAdapter(Context context,List<ResturantCaiWuRecordEntity> mCaiWuRecordList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mCaiWuRecordList = mCaiWuRecordList;
	}
	@Override
	public int getCount() {
		return mCaiWuRecordList.size();
	}
	@Override
	public Object getItem(int position) {
		return mCaiWuRecordList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_caiwu_record,null);
			holder.tv_caiwu_record_ordernumber = (TextView) convertView.findViewById(R.id.tv_caiwu_record_ordernumber);
			holder.tv_caiwu_record_pay = (TextView) convertView.findViewById(R.id.tv_caiwu_record_pay);
			holder.tv_caiwu_record_company = (TextView) convertView.findViewById(R.id.tv_caiwu_record_company);
			holder.tv_caiwu_record_supplier = (TextView) convertView.findViewById(R.id.tv_caiwu_record_supplier);
			holder.tv_caiwu_record_time = (TextView) convertView.findViewById(R.id.tv_caiwu_record_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_caiwu_record_ordernumber.setText(mCaiWuRecordList.get(position).srderNo);
		// The shown amount is dPrice plus dDebtMoney, formatted by Utils.setTwocount. For example,
		// dPrice 100 and dDebtMoney 20 sum to 120 before formatting and the yuan prefix.
		holder.tv_caiwu_record_pay.setText("￥ "+Utils.setTwocount(mCaiWuRecordList.get(position).dPrice+mCaiWuRecordList.get(position).dDebtMoney));
		holder.tv_caiwu_record_company.setText(mCaiWuRecordList.get(position).sLoaningCompanyName);
		holder.tv_caiwu_record_supplier.setText(mCaiWuRecordList.get(position).sSupplierName);
		holder.tv_caiwu_record_time.setText(mCaiWuRecordList.get(position).dInsertTime);
		return convertView;
	}
	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	private static class ViewHolder{
		private TextView tv_caiwu_record_ordernumber;
		private TextView tv_caiwu_record_pay;
		private TextView tv_caiwu_record_company;
		private TextView tv_caiwu_record_supplier;
		private TextView tv_caiwu_record_time;
	}
}
