/*
 * Shows consumption records as read-only rows built from item_consumer_xiaofe_record, each with
 * payee name, order number, pay time and formatted total price. It reads the same
 * ConsumptionRecordEntity fields as the rating list but attaches no click handling, so the rows
 * only display data. getView inflates new rows and caches their views in a ViewHolder, and reuses
 * the tagged holder for recycled ones.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ConsumptionRecordEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class ConsumerXiaoFeiRecordAdapter extends BaseAdapter {
	private List<ConsumptionRecordEntity> mConsumptionRecordLsit;
	private LayoutInflater mInflater;
	public ConsumerXiaoFeiRecordAdapter(Context context,List<ConsumptionRecordEntity> mConsumptionRecordLsit) {
		// The list is stored by reference and not copied. A null list fails at the first getCount
		// call.
		this.mConsumptionRecordLsit = mConsumptionRecordLsit;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mConsumptionRecordLsit.size();
	}

	@Override
	public Object getItem(int position) {
		return mConsumptionRecordLsit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when no row is available for reuse.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_consumer_xiaofe_record,null);
			holder.tv_xiaofei_record_title = (TextView) convertView.findViewById(R.id.tv_xiaofei_record_title);
			holder.tv_xiaofei_record_ordernumber = (TextView) convertView.findViewById(R.id.tv_xiaofei_record_ordernumber);
			holder.tv_xiaofei_record_time = (TextView) convertView.findViewById(R.id.tv_xiaofei_record_time);
			holder.tv_xiaofei_record_totalprice = (TextView) convertView.findViewById(R.id.tv_xiaofei_record_totalprice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_xiaofei_record_title.setText(mConsumptionRecordLsit.get(position).sPayeeName);
		holder.tv_xiaofei_record_ordernumber.setText(mConsumptionRecordLsit.get(position).sOrderNo);
		holder.tv_xiaofei_record_time.setText(mConsumptionRecordLsit.get(position).dPayTime);
		// dPrice passes through Utils.setTwocount and gets the yuan sign and a space in front.
		holder.tv_xiaofei_record_totalprice.setText("￥ "+Utils.setTwocount(mConsumptionRecordLsit.get(position).dPrice));
		return convertView;
	}
	private static class ViewHolder{
		private TextView tv_xiaofei_record_title;
		private TextView tv_xiaofei_record_ordernumber;
		private TextView tv_xiaofei_record_time;
		private TextView tv_xiaofei_record_totalprice;
	}
}
