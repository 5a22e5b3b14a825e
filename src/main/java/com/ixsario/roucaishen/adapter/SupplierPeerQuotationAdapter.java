/*
 * Shows peer suppliers' quotes, one row per SupplierPeerQuotationEntity, with company name, goods
 * name, picture and price per 斤. Rows are inflated once and reused through a ViewHolder tag, and
 * every field is reset on each bind. The picture comes from MyApplication.loader unless the isWifi
 * setting is on and CheckWifiConnect reports no wifi, in which case the ic_launcher drawable is
 * shown.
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
import com.ixsario.roucaishen.entity.SupplierPeerQuotationEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.ArrayList;
import java.util.List;

public class SupplierPeerQuotationAdapter extends BaseAdapter {

	private List<SupplierPeerQuotationEntity> listSupplierPeerQuotation = new ArrayList<SupplierPeerQuotationEntity>();
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Keeps the given list itself; getCount and getView read it on every call.
	 */
	public SupplierPeerQuotationAdapter(Context context,
			List<SupplierPeerQuotationEntity> listSupplierPeerQuotation) {
		this.context = context;
		this.listSupplierPeerQuotation = listSupplierPeerQuotation;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listSupplierPeerQuotation.size();
	}

	@Override
	public Object getItem(int position) {
		return listSupplierPeerQuotation.get(position);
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
					R.layout.item_supplier_peer_quotation, null);
			holder.tv_peer_quotation_comp = (TextView) convertView
					.findViewById(R.id.tv_peer_quotation_comp);
			holder.iv_peer_quotation = (ImageView) convertView
					.findViewById(R.id.iv_peer_quotation);
			holder.tv_peer_quotation_name = (TextView) convertView
					.findViewById(R.id.tv_peer_quotation_name);
			holder.tv_peer_quotation_price = (TextView) convertView
					.findViewById(R.id.tv_peer_quotation_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//加载默认图
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(
						listSupplierPeerQuotation.get(position).sPic,
						holder.iv_peer_quotation);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
						holder.iv_peer_quotation);
			}
		} else {
			MyApplication.loader.displayImage(
					listSupplierPeerQuotation.get(position).sPic,
					holder.iv_peer_quotation);
		}

		holder.tv_peer_quotation_comp
				.setText(listSupplierPeerQuotation.get(position).sName);
		holder.tv_peer_quotation_name
				.setText(listSupplierPeerQuotation.get(position).sGoodsName);
		// The price is formatted by Utils.setTwocount and wrapped as ￥…/斤.
		holder.tv_peer_quotation_price.setText("￥"
				+ Utils.setTwocount(listSupplierPeerQuotation.get(position).dPrice)
				+ "/斤");
		return convertView;
	}

	/**
	 * Caches the four row views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private TextView tv_peer_quotation_comp, tv_peer_quotation_name,
				tv_peer_quotation_price;
		private ImageView iv_peer_quotation;
	}

}
