/*
 * Renders evaluation comments in item_pingjia_record_two rows: evaluator name, comment time,
 * comment text and score rows whose visibility and values depend on the entity's ClientType. A
 * ViewHolder on the row tag caches the three score TextViews and the three LinearLayouts that are
 * shown or hidden for each client type.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantEvaCommentGetEntity;

import java.util.ArrayList;
import java.util.List;

public class PingJiaRecordTwoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet = new ArrayList<ResturantEvaCommentGetEntity>();

	private static class ViewHolder {
		private TextView tv_pingjia_record_two_name;
		private TextView tv_pingjia_record_two_time;
		private TextView tv_pingjia_record_two_sore_one;
		private TextView tv_pingjia_record_two_sore_two;
		private TextView tv_pingjia_record_two_sore_three;
		private TextView tv_pingjia_record_two_content;
		private LinearLayout ll_pingjia_fuwu;
		private LinearLayout ll_pingjia_ispeed;
		private LinearLayout ll_pingjia_zhiliang;

	}

	/**
	 * Stores the caller's list by reference; getCount and getView read it directly on each call.
	 */
	public PingJiaRecordTwoAdapter(Context context,
			List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet) {
		this.listResturantEvaCommentGet = listResturantEvaCommentGet;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listResturantEvaCommentGet.size();
	}

	@Override
	public Object getItem(int position) {
		return listResturantEvaCommentGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pingjia_record_two,
					null);
			holder.tv_pingjia_record_two_name = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_name);
			holder.tv_pingjia_record_two_time = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_time);
			holder.tv_pingjia_record_two_sore_one = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_sore_one);
			holder.tv_pingjia_record_two_sore_two = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_sore_two);
			holder.tv_pingjia_record_two_sore_three = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_sore_three);
			holder.tv_pingjia_record_two_content = (TextView) convertView
					.findViewById(R.id.tv_pingjia_record_two_content);
			holder.ll_pingjia_fuwu = (LinearLayout) convertView
					.findViewById(R.id.ll_pingjia_fuwu);
			holder.ll_pingjia_ispeed = (LinearLayout) convertView
					.findViewById(R.id.ll_pingjia_ispeed);
			holder.ll_pingjia_zhiliang = (LinearLayout) convertView
					.findViewById(R.id.ll_pingjia_zhiliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ClientType 0 fills score one from iAtitude and score three from iSatisfaction, and hides
		// ll_pingjia_ispeed. ClientType 2 shows only ll_pingjia_ispeed, with iSpeed as score two.
		// Any other value leaves the score texts and row visibility as they were.
		switch (listResturantEvaCommentGet.get(position).ClientType) {
		case 0:
			// The int score is turned into text by string concatenation. Passing the int itself to
			// setText would select the resource-id overload.
			holder.tv_pingjia_record_two_sore_one
					.setText(listResturantEvaCommentGet.get(position).iAtitude
							+ "");
			// A reused row may have had these rows hidden, so they are made visible again here.
			holder.ll_pingjia_fuwu.setVisibility(View.VISIBLE);
			holder.ll_pingjia_zhiliang.setVisibility(View.VISIBLE);
			holder.ll_pingjia_ispeed.setVisibility(View.GONE);
			holder.tv_pingjia_record_two_sore_three
					.setText(listResturantEvaCommentGet.get(position).iSatisfaction
							+ "");

			break;
		case 2:
			// For ClientType 2 the other two score rows are hidden, so scores one and three are
			// not written.
			holder.ll_pingjia_fuwu.setVisibility(View.GONE);
			holder.ll_pingjia_ispeed.setVisibility(View.VISIBLE);
			holder.tv_pingjia_record_two_sore_two
					.setText(listResturantEvaCommentGet.get(position).iSpeed
							+ "");
			holder.ll_pingjia_zhiliang.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Name, time and content are set for every ClientType, after the switch.
		holder.tv_pingjia_record_two_name
				.setText(listResturantEvaCommentGet.get(position).sPingJiaFang);
		holder.tv_pingjia_record_two_time
				.setText(listResturantEvaCommentGet.get(position).dCommentTime);
		holder.tv_pingjia_record_two_content
				.setText(listResturantEvaCommentGet.get(position).sContent);
		return convertView;
	}
}
