/*
 * Binds a list of SupplierTotalGoodsEntity to rows that show each goods name and its amount
 * followed by 斤. Views are looked up once per inflated row and kept in a ViewHolder tag.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.SupplierTotalGoodsEntity;

import java.util.List;

public class SupplierOrderTotalAdapter extends BaseAdapter {

	private List<SupplierTotalGoodsEntity> mTotalGoodsList;
	private LayoutInflater mInflater;

	/**
	 * The list is held by reference, so changes made by the caller appear after
	 * notifyDataSetChanged.
	 */
	public SupplierOrderTotalAdapter(Context context,
			List<SupplierTotalGoodsEntity> mTotalGoodsList) {
		this.mTotalGoodsList = mTotalGoodsList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTotalGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTotalGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_supplier_order_total, null);
			holder.supplier_order_total_name = (TextView) convertView
					.findViewById(R.id.supplier_order_total_name);
			holder.supplier_order_total_count = (TextView) convertView
					.findViewById(R.id.supplier_order_total_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and amount are set on every call, including for recycled rows, so no value from an
		// earlier position stays on screen. An iAmount of 12 shows as "12斤".
		holder.supplier_order_total_name
				.setText(mTotalGoodsList.get(position).sGooodsName);
		holder.supplier_order_total_count
				.setText(mTotalGoodsList.get(position).iAmount + "斤");
		return convertView;
	}

	private static class ViewHolder {
		private TextView supplier_order_total_name;
		private TextView supplier_order_total_count;
	}

}
