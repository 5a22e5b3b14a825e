/*
 * Lists the quotes received on a grab order. Each row shows the quoter's name, a total price and a
 * nested list of that quote's goods. On every bind, the nested list gets a fresh
 * SupplierSeeQuoteRecordAdapter built from the quote's mGoodsList.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.SupplierQuoteEntity;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class SupplierSeeQuoteAdapter extends BaseAdapter {

	private Context context;
	private List<SupplierQuoteEntity> mQuoteList;
	private LayoutInflater mInflater;

	/**
	 * Holds only the adapter made in the latest getView call; each row's nested list keeps its own
	 * adapter instance.
	 */
	private SupplierSeeQuoteRecordAdapter adapter;

	public SupplierSeeQuoteAdapter(Context context,
			List<SupplierQuoteEntity> mQuoteList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_supplier_grab_order_see_quote, null);
			holder.tv_see_quote_totalprice = (TextView) convertView
					.findViewById(R.id.tv_see_quote_totalprice);
			holder.tv_see_quote_title = (TextView) convertView
					.findViewById(R.id.tv_see_quote_title);
			holder.lv_see_quote_record = (NoScrollListView) convertView
					.findViewById(R.id.lv_see_quote_record);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_see_quote_title.setText(mQuoteList.get(position).sName);
		// dTotalPrice goes through Utils.setTwocount and is shown after "￥ " with a space.
		holder.tv_see_quote_totalprice.setText("￥ "
				+ Utils.setTwocount(mQuoteList.get(position).dTotalPrice));
		// Built anew on each bind so that a recycled row's nested list switches to the goods of
		// its current quote.
		adapter = new SupplierSeeQuoteRecordAdapter(context, mQuoteList.get(
				position).mGoodsList);
		holder.lv_see_quote_record.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		TextView tv_see_quote_title, tv_see_quote_totalprice;
		NoScrollListView lv_see_quote_record;
	}
}
