/*
 * Supplies image cells for a grid, one per entry in a list of picture holders, each loaded from
 * the entry's sPic path. The type passed to the constructor only changes how many cells getCount
 * reports. Cells are recycled through a ViewHolder in the view tag, and the picture is reloaded on
 * every bind under the same Wi-Fi rule as the other adapters.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ReaturantYanZhengEntity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;

import java.util.List;

public class ResturantImagesAdapter extends BaseAdapter {

	private List<ReaturantYanZhengEntity> imgPathList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Chooses the counting rule in getCount: type 1 caps the grid at five cells, and any other
	 * value shows every entry.
	 */
	private int type;

	public ResturantImagesAdapter(List<ReaturantYanZhengEntity> imgPathList,
			Context context,int type) {
		this.imgPathList = imgPathList;
		this.context = context;
		this.type=type;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The starting value of 5 is overwritten in every branch. For example, type 1 with 8
		// entries gives 5, type 1 with 3 entries gives 3, and type 2 with 8 entries gives 8.
		int n = 5;
		if(type==1){
			if (imgPathList.size() > 5) {
				n = 5;
			} else {
				n = imgPathList.size();
			}	
		}else{
			n = imgPathList.size();
		}
		
		return n;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_yanzheng_girdview,
					null, false);
			holder.img_pic = (ImageView) convertView
					.findViewById(R.id.iv_yanzheng_girdview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With the isWifi flag set and no Wi-Fi detected, the cell shows the launcher icon instead
		// of fetching sPic.
		if (MyApplication.isWifi) {
    		if (CheckWifiConnect.isWifi(context)) {
    			MyApplication.loader.displayImage(imgPathList.get(position).sPic, holder.img_pic);
    		} else {
    			DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.img_pic);
    		}
    	} else {
    		MyApplication.loader.displayImage(imgPathList.get(position).sPic, holder.img_pic);
    	}

		return convertView;
	}

	class ViewHolder {
		private ImageView img_pic;
	}

}
