/*
 * Lists the goods of one request, one row per entry, showing sGoodsName and iAmount followed by 斤.
 * Row views are reused through a ViewHolder kept in each row's tag.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;

import java.util.List;

/**
 * Goods of one purchase request in the grab list: name and amount in 斤. A request whose goods
 * list was never filled (null) shows no rows.
 */
public class SupplierOrderGoodsAdapter extends BaseAdapter {

	private List<SupplierBillGoodsEntity> mGoodsList;
	private LayoutInflater mInflater;

	public SupplierOrderGoodsAdapter(Context context, List<SupplierBillGoodsEntity> mGoodsList) {
		this.mGoodsList = mGoodsList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never reaches getView or getItem, which
		// read the list without a check.
		return mGoodsList == null ? 0 : mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsList.get(position);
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
			// Inflating with a null parent drops the layout_width and layout_height set on the
			// row's root in XML.
			convertView = mInflater.inflate(R.layout.item_bill_goods, null);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_goods_name.setText(mGoodsList.get(position).sGoodsName);
		// The unit is appended by string concatenation, so iAmount appears in its default Java
		// string form with no number formatting.
		holder.tv_goods_count.setText(mGoodsList.get(position).iAmount + "斤");
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_goods_name;// 商品名称
		private TextView tv_goods_count;// 数量
	}
}
