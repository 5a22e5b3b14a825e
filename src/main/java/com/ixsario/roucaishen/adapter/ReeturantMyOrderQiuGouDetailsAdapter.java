/*
 * Feeds a list with one row per quoted goods entry, showing the entry's picture, goods name and
 * amount. getView inflates item_my_order_qiugou_details only when no recycled row is offered,
 * caches its three child views in a ViewHolder stored as the row's tag, and then rebinds every
 * field on each call. The list passed to the constructor is held by reference, so callers change
 * that list and then notify the adapter to refresh.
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
import com.ixsario.roucaishen.entity.SupplierQuoteGoodsEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;

import java.util.List;

public class ReeturantMyOrderQiuGouDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<SupplierQuoteGoodsEntity> mGoodsList;
	private LayoutInflater mInflater;
	
	public ReeturantMyOrderQiuGouDetailsAdapter(Context context,
				List<SupplierQuoteGoodsEntity> goodsList) {
			this.context = context;
			mGoodsList = goodsList;
			mInflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so only fresh rows pay for
		// inflation and findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_my_order_qiugou_details,null);
			holder.tv_my_order_qiugou_details_name=(TextView) convertView.findViewById(R.id.tv_my_order_qiugou_details_name);
			holder.tv_my_order_qiugou_details_count=(TextView) convertView.findViewById(R.id.tv_my_order_qiugou_details_count);
			holder.iv_my_order_qiugou_details_icon=(ImageView) convertView.findViewById(R.id.iv_my_order_qiugou_details_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The app-wide isWifi flag only gates image loading: when it is clear every row loads its
		// remote picture, and when it is set the live connection check runs on every bind, showing
		// the launcher icon while off Wi-Fi.
		if (MyApplication.isWifi) {
    		if (CheckWifiConnect.isWifi(context)) {
    			MyApplication.loader.displayImage(mGoodsList.get(position).sPic, holder.iv_my_order_qiugou_details_icon);
    		} else {
    			DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_my_order_qiugou_details_icon);
    		}
    	} else {
    		MyApplication.loader.displayImage(mGoodsList.get(position).sPic, holder.iv_my_order_qiugou_details_icon);
    	}
		
		holder.tv_my_order_qiugou_details_name.setText(mGoodsList.get(position).sGoodsName);
		// The amount is joined to a unit suffix, so an iAmount of 12 shows as "12斤".
		holder.tv_my_order_qiugou_details_count.setText(mGoodsList.get(position).iAmount+"斤");

		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_my_order_qiugou_details_name;
		private TextView tv_my_order_qiugou_details_count;
		private ImageView iv_my_order_qiugou_details_icon;
	}

}
