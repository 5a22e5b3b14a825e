/*
 * Lists purchase records, each with a goods picture, receive time, goods name, unit price, amount
 * and company name. Rows are built from item_goumai_record and cached with a ViewHolder, as in the
 * other adapters. The picture is loaded through the shared MyApplication.loader unless
 * MyApplication.isWifi is set and CheckWifiConnect reports no Wi-Fi. The stored Context is used
 * for that check on every bind, not only for inflating.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantGouMaiRecordEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class GouMaiRecordAdapter extends BaseAdapter {
	/**
	 * Kept for the per-row Wi-Fi check as well as for creating the inflater.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private List<ResturantGouMaiRecordEntity> mGouMaiRecordList;
	public GouMaiRecordAdapter(Context context,List<ResturantGouMaiRecordEntity> mGouMaiRecordList) {
		super();
		this.context = context;
		this.mGouMaiRecordList = mGouMaiRecordList;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mGouMaiRecordList.size();
	}
	@Override
	public Object getItem(int position) {
		return mGouMaiRecordList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_goumai_record, null);
			holder.tv_goumai_record_time = (TextView) convertView.findViewById(R.id.tv_goumai_record_time);
			holder.tv_goumai_record_name = (TextView) convertView.findViewById(R.id.tv_goumai_record_name);
			holder.tv_goumai_record_price = (TextView) convertView.findViewById(R.id.tv_goumai_record_price);
			holder.tv_goumai_record_count = (TextView) convertView.findViewById(R.id.tv_goumai_record_count);
			holder.tv_goumai_record_companyname = (TextView) convertView.findViewById(R.id.tv_goumai_record_companyname);
			holder.iv_goumai_record_icon = (ImageView) convertView.findViewById(R.id.iv_goumai_record_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// When MyApplication.isWifi is set, the remote picture loads only if
		// CheckWifiConnect.isWifi(context) is also true; otherwise the launcher icon is shown
		// through DefaultDisplayImage. When the flag is clear, the picture always loads.
		if(MyApplication.isWifi){
			if(CheckWifiConnect.isWifi(context)){
				MyApplication.loader.displayImage(mGouMaiRecordList.get(position).sPic, holder.iv_goumai_record_icon);
			}else{
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_goumai_record_icon);
			}
		}else{
			MyApplication.loader.displayImage(mGouMaiRecordList.get(position).sPic, holder.iv_goumai_record_icon);
		}
		holder.tv_goumai_record_time.setText(mGouMaiRecordList.get(position).dReciveTime);
		holder.tv_goumai_record_name.setText(mGouMaiRecordList.get(position).sGooodsName);
		// The unit price is formatted with Utils.setTwocount and placed between the yuan sign and
		// the per-斤 suffix.
		holder.tv_goumai_record_price.setText("￥"+Utils.setTwocount(mGouMaiRecordList.get(position).dGoodsPrice)+"元/斤");
		// The integer amount is joined with the 斤 unit, so an iAmount of 5 shows as 5斤.
		holder.tv_goumai_record_count.setText(mGouMaiRecordList.get(position).iAmount+"斤");
		holder.tv_goumai_record_companyname.setText(mGouMaiRecordList.get(position).sCompanyName);
		return convertView;
	}
	private static class ViewHolder {
		private TextView tv_goumai_record_time;
		private TextView tv_goumai_record_name;
		private TextView tv_goumai_record_price;
		private TextView tv_goumai_record_count;
		private TextView tv_goumai_record_companyname;
		private ImageView iv_goumai_record_icon;
	}
}
