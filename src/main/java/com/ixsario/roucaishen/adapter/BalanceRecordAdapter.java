/*
 * Shows balance history rows, each with insert time, action name and an amount formatted through
 * Utils.setTwocount and prefixed by the yuan sign. Row views are inflated from item_balance_record
 * only when the list view offers none to recycle; otherwise the ViewHolder saved in the tag is
 * reused. The list reference is held as given and must not be null, since getCount calls size() on
 * it.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.BalanceRecordEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class BalanceRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BalanceRecordEntity> mBalanceRecordList;
	public BalanceRecordAdapter(Context context,List<BalanceRecordEntity> mBalanceRecordList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mBalanceRecordList = mBalanceRecordList;
	}
	@Override
	public int getCount() {
		return mBalanceRecordList.size();
	}
	@Override
	public Object getItem(int position) {
		return mBalanceRecordList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with a record when the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_balance_record, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_balance_record_time = (TextView) convertView.findViewById(R.id.tv_balance_record_time);
			mViewHolder.tv_balance_record_type = (TextView) convertView.findViewById(R.id.tv_balance_record_type);
			mViewHolder.tv_balance_record_money = (TextView) convertView.findViewById(R.id.tv_balance_record_money);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_balance_record_time.setText(mBalanceRecordList.get(position).dInsertTime);
		mViewHolder.tv_balance_record_type.setText(mBalanceRecordList.get(position).sActionName);
		// The price goes through Utils.setTwocount before the currency sign and a space are put in
		// front.
		mViewHolder.tv_balance_record_money.setText("￥ "+Utils.setTwocount(mBalanceRecordList.get(position).dPrice));
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_balance_record_time;
		private TextView tv_balance_record_type;
		private TextView tv_balance_record_money;
	}
}
