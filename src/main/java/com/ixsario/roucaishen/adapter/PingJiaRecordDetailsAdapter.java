/*
 * Lists the goods lines of one evaluation in item_pingjia_details rows, each with name, picture,
 * unit price, amount and line total, caching the child views in a ViewHolder on the row tag. The
 * picture follows the same MyApplication.isWifi rule as the evaluation record list: with the flag
 * set, sPic loads only when CheckWifiConnect reports Wi-Fi, and the launcher icon is shown
 * otherwise.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantEvaluationDetailEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class PingJiaRecordDetailsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ResturantEvaluationDetailEntity> mEvaluationDetailList;
	/**
	 * Read only by the Wi-Fi check in getView.
	 */
	private Context context;

	private static class ViewHolder {
		private TextView tv_pingjia_details_name;
		private TextView tv_pingjia_details_price;
		private TextView tv_pingjia_details_count;
		private ImageView iv_pingjia_details_icon;
		private TextView tv_pingjia_details_totalprice;
	}

	public PingJiaRecordDetailsAdapter(Context context,
			List<ResturantEvaluationDetailEntity> evaluationDetailList) {
		this.context = context;
		this.mEvaluationDetailList = evaluationDetailList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mEvaluationDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvaluationDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pingjia_details, null);
			holder.tv_pingjia_details_name = (TextView) convertView
					.findViewById(R.id.tv_pingjia_details_name);
			holder.tv_pingjia_details_price = (TextView) convertView
					.findViewById(R.id.tv_pingjia_details_price);
			holder.tv_pingjia_details_count = (TextView) convertView
					.findViewById(R.id.tv_pingjia_details_count);
			holder.iv_pingjia_details_icon = (ImageView) convertView
					.findViewById(R.id.iv_pingjia_details_icon);
			holder.tv_pingjia_details_totalprice = (TextView) convertView
					.findViewById(R.id.tv_pingjia_details_totalprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(
						mEvaluationDetailList.get(position).sPic,
						holder.iv_pingjia_details_icon);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
						holder.iv_pingjia_details_icon);
			}
		} else {
			MyApplication.loader.displayImage(
					mEvaluationDetailList.get(position).sPic,
					holder.iv_pingjia_details_icon);
		}
		holder.tv_pingjia_details_name.setText(mEvaluationDetailList
				.get(position).sGooodsName);
		// The unit price is dGoodsPrice passed through Utils.setTwocount, with the currency sign
		// before it and a per-unit suffix after it.
		holder.tv_pingjia_details_price.setText("￥"
				+ Utils.setTwocount(mEvaluationDetailList.get(position).dGoodsPrice)
				+ "/斤");
		// The amount is concatenated as is, without the two-place formatting used for prices,
		// followed by the same unit.
		holder.tv_pingjia_details_count
				.setText(mEvaluationDetailList.get(position).iAmount + "斤");
		// The line total comes straight from dTotalPrice; it is not recomputed here from unit
		// price times amount.
		holder.tv_pingjia_details_totalprice.setText("￥"
				+ Utils.setTwocount(mEvaluationDetailList.get(position).dTotalPrice));
		return convertView;
	}
}
