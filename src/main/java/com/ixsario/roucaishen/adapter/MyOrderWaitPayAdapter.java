/*
 * Fills item_my_order_waitpay rows from a list of order entities: order number, booking time, a
 * total price and a state label. The label's text and the row's background depend on both the
 * order state and the global MyApplication.user. Child views are cached in a ViewHolder on the row
 * tag. The details link forwards clicks to the caller's ListViewItemCallback, with the row
 * position in the link's tag.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantOrderEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class MyOrderWaitPayAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ResturantOrderEntity> mOrderList;
	private ListViewItemCallback mCallBack;

	private static class ViewHolder {
		private TextView tv_my_order_ordernumber;
		private TextView tv_my_order_time;
		private TextView tv_my_order_totalprice;
		private TextView tv_my_order_state;
		private TextView tv_my_order_details;
	}

	public MyOrderWaitPayAdapter(Context context, ListViewItemCallback callBack,
			List<ResturantOrderEntity> orderList) {
		this.mOrderList = orderList;
		this.mCallBack = callBack;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_order_waitpay,
					null);
			holder.tv_my_order_ordernumber = (TextView) convertView
					.findViewById(R.id.tv_my_order_ordernumber);
			holder.tv_my_order_time = (TextView) convertView
					.findViewById(R.id.tv_my_order_time);
			holder.tv_my_order_totalprice = (TextView) convertView
					.findViewById(R.id.tv_my_order_totalprice);
			holder.tv_my_order_state = (TextView) convertView
					.findViewById(R.id.tv_my_order_state);
			holder.tv_my_order_details = (TextView) convertView
					.findViewById(R.id.tv_my_order_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// MyApplication.user must be set before rows are drawn. States 1 and 2 get a label only
		// for user type 1. State 5 gets a label for any user type and also turns the row red. Any
		// other case shows no label.
		holder.tv_my_order_state.setText("");
		// Together with the label reset above, clearing the background means a recycled row that
		// showed a refused order does not keep its label or red box when the new order matches no
		// branch.
		convertView.setBackgroundResource(0);
		if (MyApplication.user.iType == 1
				&& mOrderList.get(position).iState == 1) {
			holder.tv_my_order_state.setText("待发货");
		} else if (MyApplication.user.iType == 1
				&& mOrderList.get(position).iState == 2) {
			holder.tv_my_order_state.setText("待确认");
		} else if (mOrderList.get(position).iState == 5) {
			holder.tv_my_order_state.setText("拒绝收货");
			convertView.setBackgroundResource(R.drawable.shape_bg_box_red);
		}
		holder.tv_my_order_ordernumber.setText(mOrderList.get(position).sOrderNo);
		holder.tv_my_order_time.setText(mOrderList.get(position).dBookTime);
		// The shown total is dTotalPayable plus dTotalDiscount, passed through Utils.setTwocount
		// and prefixed by the currency sign and a space. For example, 90 payable and 10 discount
		// pass 100 to the formatter.
		holder.tv_my_order_totalprice.setText("￥ "
				+ Utils.setTwocount((mOrderList.get(position).dTotalPayable + mOrderList
						.get(position).dTotalDiscount)));
		// The callback reads this Integer to find the clicked order, so it must be set on every
		// bind, not only when the row is inflated.
		holder.tv_my_order_details.setTag(Integer.valueOf(position));
		// setFlags overwrites the paint flags with the underline flag alone instead of adding it
		// to them.
		holder.tv_my_order_details.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		holder.tv_my_order_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.listViewItemClick(v);
			}
		});
		return convertView;
	}

}
