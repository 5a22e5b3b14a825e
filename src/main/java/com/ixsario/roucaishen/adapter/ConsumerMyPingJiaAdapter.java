/*
 * Lists a consumer's consumption records for rating, each row showing payee name, order number,
 * pay time and total price, plus a details button. Pressing the button builds a Bundle from that
 * row's record and starts ConsumerEvaluationDetailsActivity with it, so the data flows from the
 * list into the next screen's extras. The Context passed in is used both to inflate rows and to
 * create and start that Intent.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ConsumptionRecordEntity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerEvaluationDetailsActivity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class ConsumerMyPingJiaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ConsumptionRecordEntity> mConsumptionRecordLsit;
	/**
	 * Needed beyond the inflater because the click handler builds and starts an Intent from it.
	 */
	private Context context;
	public ConsumerMyPingJiaAdapter(Context context,List<ConsumptionRecordEntity> mConsumptionRecordLsit) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mConsumptionRecordLsit = mConsumptionRecordLsit;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_consumer_my_pingjia,null);
			holder.tv_consumer_my_pingjia_title = (TextView) convertView.findViewById(R.id.tv_consumr_my_pingjia_title);
			holder.tv_consumer_my_pingjia_ordernumber = (TextView) convertView.findViewById(R.id.tv_consumr_my_pingjia_ordernumber);
			holder.tv_consumer_my_pingjia_time = (TextView) convertView.findViewById(R.id.tv_consumr_my_pingjia_time);
			holder.tv_consumer_my_pingjia_totalprice = (TextView) convertView.findViewById(R.id.tv_consumr_my_pingjia_totalprice);
			holder.btn_consumer_my_pingjia_details = (Button) convertView.findViewById(R.id.btn_consumr_my_pingjia_details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.btn_consumer_my_pingjia_details.setTag(position);
		// A new listener is attached on every bind because recycled rows move between positions.
		// The handler captures the current position and reads that record when clicked, not when
		// bound.
		holder.btn_consumer_my_pingjia_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ConsumerEvaluationDetailsActivity.class);
				Bundle bundle=new Bundle();
				// Numeric fields are turned into strings by joining them with an empty string, so
				// every extra in the Bundle is stored as a String.
				bundle.putString("ID", ""+mConsumptionRecordLsit.get(position).ID);
				bundle.putString("iRatedClientID", ""+mConsumptionRecordLsit.get(position).iRatedClientID);
				bundle.putString("iState", ""+mConsumptionRecordLsit.get(position).iState);
				bundle.putString("sPayeeName", mConsumptionRecordLsit.get(position).sPayeeName);
		        bundle.putString("sOrderNo", mConsumptionRecordLsit.get(position).sOrderNo);
		        bundle.putString("dPayTime", mConsumptionRecordLsit.get(position).dPayTime);
		        // The price is passed already formatted with the yuan prefix, the same text the
		        // row shows, so the details screen receives display text rather than a number.
		        bundle.putString("dPrice", "￥ "+Utils.setTwocount(mConsumptionRecordLsit.get(position).dPrice));
		        intent.putExtras(bundle);
		        context.startActivity(intent);
			}
		});
		holder.tv_consumer_my_pingjia_title.setText(mConsumptionRecordLsit.get(position).sPayeeName);
		holder.tv_consumer_my_pingjia_ordernumber.setText(mConsumptionRecordLsit.get(position).sOrderNo);
		holder.tv_consumer_my_pingjia_time.setText(mConsumptionRecordLsit.get(position).dPayTime);
		// Same formatting as the price extra, so the list row and the details screen show
		// identical text.
		holder.tv_consumer_my_pingjia_totalprice.setText("￥ "+Utils.setTwocount(mConsumptionRecordLsit.get(position).dPrice));
		return convertView;
	}
	private static class ViewHolder{
		private TextView tv_consumer_my_pingjia_title;
		private TextView tv_consumer_my_pingjia_ordernumber;
		private TextView tv_consumer_my_pingjia_time;
		private TextView tv_consumer_my_pingjia_totalprice;
		private Button btn_consumer_my_pingjia_details;
	}
}
