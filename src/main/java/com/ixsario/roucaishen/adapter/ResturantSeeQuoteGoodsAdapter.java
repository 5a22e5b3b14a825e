/*
 * Lays the goods of a quote out two per row, each with its name and its iAmount in jin. The
 * constructor fixes count from the list size, so the row count does not follow later changes to
 * the list. getView maps row p to goods 2p and 2p+1 and blanks the second slot when there is no
 * such goods.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.SupplierQuoteGoodsEntity;

import java.util.List;

/**
 * 描述:查看报价详情
 */
public class ResturantSeeQuoteGoodsAdapter extends BaseAdapter{

	List<SupplierQuoteGoodsEntity> mGoodsList;
	private LayoutInflater mInflater;
	/**
	 * This is the number of rows: half the goods count, rounded up. For example, 5 goods give 5/2
	 * + 5%2 = 2 + 1 = 3 rows.
	 */
	private int count; // Item的数量
	
	public ResturantSeeQuoteGoodsAdapter(Context context,List<SupplierQuoteGoodsEntity> mGoodsList){
		this.mGoodsList = mGoodsList;
		// two goods per row
		count = mGoodsList.size() / 2 + mGoodsList.size() % 2;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the goods at index position, not the pair shown in that row.
		return mGoodsList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_see_baojia_goods, null);
			holder.tv_see_baojia_goods_name_one = (TextView) convertView.findViewById(R.id.tv_see_baojia_goods_name_one);
			holder.tv_see_baojia_goods_count_one = (TextView) convertView.findViewById(R.id.tv_see_baojia_goods_count_one);
			holder.tv_see_baojia_goods_name_two = (TextView) convertView.findViewById(R.id.tv_see_baojia_goods_name_two);
			holder.tv_see_baojia_goods_count_two = (TextView) convertView.findViewById(R.id.tv_see_baojia_goods_count_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position < mGoodsList.size()){
			// Row 0 fills slot one from goods 0, and fills slot two from goods 1 only if it
			// exists.
			if(position == 0){
				holder.tv_see_baojia_goods_name_one.setText(mGoodsList.get(position).sGoodsName);
				holder.tv_see_baojia_goods_count_one.setText(mGoodsList.get(position).iAmount+"斤");
				if((position+1)<mGoodsList.size()){
					holder.tv_see_baojia_goods_name_two.setText(mGoodsList.get(position+1).sGoodsName);
					holder.tv_see_baojia_goods_count_two.setText(mGoodsList.get(position+1).iAmount+"斤");
				}
			} else {
				if(position<mGoodsList.size()){
					// For a row p above 0, take 5 goods and row 2 as an example. Index 4 fills
					// slot one, and index 5 is past the end, so slot two is set to empty text,
					// which also clears text left from a recycled row.
					if((position*2)<mGoodsList.size()){
						holder.tv_see_baojia_goods_name_one.setText(mGoodsList.get(position*2).sGoodsName);
						holder.tv_see_baojia_goods_count_one.setText(mGoodsList.get(position*2).iAmount+"斤");
					} 
					if((position*2+1)<mGoodsList.size()){
						holder.tv_see_baojia_goods_name_two.setText(mGoodsList.get(position*2+1).sGoodsName);
						holder.tv_see_baojia_goods_count_two.setText(mGoodsList.get(position*2+1).iAmount+"斤");
					} else {
						holder.tv_see_baojia_goods_name_two.setText("");
						holder.tv_see_baojia_goods_count_two.setText("");
					}
				} else {
					holder.tv_see_baojia_goods_name_one.setVisibility(View.GONE);
					holder.tv_see_baojia_goods_count_one.setVisibility(View.GONE);
					holder.tv_see_baojia_goods_name_two.setVisibility(View.GONE);
					holder.tv_see_baojia_goods_count_two.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView tv_see_baojia_goods_name_one;
		private TextView tv_see_baojia_goods_count_one;
		private TextView tv_see_baojia_goods_name_two;
		private TextView tv_see_baojia_goods_count_two;
	}

}
