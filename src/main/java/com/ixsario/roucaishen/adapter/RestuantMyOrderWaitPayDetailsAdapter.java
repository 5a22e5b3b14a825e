/*
 * Binds goods lines of an unpaid order into list rows showing picture, name, unit price, amount
 * and a fifth text whose content depends on the logged-in user's type. Rows are recycled through a
 * ViewHolder kept in the view tag, and every bind rewrites all five views. Pictures follow the
 * shared rule used by the other adapters: with MyApplication.isWifi set, the remote image loads
 * only while CheckWifiConnect reports Wi-Fi, otherwise the launcher icon is drawn. The adapter
 * reads MyApplication.user on every bind, so that user must be set before the list is shown.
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
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class RestuantMyOrderWaitPayDetailsAdapter extends BaseAdapter{

	private Context context;
	private List<SupplierBillGoodsEntity> mGoodsList;
	private LayoutInflater mInflater;

	public RestuantMyOrderWaitPayDetailsAdapter(Context context,
			List<SupplierBillGoodsEntity> goodsList) {
		this.context = context;
		this.mGoodsList = goodsList;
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
		// Position doubles as the row id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_order_waitpay_details, null);
			holder.iv_my_order_waitpay_details_icon = (ImageView) convertView.findViewById(R.id.iv_my_order_waitpay_details_icon);
			holder.tv_my_order_waitpay_details_name = (TextView) convertView.findViewById(R.id.tv_my_order_waitpay_details_name);
			holder.tv_my_order_waitpay_details_price = (TextView) convertView.findViewById(R.id.tv_my_order_waitpay_details_price);
			holder.tv_my_order_waitpay_details_count = (TextView) convertView.findViewById(R.id.tv_my_order_waitpay_details_count);
			holder.tv_my_order_waitpay_details_companyname = (TextView) convertView.findViewById(R.id.tv_my_order_waitpay_details_companyname);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When the flag is set, the connection is checked on every bind, so rows bound after a
		// network change switch between the remote picture and the placeholder.
		if (MyApplication.isWifi) {
    		if (CheckWifiConnect.isWifi(context)) {
    			MyApplication.loader.displayImage(mGoodsList.get(position).sPic, holder.iv_my_order_waitpay_details_icon);
    		} else {
    			DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_my_order_waitpay_details_icon);
    		}
    	} else {
    		MyApplication.loader.displayImage(mGoodsList.get(position).sPic, holder.iv_my_order_waitpay_details_icon);
    	}
		holder.tv_my_order_waitpay_details_name.setText(mGoodsList.get(position).sGoodsName);
		// The price text is the currency sign, then whatever Utils.setTwocount returns for dPrice,
		// then a per-unit suffix; the number formatting is left entirely to that helper.
		holder.tv_my_order_waitpay_details_price.setText("￥"+Utils.setTwocount(mGoodsList.get(position).dPrice)+"元/斤");
		holder.tv_my_order_waitpay_details_count.setText(mGoodsList.get(position).iAmount+"斤");
		// For user type 2 the last text view carries a remark line, and for every other type it
		// carries the company name. Both branches always set the text, so a recycled row never
		// keeps the previous row's content.
		if(MyApplication.user.iType==2){
			// When sDemo has no text, the remark label is still written on its own, so the label
			// stays visible and stale remarks from a recycled row are cleared.
			if(Utils.hasText(mGoodsList.get(position).sDemo)){
				holder.tv_my_order_waitpay_details_companyname.setText("备注: "+mGoodsList.get(position).sDemo);
			}else{
				holder.tv_my_order_waitpay_details_companyname.setText("备注: ");
			}
		}else{
		  holder.tv_my_order_waitpay_details_companyname.setText(mGoodsList.get(position).sCompanyName);
		}
		return convertView;
	}

	/**
	 * Holds the five child views found once per inflated row and reused through the row's tag.
	 */
	private static class ViewHolder {
		// 商品图片
		private ImageView iv_my_order_waitpay_details_icon;
		// 商品名称
		private TextView tv_my_order_waitpay_details_name;
		// 商品单价
		private TextView tv_my_order_waitpay_details_price;
		// 数量
		private TextView tv_my_order_waitpay_details_count;
		// 商家名字
		private TextView tv_my_order_waitpay_details_companyname;
	}

}
