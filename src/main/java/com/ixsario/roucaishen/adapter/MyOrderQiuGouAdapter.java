/*
 * Adapts a list of order entities to item_my_order_qiugou rows showing each order's number and
 * booking time, caching the child views in a ViewHolder stored as the row tag. Clicks on the
 * underlined details link go to the caller's ListViewItemCallback, which identifies the row from
 * the Integer position placed in the link's tag.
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
import com.ixsario.roucaishen.entity.ResturantOrderEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;

import java.util.List;

public class MyOrderQiuGouAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so the rows reflect the caller's list as it stands when each row is
     * drawn.
     */
    private List<ResturantOrderEntity> mOrderList;
    private ListViewItemCallback mCallBack;
    private static class ViewHolder {
        private TextView tv_my_order_qiugou_ordernumber;
        private TextView tv_my_order_qiugou_time;
        private TextView tv_my_order_qiugou_details;
    }
    public MyOrderQiuGouAdapter(Context context,ListViewItemCallback callBack,List<ResturantOrderEntity> orderList){
        this.mOrderList = orderList;
        this.mCallBack = callBack;
        mInflater= LayoutInflater.from(context);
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
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_order_qiugou, null);
            holder.tv_my_order_qiugou_ordernumber = (TextView) convertView.findViewById(R.id.tv_my_order_qiugou_ordernumber);
            holder.tv_my_order_qiugou_time = (TextView) convertView.findViewById(R.id.tv_my_order_qiugou_time);
            holder.tv_my_order_qiugou_details = (TextView) convertView.findViewById(R.id.tv_my_order_qiugou_details);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_my_order_qiugou_ordernumber.setText(mOrderList.get(position).sOrderNo);
        holder.tv_my_order_qiugou_time.setText(mOrderList.get(position).dBookTime);
        // Rewritten on each bind because a recycled row can be reused for a different position,
        // and the callback relies on this tag being current.
        holder.tv_my_order_qiugou_details.setTag(Integer.valueOf(position));
        // Underlines the details text. setFlags sets the whole flag value to UNDERLINE_TEXT_FLAG
        // rather than adding the flag to the existing ones.
        holder.tv_my_order_qiugou_details.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_my_order_qiugou_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.listViewItemClick(v);
            }
        });
        return convertView;
    }


}
