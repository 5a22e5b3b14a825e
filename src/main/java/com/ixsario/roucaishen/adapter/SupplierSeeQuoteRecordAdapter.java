/*
 * Shows the goods inside one quote, each row with a picture, goods name and price. It serves as
 * the nested list adapter that SupplierSeeQuoteAdapter creates for each quote row. Views are found
 * once per inflated row and cached in the ViewHolder tag.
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
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class SupplierSeeQuoteRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<SupplierQuoteGoodsEntity> mGoodsList;

	/**
	 * mGoodsList is the quote's own list, held by reference, so getCount follows its current size.
	 */
	public SupplierSeeQuoteRecordAdapter(Context context,
			List<SupplierQuoteGoodsEntity> mGoodsList) {
		this.context = context;
		this.mGoodsList = mGoodsList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_supplier_grab_order_see_quote_record, null);
			holder.tv_see_quote_record_title = (TextView) convertView
					.findViewById(R.id.tv_see_quote_record_title);
			holder.tv_see_quote_record_price = (TextView) convertView
					.findViewById(R.id.tv_see_quote_record_price);
			holder.iv_see_quote_record_icon = (ImageView) convertView
					.findViewById(R.id.iv_see_quote_record_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载默认图
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(mGoodsList.get(position).sPic,
						holder.iv_see_quote_record_icon);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
						holder.iv_see_quote_record_icon);
			}
		} else {
			MyApplication.loader.displayImage(mGoodsList.get(position).sPic,
					holder.iv_see_quote_record_icon);
		}

		holder.tv_see_quote_record_title.setText(mGoodsList.get(position)
				.sGoodsName);
		// Unlike the quote total, the "￥" sign here has no space before the formatted price.
		holder.tv_see_quote_record_price.setText("￥"
				+ Utils.setTwocount(mGoodsList.get(position).dPrice));
		return convertView;
	}

	class ViewHolder {
		TextView tv_see_quote_record_title, tv_see_quote_record_price;
		ImageView iv_see_quote_record_icon;
	}
}
