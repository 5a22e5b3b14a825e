/*
 * Binds one cart row per group entity: a group checkbox, a name, an edit control and a nested
 * goods list driven by a ResturantShoppingCarItemAdapter that is built fresh on each bind.
 * Checkbox changes write isChecked back into the entity, then pass the row position to
 * ShoppingCarChekBoxCallback. Delete clicks from the nested list reach ClickCallback.DelClick with
 * the outer position, and the nested adapter is refreshed afterwards. Edit clicks pass only the
 * view, which carries the position in its tag.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantShoppingCarListEntity;
import com.ixsario.roucaishen.interfaces.ShoppingCarChekBoxCallback;
import com.ixsario.roucaishen.widget.NoScrollListView;

import java.util.List;

public class ResturantShoppingCarAdapter extends BaseAdapter {
	public Context context;
	private List<ResturantShoppingCarListEntity> mShoppingCarList;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it refers to the nested adapter of whichever row was
	 * bound last, not to any particular row.
	 */
	public ResturantShoppingCarItemAdapter itemAdapter;
	private ShoppingCarChekBoxCallback callback;
	private ClickCallback clickCallback;
	/**
	 * Shared across calls; each getView assigns it before use, so its value only matters during
	 * the current bind.
	 */
	private ViewHolder holder;

	public ResturantShoppingCarAdapter(Context context,
			List<ResturantShoppingCarListEntity> mShoppingCarList,
			ShoppingCarChekBoxCallback callback, ClickCallback clickCallback) {
		this.context = context;
		this.mShoppingCarList = mShoppingCarList;
		this.callback = callback;
		this.clickCallback = clickCallback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shopping_car, null);
			holder.cb_item_shopping_car = (CheckBox) convertView
					.findViewById(R.id.cb_item_shopping_car);
			holder.tv_item_shopping_car_comname = (TextView) convertView
					.findViewById(R.id.tv_item_shopping_car_comname);
			holder.ll_item_shopping_car_edit = (LinearLayout) convertView
					.findViewById(R.id.ll_item_shopping_car_edit);
			holder.tv_item_shopping_car_edit = (TextView) convertView
					.findViewById(R.id.tv_item_shopping_car_edit);
			holder.nslv_item_carlist = (NoScrollListView) convertView
					.findViewById(R.id.nslv_item_carlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The old listener is removed first because setChecked on a recycled row would otherwise
		// fire the listener of its previous position and overwrite that entity's isChecked.
		holder.cb_item_shopping_car.setOnCheckedChangeListener(null);
		holder.cb_item_shopping_car
				.setChecked(mShoppingCarList.get(position).isChecked);

		holder.cb_item_shopping_car
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mShoppingCarList.get(position).isChecked = isChecked;
						callback.checkBoxCallBack(position);
					}
				});
		holder.tv_item_shopping_car_comname
				.setText(mShoppingCarList.get(position).sName);

		// A one-element array lets the delete callback reach the adapter it belongs to. That
		// adapter does not exist yet when the anonymous callback is created, so slot 0 is filled
		// right after construction.
		final ResturantShoppingCarItemAdapter[] groupAdapter = new ResturantShoppingCarItemAdapter[1];
		itemAdapter = new ResturantShoppingCarItemAdapter(context,
				mShoppingCarList.get(position).mShoppingCarGoodsList,
				new ResturantShoppingCarItemAdapter.DelClickCallback() {
					@Override
					public void delClick(View v) {
						clickCallback.DelClick(position, v);
						// The refresh runs after the caller's DelClick, so changes DelClick makes
						// to this group's goods list are shown.
						groupAdapter[0].notifyDataSetChanged();
					}
				});
		groupAdapter[0] = itemAdapter;
		holder.nslv_item_carlist.setAdapter(itemAdapter);
		// The edit container carries the row position in its tag, because editClick receives only
		// the view and must read the position from there.
		holder.ll_item_shopping_car_edit.setTag(position);
		holder.ll_item_shopping_car_edit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickCallback.editClick(v);
					}
				});
		return convertView;
	}

	private class ViewHolder {
		private CheckBox cb_item_shopping_car;
		private TextView tv_item_shopping_car_comname;
		private LinearLayout ll_item_shopping_car_edit;
		private TextView tv_item_shopping_car_edit;
		private NoScrollListView nslv_item_carlist;
	}

	public interface ClickCallback {
		void DelClick(int position, View view);

		void editClick(View view);
	}
}
