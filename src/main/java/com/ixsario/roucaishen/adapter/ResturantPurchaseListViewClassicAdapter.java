/*
 * Lists category names, one text row per entry, reading sCategoryName from each entity on every
 * bind. Rows are recycled through a ViewHolder kept in the view tag. The list is held by reference
 * from the constructor, so changes made by the caller appear after the adapter is notified. The
 * adapter has no click handling of its own.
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
import com.ixsario.roucaishen.entity.SupplierPublishPriceListViewEntity;

import java.util.ArrayList;
import java.util.List;

public class ResturantPurchaseListViewClassicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The constructor always replaces this empty default with the caller's list.
	 */
	private List<SupplierPublishPriceListViewEntity> listSupplierPublishPriceListView = new ArrayList<SupplierPublishPriceListViewEntity>();

	public ResturantPurchaseListViewClassicAdapter(Context context,
			List<SupplierPublishPriceListViewEntity> listSupplierPublishPriceListView) {
		this.listSupplierPublishPriceListView = listSupplierPublishPriceListView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSupplierPublishPriceListView.size();
	}

	@Override
	public Object getItem(int position) {
		return listSupplierPublishPriceListView.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the row id, so a click handler receives the same index it
		// would use for getItem.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_resturant_purchase_listview, null);
			holder.item_listview_name = (TextView) convertView
					.findViewById(R.id.item_listview_name);
			holder.item_listview_right = (ImageView) convertView
					.findViewById(R.id.item_listview_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The category name is the only data bound per row.
		holder.item_listview_name.setText(listSupplierPublishPriceListView.get(position).sCategoryName);
		return convertView;
	}

	private class ViewHolder {
		private TextView item_listview_name;
		private ImageView item_listview_right;
	}
}
