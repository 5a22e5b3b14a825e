/*
 * Lists orders that can be grabbed, each row showing the order name, its insert time, a grab
 * button and a nested goods list backed by a new SupplierOrderGoodsAdapter on every bind. The grab
 * button checks global MyApplication state. Without IsPassValidate it shows a toast with the
 * user's sCode, and with bIsDenyRecive set it shows a frozen-account toast. Otherwise it opens
 * SupplierGrabOrderdDetailsActivity with the order ID. Recycled rows first go through reView,
 * which puts fixed styling back on the button, title and background.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierGrabBillEntity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderdDetailsActivity;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.widget.NoScrollListView;

import java.util.List;

@SuppressLint("NewApi")
public class SupplierGrabOrderAdapter extends BaseAdapter{

	private Context context;
	private List<SupplierGrabBillEntity> lists;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every getView, so it only refers to the goods adapter of the row bound last.
	 */
	private SupplierOrderGoodsAdapter adapter;

	public SupplierGrabOrderAdapter(Context context,
			List<SupplierGrabBillEntity> lists) {
		super();
		this.context = context;
		this.lists = lists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			convertView = mInflater.inflate(R.layout.item_grab_bill, null);
			holder.tv_bill_grab = (TextView) convertView
					.findViewById(R.id.tv_bill_grab);
			holder.tv_bill_title = (TextView) convertView
					.findViewById(R.id.tv_bill_title);
			holder.tv_bill_time = (TextView) convertView
					.findViewById(R.id.tv_bill_time);
			holder.nslv_purchase_goods = (NoScrollListView) convertView
					.findViewById(R.id.nslv_purchase_goods);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only recycled views are reset; a newly inflated row keeps the look its layout gives
			// it.
			reView(holder);
		}
		holder.tv_bill_title.setText(lists.get(position).sName);
		holder.tv_bill_time.setText("下单时间："+lists.get(position).dInsertTime);
		holder.tv_bill_grab.setTag(position);
		holder.tv_bill_grab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyApplication.IsPassValidate) {
					if (MyApplication.user.bIsDenyRecive) {
						UIHelper.showToast(context, "账户冻结,功能不可用!", false);
					} else {
						Intent details = new Intent(context,
								SupplierGrabOrderdDetailsActivity.class);
						// The order's ID goes under the OrderID extra for the details screen.
						details.putExtra("OrderID", lists.get(position).ID);
						context.startActivity(details);
					}
				} else {
					UIHelper.showToast(context, "用户信息"
							+ MyApplication.user.sCode + ",功能不可用!", false);
				}
			}
		});
		adapter = new SupplierOrderGoodsAdapter(context, lists.get(position).mGoodsList);
		holder.nslv_purchase_goods.setAdapter(adapter);
		return convertView;
	}


	private class ViewHolder {
		private RelativeLayout rl_bg;
		private TextView tv_bill_grab;
		private TextView tv_bill_title;
		private TextView tv_bill_time; 
		private NoScrollListView nslv_purchase_goods;
	}

	/**
	 * Sets fixed text, enabled state, text colours, background colour and button drawable on a
	 * recycled row, replacing whatever styling the row carried for its earlier position.
	 */
	private void reView(ViewHolder holder) {
		holder.tv_bill_grab.setText("立即抢单");
		holder.tv_bill_grab.setEnabled(true);
		holder.tv_bill_grab.setTextColor(0xff3e91ed);
		holder.rl_bg.setBackgroundColor(0xffffffff);
		holder.tv_bill_title.setTextColor(0xff000000);
		holder.tv_bill_grab.setBackgroundResource(R.drawable.shape_bg_box_no_solid_blue);
	}
}
