/*
 * Binds LifePageEntity items to rows that each show the item's name on a background picked at
 * random from the supplied color table. Tapping a row opens WebViewActivity with that item's sUrl
 * and sName. Rows are recycled through a tagged ViewHolder, so each getView call only rebinds the
 * text, background and click listener.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.LifePageEntity;
import com.ixsario.roucaishen.ui.WebViewActivity;

import java.util.List;

public class LifePageAdapter extends BaseAdapter {
	private Context context;
    private List<LifePageEntity> list;
    private int[] colors;
    private LayoutInflater mInflater;
    /**
     * Index into colors, picked again on every getView call.
     */
    private int number;
    public LifePageAdapter(Context context,List<LifePageEntity> list,int[] colors) {
        this.list = list;
        this.context = context;
        this.colors = colors;
        mInflater=LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) {
		    convertView =mInflater.inflate(R.layout.item_life_page, null);
		    holder=new ViewHolder();
		    holder.tv_name=(TextView) convertView.findViewById(R.id.tv_life_name);
		    convertView.setTag(holder);
	    }else {
	    	holder = (ViewHolder) convertView.getTag();
	    }
    	// Math.random() is in [0,1), so the product truncates to 0..11. colors must therefore hold
    	// at least 12 resource ids, and a row can change color each time it is rebound.
    	number = (int) (0+Math.random()*12);
    	holder.tv_name.setBackgroundResource(colors[number]);
		holder.tv_name.setText(list.get(position).sName);
		// Each bind replaces the previous listener, so a recycled row opens the item at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("sUrl", list.get(position).sUrl);
				intent.putExtra("sName", list.get(position).sName);
				context.startActivity(intent);
			}
		});
        return convertView;
    }
    private class ViewHolder {
	    private TextView tv_name;
    }
}
