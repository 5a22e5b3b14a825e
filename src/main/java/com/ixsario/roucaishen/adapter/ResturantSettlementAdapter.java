/*
 * Shows a settlement grouped by entity. Each outer row shows an entity's sName and a nested list
 * whose ResturantSettlementItemAdapter draws that entity's mShoppingCarGoodsList. Rows are
 * recycled through ViewHolder, and each getView builds a new inner adapter.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantShoppingCarListEntity;
import com.ixsario.roucaishen.widget.NoScrollListView;

import java.util.List;

/**
 * 描述:餐厅结算适配器
 */
public class ResturantSettlementAdapter extends BaseAdapter{
	
	private Context context;
	private List<ResturantShoppingCarListEntity> mShoppingCarList;
	private LayoutInflater mInflater;
	/**
	 * This holds only the inner adapter made by the latest getView call, and each call replaces
	 * it.
	 */
	private ResturantSettlementItemAdapter itemAdapter;
	
	public ResturantSettlementAdapter(Context context,List<ResturantShoppingCarListEntity> mShoppingCarList) {
		this.context = context;
		this.mShoppingCarList = mShoppingCarList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mShoppingCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShoppingCarList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_resturant_settlement, null);
			holder.tv_item_resturant_settlement_comname = (TextView) convertView.findViewById(R.id.tv_item_resturant_settlement_comname);
			holder.nslv_item_resturant_settlement = (NoScrollListView) convertView.findViewById(R.id.nslv_item_resturant_settlement);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_item_resturant_settlement_comname.setText(mShoppingCarList.get(position).sName);
		// A new inner adapter is set on every bind. This way a recycled row's nested list shows
		// this position's goods and not those of the row it last showed.
		itemAdapter = new ResturantSettlementItemAdapter(context, mShoppingCarList.get(position).mShoppingCarGoodsList);
		holder.nslv_item_resturant_settlement.setAdapter(itemAdapter);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_item_resturant_settlement_comname;
		NoScrollListView nslv_item_resturant_settlement;
	}

}
