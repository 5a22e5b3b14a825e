/*
 * Binds a list of partner merchants to list rows, one row per entry, showing its sName and
 * sAddress. The list is held by reference, so changes to it show only after notifyDataSetChanged.
 * getView reuses recycled rows through the ViewHolder stored in each row's tag.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.HeZuoShangHuEntity;

import java.util.List;

/**
 * 合作商户: name and address of each partner.
 */
public class HeZuoShangHuAdapter extends BaseAdapter {

	/**
	 * Must not be null, because getCount reads its size with no check.
	 */
	private List<HeZuoShangHuEntity> mList;
	private LayoutInflater mInflater;

	public HeZuoShangHuAdapter(Context context, List<HeZuoShangHuEntity> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// for each inflated row and not on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hezuo_shangfu, null);
			holder.tv_hezuo_shanghu_name = (TextView) convertView.findViewById(R.id.tv_hezuo_shanghu_name);
			holder.tv_hezuo_shanghu_adress = (TextView) convertView.findViewById(R.id.tv_hezuo_shanghu_adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_hezuo_shanghu_name.setText(mList.get(position).sName);
		holder.tv_hezuo_shanghu_adress.setText(mList.get(position).sAddress);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_hezuo_shanghu_name;// 商户名称
		private TextView tv_hezuo_shanghu_adress;// 地址
	}
}
