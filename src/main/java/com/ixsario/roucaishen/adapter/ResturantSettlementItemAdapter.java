/*
 * Draws one line per goods item in a settlement group: picture, name, unit price per jin, amount,
 * line total and remark. Rows are recycled through ViewHolder, and every field is rebound on each
 * getView. With MyApplication.isWifi set, the remote picture loads only when
 * CheckWifiConnect.isWifi is true and the launcher icon is shown otherwise; with the flag clear,
 * the picture always loads.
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
import com.ixsario.roucaishen.entity.ResturantShoppingCarGoodsEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

/**
 * 描述:餐厅结算item适配器
 */
public class ResturantSettlementItemAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * These are the goods of one group, passed in by ResturantSettlementAdapter for a single outer
	 * row.
	 */
	private List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList;
	private LayoutInflater mInflater;
	
	public ResturantSettlementItemAdapter(Context context,List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList) {
		this.context = context;
		this.mShoppingCarGoodsList = mShoppingCarGoodsList;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mShoppingCarGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShoppingCarGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_resturant_settlement_item, null);
			holder.iv_item_resturant_settlement_item = (ImageView) convertView.findViewById(R.id.iv_item_resturant_settlement_item);
			holder.tv_item_resturant_settlement_name_item = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_name_item);
			holder.tv_item_resturant_settlement_price_item = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_price_item);
			holder.tv_item_resturant_settlement_num_item = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_num_item);
			holder.tv_item_resturant_settlement_total_price_item = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_total_price_item);
			holder.tv_item_resturant_settlement_remarks_item = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_remarks_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The picture is chosen on every bind, so a recycled ImageView is always overwritten with
		// either this item's picture or the launcher icon.
		if(MyApplication.isWifi){
			if(CheckWifiConnect.isWifi(context)){
				MyApplication.loader.displayImage(mShoppingCarGoodsList.get(position).sPic, holder.iv_item_resturant_settlement_item);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_item_resturant_settlement_item);
			}
		} else {
			MyApplication.loader.displayImage(mShoppingCarGoodsList.get(position).sPic, holder.iv_item_resturant_settlement_item);
		}
		
		holder.tv_item_resturant_settlement_name_item.setText(mShoppingCarGoodsList.get(position).sGoodsName);
		// The unit price passes through Utils.setTwocount, then gets the "￥" prefix and the "/斤"
		// suffix.
		holder.tv_item_resturant_settlement_price_item.setText("￥"+Utils.setTwocount(mShoppingCarGoodsList.get(position).dPrice)+"/斤");
		holder.tv_item_resturant_settlement_num_item.setText(mShoppingCarGoodsList.get(position).iAmount+"斤");
		// The line total is dPrice times iAmount, computed before formatting. For example, 12.5
		// per jin times 4 jin gives 50.0, which is then passed to Utils.setTwocount.
		holder.tv_item_resturant_settlement_total_price_item.setText("￥"+Utils.setTwocount(mShoppingCarGoodsList.get(position).dPrice*mShoppingCarGoodsList.get(position).iAmount));
		// sDemo is shown after the "备注: " label as it is, with no check for empty text.
		holder.tv_item_resturant_settlement_remarks_item.setText("备注: "+mShoppingCarGoodsList.get(position).sDemo);
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_item_resturant_settlement_item;
		TextView tv_item_resturant_settlement_name_item;
		TextView tv_item_resturant_settlement_price_item;
		TextView tv_item_resturant_settlement_num_item;
		TextView tv_item_resturant_settlement_total_price_item;
		TextView tv_item_resturant_settlement_remarks_item;
	}
	

}
