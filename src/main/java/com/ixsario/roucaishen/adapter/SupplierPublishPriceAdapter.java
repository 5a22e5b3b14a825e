/*
 * Lists a supplier's published prices with a checkbox on each row, whose state lives in each
 * entity's isChecked. Clicking a checkbox flips isChecked on the item and then calls
 * publishPriceCheckCallback with the clicked view, whose tag carries the row position, so the host
 * can act on the selection. Rows whose flag is set show "-" for name, price and sales volume,
 * while the platform name is shown on every row.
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
import com.ixsario.roucaishen.entity.SupplierPublishPriceEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.ArrayList;
import java.util.List;

// 我的中的发布价格adapter
public class SupplierPublishPriceAdapter extends BaseAdapter {

	private List<SupplierPublishPriceEntity> listSupplierPublishPrice = new ArrayList<SupplierPublishPriceEntity>();
	private LayoutInflater mInflater;

	/**
	 * Called after every checkbox click. The constructor stores it without a null check, so it has
	 * to be non-null before any row is clicked.
	 */
	private publishPriceCheckCallback callback;

	/**
	 * Receives the clicked CheckBox, whose tag is the Integer position set in getView.
	 */
	public interface publishPriceCheckCallback {
		void publishPriceCheckClick(View v);
	}

	public SupplierPublishPriceAdapter(Context context,
			publishPriceCheckCallback callback,
			List<SupplierPublishPriceEntity> listSupplierPublishPrice) {
		this.callback = callback;
		this.listSupplierPublishPrice = listSupplierPublishPrice;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSupplierPublishPrice.size();
	}

	@Override
	public Object getItem(int position) {
		return listSupplierPublishPrice.get(position);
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
					R.layout.item_supplier_publish_price, null);
			holder.cb_supplier_publish_price_choose = (CheckBox) convertView
					.findViewById(R.id.cb_supplier_publish_price_choose);
			holder.tv_supplier_publish_price_type = (TextView) convertView
					.findViewById(R.id.tv_supplier_publish_price_type);
			holder.tv_supplier_publish_price_name = (TextView) convertView
					.findViewById(R.id.tv_supplier_publish_price_name);
			holder.tv_supplier_publish_price_price = (TextView) convertView
					.findViewById(R.id.tv_supplier_publish_price_price);
			holder.tv_supplier_publish_price_count = (TextView) convertView
					.findViewById(R.id.tv_supplier_publish_price_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is reset on each bind so that a recycled checkbox reports its current row, not
		// the one it was inflated for.
		holder.cb_supplier_publish_price_choose.setTag(position);
		// The checked state is restored from the entity, because a recycled row would otherwise
		// keep the previous row's check.
		holder.cb_supplier_publish_price_choose
				.setChecked(listSupplierPublishPrice.get(position).isChecked);
		// A new listener replaces the old one on each bind and captures this call's position. Both
		// branches flip isChecked before calling the callback, so the host already sees the new
		// value.
		holder.cb_supplier_publish_price_choose
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listSupplierPublishPrice.get(position).isChecked) {
							listSupplierPublishPrice.get(position).isChecked = false;
							callback.publishPriceCheckClick(v);
						} else {
							listSupplierPublishPrice.get(position).isChecked = true;
							callback.publishPriceCheckClick(v);
						}
					}
				});

		// With flag set, the three fields show placeholders; otherwise the sales volume is turned
		// into text by appending "".
		if (listSupplierPublishPrice.get(position).flag) {
			holder.tv_supplier_publish_price_name.setText("-");
			holder.tv_supplier_publish_price_price.setText("-");
			holder.tv_supplier_publish_price_count.setText("-");
		} else {
			holder.tv_supplier_publish_price_name
					.setText(listSupplierPublishPrice.get(position).sGoodsName);
			holder.tv_supplier_publish_price_price.setText(Utils
					.setTwocount(listSupplierPublishPrice.get(position).dPrice));
			holder.tv_supplier_publish_price_count
					.setText(listSupplierPublishPrice.get(position).iSaleVolume
							+ "");
		}
		holder.tv_supplier_publish_price_type
				.setText(listSupplierPublishPrice.get(position).sPinTaiName);
		return convertView;
	}

	private static class ViewHolder {
		private CheckBox cb_supplier_publish_price_choose;
		private TextView tv_supplier_publish_price_type,
				tv_supplier_publish_price_name,
				tv_supplier_publish_price_price,
				tv_supplier_publish_price_count;
	}

}
