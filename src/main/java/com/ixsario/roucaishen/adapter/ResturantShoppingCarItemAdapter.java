/*
 * Builds the rows of one group's goods list, switching each row between a read-only display and an
 * editable amount according to the entity's flag. Every getView inflates a new view and ViewHolder
 * and ignores convertView, so listeners added to the EditText never carry over from another
 * position. In edit mode, typed amounts are parsed straight into the entity's iAmount. Delete
 * clicks go to DelClickCallback with the position stored in the view's tag. Pictures come from
 * MyApplication.loader, subject to the Wi-Fi check below.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantShoppingCarGoodsEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class ResturantShoppingCarItemAdapter extends BaseAdapter {

	private Context context;
	private List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList;
	private LayoutInflater mInflater;
	/**
	 * Receives the clicked delete view; the outer adapter supplies this callback and adds the
	 * group position itself.
	 */
	private DelClickCallback delCallback;

	public ResturantShoppingCarItemAdapter(Context context,
			List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList,
			DelClickCallback delCallback) {
		super();
		this.context = context;
		this.mShoppingCarGoodsList = mShoppingCarGoodsList;
		this.delCallback = delCallback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the TextWatcher below can reach the EditText through it.
		final ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.item_shopping_car_item, null);
		holder.iv_item_shopping_car_item = (ImageView) view
				.findViewById(R.id.iv_item_shopping_car_item);
		holder.item_shopping_car_name_item = (TextView) view
				.findViewById(R.id.item_shopping_car_name_item);
		holder.item_rl_shopping_car_display_item = (RelativeLayout) view
				.findViewById(R.id.item_rl_shopping_car_display_item);
		holder.item_shopping_car_price_item = (TextView) view
				.findViewById(R.id.item_shopping_car_price_item);
		holder.item_shopping_car_num_item = (TextView) view
				.findViewById(R.id.item_shopping_car_num_item);
		holder.item_rl_shopping_car_edit_item = (RelativeLayout) view
				.findViewById(R.id.item_rl_shopping_car_edit_item);
		holder.item_edt_shopping_car_item = (EditText) view
				.findViewById(R.id.item_edt_shopping_car_item);
		holder.item_shopping_car_del_item = (TextView) view
				.findViewById(R.id.item_shopping_car_del_item);
		view.setTag(holder);
		holder.item_shopping_car_name_item
				.setText(mShoppingCarGoodsList.get(position).sGoodsName);
		//显示网络图片
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(
						mShoppingCarGoodsList.get(position).sPic,
						holder.iv_item_shopping_car_item);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
						holder.iv_item_shopping_car_item);
			}
		} else {
			MyApplication.loader.displayImage(
					mShoppingCarGoodsList.get(position).sPic,
					holder.iv_item_shopping_car_item);
		}
		// Flag 0 shows the price and amount, and flag 1 shows the editor. For any other value
		// neither branch runs, and both layouts keep the visibility the inflated layout gives
		// them.
		if (mShoppingCarGoodsList.get(position).flag == 0) {
			holder.item_rl_shopping_car_display_item.setVisibility(View.VISIBLE);
			holder.item_rl_shopping_car_edit_item.setVisibility(View.GONE);
			// The price goes through Utils.setTwocount before the currency sign and the unit
			// suffix are added around it.
			holder.item_shopping_car_price_item
					.setText("￥"
							+ Utils.setTwocount(mShoppingCarGoodsList
									.get(position).dPrice) + "/斤");
			holder.item_shopping_car_num_item.setText("数量："
					+ mShoppingCarGoodsList.get(position).iAmount + "斤");
		} else if (mShoppingCarGoodsList.get(position).flag == 1) {
			holder.item_rl_shopping_car_display_item.setVisibility(View.GONE);
			holder.item_rl_shopping_car_edit_item.setVisibility(View.VISIBLE);
			// Appending an empty string turns the int into text, because setText(int) would be
			// read as a string resource id.
			holder.item_edt_shopping_car_item.setText(mShoppingCarGoodsList.get(position).iAmount+"");
			holder.item_edt_shopping_car_item
					.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								int arg3) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								int arg3) {
						}
						
						@Override
						public void afterTextChanged(Editable arg0) {
							// Text is parsed only when Utils.hasText accepts it and it is at most
							// 9 characters long, so the number stays within int range: 999999999
							// fits, while a 10-digit value such as 9999999999 would exceed
							// 2147483647.
							if (Utils.hasText(holder.item_edt_shopping_car_item
									.getText().toString())
									&& holder.item_edt_shopping_car_item.getText()
											.toString().length() < 10) {
								mShoppingCarGoodsList
										.get(position).iAmount = Integer
										.parseInt(holder.item_edt_shopping_car_item
												.getText().toString().trim());
							}
						}
					});
			// The position rides on the tag so the receiver of delClick can tell which item was
			// pressed.
			holder.item_shopping_car_del_item.setTag(position);
			holder.item_shopping_car_del_item
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							delCallback.delClick(v);

						}
					});
		}
		return view;
	}

	private class ViewHolder {
		ImageView iv_item_shopping_car_item;
		TextView item_shopping_car_name_item;
		RelativeLayout item_rl_shopping_car_display_item;
		TextView item_shopping_car_price_item;
		TextView item_shopping_car_num_item;
		RelativeLayout item_rl_shopping_car_edit_item;
		EditText item_edt_shopping_car_item;
		TextView item_shopping_car_del_item;
	}

	public interface DelClickCallback {
		void delClick(View v);
	}
}
