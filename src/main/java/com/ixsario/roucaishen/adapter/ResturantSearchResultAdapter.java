/*
 * Binds a list of SupplierPublishPriceSearchEntity search results to rows with a picture, goods
 * name, amount field and add button, and lets the user mark a result as added with a positive
 * amount. Each call to getView inflates a new row. The add button's listener checks the typed
 * amount and writes it into the entity's iAmount. It then calls AddClickCallback.addClick with the
 * clicked view and sets add_sign to 1. The list is shared with the caller, so these entity changes
 * reach it, and add_sign decides how the row is drawn the next time getView runs.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierPublishPriceSearchEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

/**
 * 描述:餐厅搜索列表适配器
 */
public class ResturantSearchResultAdapter extends BaseAdapter {
	
	/**
	 * These are the entities shown as rows. getCount, getItem and the click listener all read this
	 * same list object, which the constructor stores as given.
	 */
	private List<SupplierPublishPriceSearchEntity> listSearch;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * This callback receives the clicked add button after a valid amount is stored. The button's
	 * tag holds the row position set in getView.
	 */
	private AddClickCallback callback;
	
	public ResturantSearchResultAdapter(Context context , List<SupplierPublishPriceSearchEntity> listSearch ,
			AddClickCallback callback){
		this.context = context;
		this.listSearch = listSearch;
		this.callback = callback;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listSearch.size();
	}

	@Override
	public Object getItem(int position) {
		return listSearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and view are made on every call and convertView is not reused, so a row's
		// look comes only from the entity fields read below.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_resturant_search_result, null);
		holder.iv_item_resturant_search_result = (ImageView) convertView.findViewById(R.id.iv_item_resturant_search_result);
		holder.item_resturant_search_result_name = (TextView) convertView.findViewById(R.id.item_resturant_search_result_name);
		holder.item_resturant_search_result_add = (TextView) convertView.findViewById(R.id.item_resturant_search_result_add);
		holder.item_resturant_search_result_num_edt = (EditText) convertView.findViewById(R.id.item_resturant_search_result_num_edt);
		convertView.setTag(holder);
		// When the MyApplication.isWifi flag is set, the remote picture loads only if
		// CheckWifiConnect.isWifi reports true for this context; otherwise the launcher icon is
		// shown. When the flag is clear, the picture always loads.
		if(MyApplication.isWifi){
			if(CheckWifiConnect.isWifi(context)){
				MyApplication.loader.displayImage(listSearch.get(position).sPic, holder.iv_item_resturant_search_result);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_item_resturant_search_result);
			}
		} else {
			MyApplication.loader.displayImage(listSearch.get(position).sPic, holder.iv_item_resturant_search_result);
		}
		// An add_sign of 0 means not yet added, and the amount field stays focusable. Any other
		// value shows the stored iAmount, makes the field non-focusable and greys the button.
		if (listSearch.get(position).add_sign == 0) {
			holder.item_resturant_search_result_add.setText("添加");
			holder.item_resturant_search_result_num_edt.setFocusable(true);
		} else {
			holder.item_resturant_search_result_add.setText("已添加");
			holder.item_resturant_search_result_num_edt.setText(listSearch.get(position).iAmount+"");
			holder.item_resturant_search_result_num_edt.setFocusable(false);
			holder.item_resturant_search_result_add.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.item_resturant_search_result_add.setBackgroundResource(R.drawable.textview_grey_stroke_style);
		}
		holder.item_resturant_search_result_name.setText(listSearch.get(position).sGoodsName);
		// The tag lets whoever implements the callback read the row position from the view passed
		// to addClick.
		holder.item_resturant_search_result_add.setTag(position);
		
		holder.item_resturant_search_result_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String iAmountString = holder.item_resturant_search_result_num_edt.getText().toString();
				if(listSearch.get(position).add_sign == 0){
					// The amount text must pass Utils.hasText and be at most 6 characters, so a
					// parsed value is at most 999999 and fits in an int. Text that is not all
					// digits, or whose value is zero, is refused with a toast.
					if (Utils.hasText(iAmountString) && iAmountString.length() <= 6
							&& iAmountString.matches("[0-9]+")
							&& !iAmountString.equals("null")
							&& Integer.parseInt(iAmountString) > 0) {
						// For example, typing "25" passes every check and stores 25. The callback
						// then runs before the button is relabelled, so the receiver already sees
						// iAmount set while add_sign is still 0.
						listSearch.get(position).iAmount = Integer.parseInt(iAmountString);
						callback.addClick(v);
						holder.item_resturant_search_result_add.setText("已添加");
						listSearch.get(position).add_sign = 1 ;
						holder.item_resturant_search_result_num_edt.setFocusable(false);
						holder.item_resturant_search_result_add.setTextColor(context.getResources().getColor(R.color.text_color));
						holder.item_resturant_search_result_add.setBackgroundResource(R.drawable.textview_grey_stroke_style);
					} else {
						UIHelper.showToast(context, "请输入正确数量!", false);
					}
				}else{
					// For a row already added, a click only restores the button's label and blue
					// style. add_sign, iAmount and the field's focusable state are left as they
					// are.
					holder.item_resturant_search_result_add.setText("添加");
					holder.item_resturant_search_result_add.setBackgroundResource(R.drawable.textview_blue_stroke_style);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_item_resturant_search_result;
		TextView item_resturant_search_result_name;
		TextView item_resturant_search_result_add;
		EditText item_resturant_search_result_num_edt;
	}
	
	/**
	 * The caller implements this to act on a successful add.
	 */
	public interface AddClickCallback{	
		void addClick(View view);
	}
	
}
