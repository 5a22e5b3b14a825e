/*
 * Shows supplier quotes with company name, category, quoting time and total price, and keeps a
 * btnState selection flag on each quote in the shared list. Rows are recycled through ViewHolder,
 * and each getView rebinds the text and replaces both button listeners. The details button starts
 * ResturantBaojiaDetailsActivity with the quote's ID as the "ID" extra. The choose button toggles
 * btnState, but it refuses to select a quote while another quote with the same iPanicBuyingID is
 * already selected.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantQuoteEntity;
import com.ixsario.roucaishen.ui.resturant.ResturantBaojiaDetailsActivity;
import com.ixsario.roucaishen.utils.UIHelper;

import java.util.List;

/**
 * 描述:查看报价
 */
public class ResturantSeeQuoteAdapter extends BaseAdapter{
	
	private List<ResturantQuoteEntity> mQuoteList;
	private Context context;
	private LayoutInflater mInflater;
	
	public ResturantSeeQuoteAdapter(Context context,List<ResturantQuoteEntity> mQuoteList) {
		this.context = context;
		this.mQuoteList = mQuoteList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mQuoteList.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuoteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder is final so the listeners below can change this row's button label.
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_see_baojia, null);
			holder.tv_see_baojia_companyname = (TextView) convertView.findViewById(R.id.tv_see_baojia_companyname);
			holder.tv_see_baojia_type = (TextView) convertView.findViewById(R.id.tv_see_baojia_type);
			holder.tv_see_baojia_speed = (TextView) convertView.findViewById(R.id.tv_see_baojia_speed);
			holder.tv_see_baojia_totalprice = (TextView) convertView.findViewById(R.id.tv_see_baojia_totalprice);
			holder.btn_see_baojia_details = (Button) convertView.findViewById(R.id.btn_see_baojia_details);
			holder.btn_see_baojia_choose = (Button) convertView.findViewById(R.id.btn_see_baojia_choose);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// dTimespan is split on ":" and parts 0, 1 and 2 are read as hours, minutes and seconds,
		// so it needs at least two colons. Parts equal to "00" are skipped: "01:05:00" gives
		// "01小时05分报价", while "00:00:00" gives only "报价".
		String[] time = mQuoteList.get(position).dTimespan.split(":");
		String baojiaTiam = "";
		holder.tv_see_baojia_companyname.setText(mQuoteList.get(position).sName);
		holder.tv_see_baojia_type.setText(mQuoteList.get(position).sCategoryName);
		if(!time[0].equals("00")){
			baojiaTiam += time[0]+"小时";
		} if(!time[1].equals("00")){
			baojiaTiam += time[1]+"分";
		} if(!time[2].equals("00")){
			baojiaTiam += time[2]+"秒";
		}
		holder.tv_see_baojia_speed.setText(baojiaTiam+"报价");
		holder.tv_see_baojia_totalprice.setText("￥ "+mQuoteList.get(position).dTotalPrice);
		
		holder.btn_see_baojia_details.setTag(position);
		holder.btn_see_baojia_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ResturantBaojiaDetailsActivity.class);
				intent.putExtra("ID", mQuoteList.get(position).ID);
				context.startActivity(intent);
			}
		});
		
		holder.btn_see_baojia_choose.setTag(position);
		// The label follows btnState, so a recycled row shows this quote's state and not the state
		// of the row it last showed.
		holder.btn_see_baojia_choose.setText(mQuoteList.get(position).btnState ? "取消" : "选择");
		holder.btn_see_baojia_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting a quote scans every other row first. For example, if rows 0 and 2 both
				// have iPanicBuyingID 7 and row 0 is selected, tapping row 2 shows a toast and
				// leaves its btnState false. Deselecting needs no check.
				if(!mQuoteList.get(position).btnState){
					// only one quote per panic buying may be chosen
					for(int i=0;i<getCount();i++){
						if(i != position && mQuoteList.get(i).iPanicBuyingID == mQuoteList.get(position).iPanicBuyingID
								&& mQuoteList.get(i).btnState){
							UIHelper.showToast(context, "已选中其他供应商报价", false);
							return;
						}
					}
					holder.btn_see_baojia_choose.setText("取消");
					mQuoteList.get(position).btnState = true;
				}else{
					holder.btn_see_baojia_choose.setText("选择");
					mQuoteList.get(position).btnState = false;
				}
				
				
			}
		});
		
		return convertView;
	}
	
	
	private class ViewHolder{
		private TextView tv_see_baojia_companyname;
		private TextView tv_see_baojia_type;
		private TextView tv_see_baojia_speed;
		private TextView tv_see_baojia_totalprice;
		private Button btn_see_baojia_details;
		private Button btn_see_baojia_choose;
	}
	

}
