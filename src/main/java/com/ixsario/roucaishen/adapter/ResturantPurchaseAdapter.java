/*
 * Shows the restaurant's purchase list, one row per goods item with picture, name, amount and a
 * delete control. The adapter does not remove anything itself. It tags the delete view with the
 * row position and hands that view to the delClickCallback supplied at construction, which is
 * expected to read the tag, change the list and refresh. Rows are recycled through a ViewHolder in
 * the view tag, and pictures follow the shared Wi-Fi rule.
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
import com.ixsario.roucaishen.entity.SupplierPublishPriceSearchEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;

import java.util.ArrayList;
import java.util.List;

public class ResturantPurchaseAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<SupplierPublishPriceSearchEntity> listContent = new ArrayList<SupplierPublishPriceSearchEntity>();
	/**
	 * Receives every delete click. The adapter holds it for its whole life and calls it on the
	 * click thread.
	 */
	private delClickCallback callback;
	
	private Integer index = -1;
	public ResturantPurchaseAdapter(Context context,
			List<SupplierPublishPriceSearchEntity> listSearch,delClickCallback callback) {
		this.context = context;
		// Replaces the empty default list with the caller's list by reference, so removals made by
		// the callback show up after the caller notifies the adapter.
		this.listContent = listSearch;
		this.callback = callback;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listContent.size();
	}

	@Override
	public Object getItem(int position) {
		return listContent.get(position);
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
			convertView = mInflater.inflate(R.layout.item_resturant_purchase,
					null);
			holder.iv_item_resturant_puchase = (ImageView) convertView
					.findViewById(R.id.iv_item_resturant_puchase);
			holder.item_resturant_puchase_name = (TextView) convertView
					.findViewById(R.id.item_resturant_puchase_name);
			holder.item_resturant_puchase_del = (TextView) convertView
					.findViewById(R.id.item_resturant_puchase_del);
			holder.item_resturant_puchase_count = (TextView) convertView
					.findViewById(R.id.item_resturant_puchase_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When the isWifi flag is set, the remote picture loads only while Wi-Fi is detected,
		// otherwise the launcher icon is shown; when the flag is clear, the picture always loads.
		if (MyApplication.isWifi) {
    		if (CheckWifiConnect.isWifi(context)) {
    			MyApplication.loader.displayImage(listContent.get(position).sPic, holder.iv_item_resturant_puchase);
    		} else {
    			DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_item_resturant_puchase);
    		}
    	} else {
    		MyApplication.loader.displayImage(listContent.get(position).sPic, holder.iv_item_resturant_puchase);
    	}
		// The amount text is a quantity label plus iAmount and a unit, so 5 becomes "数量：5斤".
		holder.item_resturant_puchase_count.setText("数量："+listContent.get(position).iAmount+"斤");
		holder.item_resturant_puchase_name.setText(listContent.get(position).sGoodsName);
		// The position is stored as an Integer tag on the delete view so the callback can recover
		// which row was tapped from the view alone. It is reset on every bind because a recycled
		// row would otherwise still carry the position of the row it last showed.
		holder.item_resturant_puchase_del.setTag(position);
		// The listener passes only the clicked view, not the position, so the tag set just above
		// is the only way the callback can identify the row.
		holder.item_resturant_puchase_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.delClick(v);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_item_resturant_puchase;
		private TextView item_resturant_puchase_count,item_resturant_puchase_name;
		private TextView item_resturant_puchase_del;
	}
	/**
	 * Implemented by the screen that owns the list; delClick receives the delete view whose tag
	 * holds the row position.
	 */
	public interface delClickCallback{
		public void delClick(View v);
	}
}
