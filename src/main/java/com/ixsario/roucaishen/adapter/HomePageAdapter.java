/*
 * Fills home-page menu cells from HomePageEntity entries: each cell gets the entry's bgColor as
 * its background resource, its icon as the image resource and its name as text. Recycled cells
 * keep their views in a ViewHolder tag, so a bind only sets these three values.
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
import com.ixsario.roucaishen.entity.HomePageEntity;

import java.util.List;

/**
 * Menu cells of the home pages: the entry's icon and name on its background drawable (bgColor).
 */
public class HomePageAdapter extends BaseAdapter {

	private List<HomePageEntity> list;
	private LayoutInflater mInflater;

	public HomePageAdapter(Context context, List<HomePageEntity> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_page, null);
			holder.main_iv = (ImageView) convertView.findViewById(R.id.main_iv);
			holder.main_tv = (TextView) convertView.findViewById(R.id.main_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set on every bind, not only on inflate, because a recycled cell still
		// carries the previous entry's drawable. bgColor is used as a resource id for
		// setBackgroundResource, not as a raw colour value.
		convertView.setBackgroundResource(list.get(position).bgColor);
		holder.main_iv.setImageResource(list.get(position).icon);
		holder.main_tv.setText(list.get(position).name);
		return convertView;
	}

	private static class ViewHolder {
		private ImageView main_iv;// 图标
		private TextView main_tv;// 名称
	}
}
