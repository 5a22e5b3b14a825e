/*
 * Shows one ImageView per ReaturantYanZhengEntity and loads its sPic path through the shared
 * MyApplication.loader. Tapping a picture opens MaxImageActivity with that path as the "url"
 * extra. Whether the real picture loads depends on the global MyApplication.isWifi setting
 * together with the live check in CheckWifiConnect.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ReaturantYanZhengEntity;
import com.ixsario.roucaishen.ui.resturant.MaxImageActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;

import java.util.List;

/**
 * Licence pictures on the restaurant and supplier detail pages; a tapped picture opens full-screen
 * in MaxImageActivity.
 */
public class ResturantDetailsAdapter extends BaseAdapter {

	private List<ReaturantYanZhengEntity> imgPathList;
	/**
	 * Used both for the connection check and to start MaxImageActivity. The intent has no
	 * FLAG_ACTIVITY_NEW_TASK, so this has to be an Activity context.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public ResturantDetailsAdapter(List<ReaturantYanZhengEntity> imgPathList,
			Context context) {
		this.imgPathList = imgPathList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgPathList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_details_girdview, null);
			holder.iv_details_girdview = (ImageView) convertView
					.findViewById(R.id.iv_details_girdview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the Wi-Fi-only preference is on and the device is not on Wi-Fi, the launcher icon
		// is shown in place of the picture. When the preference is off, the picture loads on any
		// connection.
		if (MyApplication.isWifi) {
			if (CheckWifiConnect.isWifi(context)) {
				MyApplication.loader.displayImage(imgPathList.get(position).sPic, holder.iv_details_girdview);
			} else {
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_details_girdview);
			}
		} else {
			MyApplication.loader.displayImage(imgPathList.get(position).sPic, holder.iv_details_girdview);
		}
		// The listener is replaced on every bind, so a recycled view opens the picture of its
		// current position rather than the one it was first bound to.
		holder.iv_details_girdview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MaxImageActivity.class);
				intent.putExtra("url", imgPathList.get(position).sPic);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_details_girdview;
	}
}
