/*
 * Binds a list of announcement entities to list rows, one inflated item_announcement layout per
 * entry, showing title, insert time and HTML-rendered content. The list view calls getCount and
 * getView. getView reuses recycled rows through a ViewHolder stored in the view tag, so the three
 * TextViews are looked up only once per row.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, not copied, so changes show once the adapter is told
	 * its data changed.
	 */
	private List<ResturantAnnouncementEntity> mAnnouncementList;
	private LayoutInflater mInflater;
	private static class ViewHolder{
	    private TextView tv_announcement_title;
	    private TextView tv_announcement_time;
	    private TextView tv_announcement_content;
	}
	public AnnouncementAdapter(Context context, List<ResturantAnnouncementEntity> mAnnouncementList) {
		super();
		this.mAnnouncementList = mAnnouncementList;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mAnnouncementList.size();
	}
	@Override
	public Object getItem(int position) {
		return mAnnouncementList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row already carries
		// its holder in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_announcement,
					null);
			holder.tv_announcement_title = (TextView) convertView.findViewById(R.id.tv_announcement_title);
			holder.tv_announcement_time = (TextView) convertView.findViewById(R.id.tv_announcement_time);
			holder.tv_announcement_content = (TextView) convertView.findViewById(R.id.tv_announcement_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_announcement_title.setText(mAnnouncementList.get(position).sTitle);
		holder.tv_announcement_time.setText(mAnnouncementList.get(position).dInsertTime);
		// Content is parsed as HTML, so markup in sContent shows as styled text rather than raw
		// tags.
		holder.tv_announcement_content.setText(Html.fromHtml(mAnnouncementList.get(position).sContent));
		return convertView;
	}
	
}
