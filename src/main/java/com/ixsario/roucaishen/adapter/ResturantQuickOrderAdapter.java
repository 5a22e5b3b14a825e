/*
 * Fills the quick-order list with supplier goods rows showing picture, name, price, amount sold
 * and supplier name, plus a buy button. Tapping buy checks two app-wide flags before anything
 * happens. If the user has not passed validation, or the account is frozen, a toast explains why.
 * Otherwise the goods detail screen opens with the goods id, and the ListViewItemCallback given at
 * construction is told about the click. Rows are recycled through a ViewHolder in the view tag,
 * and every bind rewrites the texts and replaces the button's listener.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierDetailEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.resturant.ResturantGoodsDetailActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.ArrayList;
import java.util.List;

public class ResturantQuickOrderAdapter extends BaseAdapter {
	private List<SupplierDetailEntity> listSupplierDetail = new ArrayList<SupplierDetailEntity>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Called after the detail screen has been started, with the buy button as its argument; the
	 * code does not use it on either refusal path.
	 */
	private ListViewItemCallback close;

	public ResturantQuickOrderAdapter(Context context,ListViewItemCallback close,
			List<SupplierDetailEntity> listSupplierDetail) {
		this.context = context;
		this.close = close;
		this.listSupplierDetail = listSupplierDetail;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSupplierDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return listSupplierDetail.get(position);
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
					R.layout.item_resturant_quick_order, null);
			holder.iv_item_resturant_quick_order = (ImageView) convertView
					.findViewById(R.id.iv_item_resturant_quick_order);
			holder.item_resturant_quick_order_name = (TextView) convertView
					.findViewById(R.id.item_resturant_quick_order_name);
			holder.item_resturant_quick_order_price = (TextView) convertView
					.findViewById(R.id.item_resturant_quick_order_price);
			holder.item_resturant_quick_order_num = (TextView) convertView
					.findViewById(R.id.item_resturant_quick_order_num);
			holder.item_resturant_quick_order_comp_name = (TextView) convertView
					.findViewById(R.id.item_resturant_quick_order_comp_name);
			holder.item_resturant_quick_order_buy = (Button) convertView
					.findViewById(R.id.item_resturant_quick_order_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With the isWifi flag set, each bind checks the live connection and shows the launcher
		// icon when Wi-Fi is absent; with the flag clear, sPic always loads.
		if (MyApplication.isWifi) {
    		if (CheckWifiConnect.isWifi(context)) {
    			MyApplication.loader.displayImage(listSupplierDetail
    					.get(position).sPic,
    					holder.iv_item_resturant_quick_order);
    		} else {
    			DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_item_resturant_quick_order);
    		}
    	} else {
    		MyApplication.loader.displayImage(listSupplierDetail
					.get(position).sPic,
					holder.iv_item_resturant_quick_order);
    	}
		holder.item_resturant_quick_order_name.setText(listSupplierDetail.get(
				position).sGoodsName);
		// The price is the currency sign followed by whatever Utils.setTwocount returns for
		// dPrice, with no unit suffix, unlike the order detail rows.
		holder.item_resturant_quick_order_price.setText("￥"
				+ Utils.setTwocount(listSupplierDetail.get(position).dPrice));
		// The sold text is a label, iSaleVolume and a unit, so 40 becomes "已售：40斤".
		holder.item_resturant_quick_order_num.setText("已售："
				+ listSupplierDetail.get(position).iSaleVolume + "斤");
		holder.item_resturant_quick_order_comp_name
				.setText(listSupplierDetail.get(position).sName);
		// A new listener is attached on every bind, capturing that bind's final position, so a
		// recycled button always opens the goods it currently shows.
		holder.item_resturant_quick_order_buy
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checks run in a fixed order: validation first, then the
						// frozen-account flag, and only when both pass is the detail screen
						// opened. An unvalidated user sees the validation toast even if the
						// account is also frozen.
						if(MyApplication.IsPassValidate){
							if(MyApplication.user.bIsDenyRecive){
								UIHelper.showToast(context, "账户冻结,请确认收货解冻!",
										false);
							}else{
								Intent intent_buy = new Intent();
								intent_buy
								.setClass(
										context,
										ResturantGoodsDetailActivity.class);
								// The detail activity receives the supplier goods id under the
								// "goodsID" key, so any change to this key must match what that
								// activity reads.
								intent_buy
									.putExtra(
											"goodsID",
											listSupplierDetail
													.get(position).iSupplierGoodID);
								context.startActivity(intent_buy);
								// The callback fires only after startActivity has been called, and
								// only on this success path.
								close.listViewItemClick(v);
							}
						}else{
							// The refusal toast embeds the user's sCode between a fixed prefix and
							// suffix.
							UIHelper.showToast(context, "用户信息"+MyApplication.user.sCode+",功能不可用!",
									false);
						}
					}
				});
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_item_resturant_quick_order;
		private TextView item_resturant_quick_order_name,
				item_resturant_quick_order_price,
				item_resturant_quick_order_num,
				item_resturant_quick_order_comp_name;
		private Button item_resturant_quick_order_buy;
	}
}
