/*
 * Backs a grid of goods-name checkboxes whose checked state lives in each entity's isChecked field
 * rather than in the widgets. Each bind copies isChecked onto the recycled checkbox, and each
 * click flips the entity's flag and then reports the position through GridviewCallback. The list
 * is held by reference, so the callback and the adapter see the same isChecked values.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.SupplierPublishPriceGridViewEntity;

import java.util.ArrayList;
import java.util.List;

public class ResturantPurchaseGridViewClassicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The empty default is always replaced by the constructor's list and only avoids a null before
	 * assignment.
	 */
	private List<SupplierPublishPriceGridViewEntity> listSupplierPublishPriceGridView = new ArrayList<SupplierPublishPriceGridViewEntity>();
	private GridviewCallback callback;

	public ResturantPurchaseGridViewClassicAdapter(Context context,GridviewCallback callback,
			List<SupplierPublishPriceGridViewEntity> listSupplierPublishPriceGridView) {
		this.callback = callback;
		this.listSupplierPublishPriceGridView = listSupplierPublishPriceGridView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSupplierPublishPriceGridView.size();
	}

	@Override
	public Object getItem(int position) {
		return listSupplierPublishPriceGridView.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_resturant_purchase_gridview, null);
			holder.cb_item_gridview = (CheckBox) convertView
					.findViewById(R.id.cb_item_gridview);
			holder.tv_item_gridview = (TextView) convertView
					.findViewById(R.id.tv_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check state must be restored from the entity on every bind; otherwise a recycled
		// checkbox would show the state of whichever row it displayed before.
		holder.cb_item_gridview.setChecked(listSupplierPublishPriceGridView.get(position).isChecked);
		holder.tv_item_gridview.setText(listSupplierPublishPriceGridView.get(position).sGoodsName);
		// A click listener is used instead of a checked-change listener, so the setChecked call
		// above does not fire it during binding and flip the entity by mistake. The click toggles
		// the widget itself, and the code mirrors that toggle on the entity.
		holder.cb_item_gridview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listSupplierPublishPriceGridView.get(position).isChecked){
					listSupplierPublishPriceGridView.get(position).isChecked=false;
				}else{
					listSupplierPublishPriceGridView.get(position).isChecked=true;
				}
				// The callback runs after the flag is flipped, so the receiver reads the new state
				// for that position.
				callback.gridviewClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private CheckBox cb_item_gridview;
		private TextView tv_item_gridview;
	}
   /**
    * Implemented by the owning screen; gridviewClick gets the position whose isChecked has just
    * been toggled.
    */
   public interface GridviewCallback{
	   public void gridviewClick(int pos);
   }
}
