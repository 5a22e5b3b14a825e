/*
 * Shows the goods of a supplier order with an editable price on each row, and writes each edit
 * back into the dPrice of the matching entity in the caller's list. Each inflated row gets one
 * TextWatcher, which finds its item through the holder's position; getView updates that position
 * whenever the row is rebound. Images load through MyApplication.loader unless the isWifi setting
 * is on and CheckWifiConnect reports no wifi, in which case ic_launcher is shown.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

// 供应商抢订单的中的 详情适配器
@SuppressLint("ClickableViewAccessibility")
public class SupplierGrabOrderDetailsAdapter extends BaseAdapter {

	private List<SupplierBillGoodsEntity> mGoodsList;
	private LayoutInflater mInflater;

	private Context context;

	/**
	 * The list is kept by reference, so prices typed into the rows land straight in the caller's
	 * entities.
	 */
	public SupplierGrabOrderDetailsAdapter(Context context,
			List<SupplierBillGoodsEntity> mGoodsList) {
		this.context = context;
		this.mGoodsList = mGoodsList;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_supplier_grab_order_details, null);
			holder.tv_supplier_grab_order_details_title = (TextView) convertView
					.findViewById(R.id.tv_supplier_grab_order_details_title);
			holder.tv_supplier_grab_order_details_count = (TextView) convertView
					.findViewById(R.id.tv_supplier_grab_order_details_count);
			holder.et_supplier_grab_order_details_count = (EditText) convertView
					.findViewById(R.id.et_supplier_grab_order_details_count);
			holder.iv_supplier_grab_order_details_icon = (ImageView) convertView
					.findViewById(R.id.iv_supplier_grab_order_details_icon);
			convertView.setTag(holder);
		// The watcher is added only when the row is first inflated, so a recycled row never
		// collects extra watchers. It reaches its item through boundHolder.position rather than
		// the captured position argument.
		final ViewHolder boundHolder = holder;
		holder.et_supplier_grab_order_details_count
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (Utils.hasText(boundHolder.et_supplier_grab_order_details_count
								.getText().toString())) {
							// Any non-empty text is parsed as a float into dPrice, and clearing
							// the field sets dPrice back to 0.
							mGoodsList.get(boundHolder.position).dPrice = Float
									.parseFloat(boundHolder.et_supplier_grab_order_details_count
											.getText().toString());
						} else {
							mGoodsList.get(boundHolder.position).dPrice = 0;
						}

					}
				});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is reset only when the row moves to a new position, so rebinding the same row
		// keeps what the user is typing. position is assigned before setText because setText fires
		// afterTextChanged, which must write into the new item. A price of 0 or less shows an
		// empty field, and the watcher then stores 0.
		if (holder.position != position) {
			holder.position = position;
			holder.et_supplier_grab_order_details_count.setText(mGoodsList.get(position).dPrice > 0
					? Utils.setTwocount(mGoodsList.get(position).dPrice) : "");
		}

		// 加载默认图
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(mGoodsList.get(position).sPic,
						holder.iv_supplier_grab_order_details_icon);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
						holder.iv_supplier_grab_order_details_icon);
			}
		} else {
			MyApplication.loader.displayImage(mGoodsList.get(position).sPic,
					holder.iv_supplier_grab_order_details_icon);
		}
		holder.tv_supplier_grab_order_details_title.setText(mGoodsList.get(
				position).sGoodsName);
		holder.tv_supplier_grab_order_details_count
				.setText(mGoodsList.get(position).iAmount + "斤");

		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_supplier_grab_order_details_title,
				tv_supplier_grab_order_details_count;
		private EditText et_supplier_grab_order_details_count;
		private ImageView iv_supplier_grab_order_details_icon;
		/**
		 * -1 matches no list index, so a freshly inflated row always passes the position check in
		 * getView and gets its text set.
		 */
		private int position = -1;
	}

}
