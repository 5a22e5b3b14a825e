/*
 * Lists financial records like CaiWuRecordAdapter, but shows the actual payment time in place of
 * the supplier and uses the item_caiwu_record_two layout. getCount and getItem read the caller's
 * list directly. getView either inflates a row and caches its TextViews in a ViewHolder, or reuses
 * the holder from a recycled row's tag.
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

public class CaiWuRecordTwoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ResturantCaiWuRecordEntity> mCaiWuRecordList;
	
	public CaiWuRecordTwoAdapter(Context context, List<ResturantCaiWuRecordEntity> mCaiWuRecordList) {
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
		// Inflation and findViewById run only for new rows; recycled rows go straight to
		// rebinding.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_caiwu_record_two,null);
			holder.tv_caiwu_record_two_ordernumber = (TextView) convertView.findViewById(R.id.tv_caiwu_record_two_ordernumber);
			holder.tv_caiwu_record_two_pay = (TextView) convertView.findViewById(R.id.tv_caiwu_record_two_pay);
			holder.tv_caiwu_record_two_company = (TextView) convertView.findViewById(R.id.tv_caiwu_record_two_company);
			holder.tv_caiwu_record_two_pay_time = (TextView) convertView.findViewById(R.id.tv_caiwu_record_two_pay_time);
			holder.tv_caiwu_record_two_time = (TextView) convertView.findViewById(R.id.tv_caiwu_record_two_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_caiwu_record_two_ordernumber.setText(mCaiWuRecordList.get(position).srderNo);
		// The amount is the sum of dPrice and dDebtMoney, so 80 paid plus 40 owed displays as 120
		// once Utils.setTwocount formats it.
		holder.tv_caiwu_record_two_pay.setText("￥ "+Utils.setTwocount(mCaiWuRecordList.get(position).dPrice+mCaiWuRecordList.get(position).dDebtMoney));
		holder.tv_caiwu_record_two_company.setText(mCaiWuRecordList.get(position).sLoaningCompanyName);
		// dActuallyPayTime is shown as given, with no formatting, so its text comes straight from
		// the entity.
		holder.tv_caiwu_record_two_pay_time.setText(mCaiWuRecordList.get(position).dActuallyPayTime);
		holder.tv_caiwu_record_two_time.setText(mCaiWuRecordList.get(position).dInsertTime);
		return convertView;
	}
	private static class ViewHolder{
		private TextView tv_caiwu_record_two_ordernumber;
		private TextView tv_caiwu_record_two_pay;
		private TextView tv_caiwu_record_two_company;
		private TextView tv_caiwu_record_two_pay_time;
		private TextView tv_caiwu_record_two_time;
	}
}
