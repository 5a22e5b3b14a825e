/*
 * Shows a read-only list of evaluation comments, one row per ResturantEvaCommentGetEntity, with
 * the rater, the comment time, three scores and the text. Rows are recycled through a ViewHolder
 * kept in the view tag. Every field is rebound on each call, so no value from a previous position
 * remains. The adapter keeps the caller's list by reference and has no listeners or callbacks.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantEvaCommentGetEntity;

import java.util.List;

public class SupplierEvaluationTwoAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes appear after notifyDataSetChanged; getCount
     * reads its size directly, so it must not be null.
     */
    private List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet;
    private LayoutInflater mInflater;

    public SupplierEvaluationTwoAdapter(Context context,
                                        List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet) {
        super();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Filled in either branch below, from a new inflate or from the recycled view's tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_evaluation, null);
            holder.tv_evaluation_name = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_name);
            holder.tv_evaluation_time = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_time);
            holder.tv_evaluation_sore_one = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_sore_one);
            holder.tv_evaluation_sore_two = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_sore_two);
            holder.tv_evaluation_sore_three = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_sore_three);
            holder.tv_evaluation_content = (TextView) convertView
                    .findViewById(R.id.tv_evaluation_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_evaluation_name.setText(listResturantEvaCommentGet.get(position).sPingJiaFang);
        holder.tv_evaluation_time.setText(listResturantEvaCommentGet.get(position).dCommentTime);
        // The three scores are ints. Prefixing an empty string makes them text, since setText(int)
        // would treat the number as a string resource id.
        holder.tv_evaluation_sore_one.setText("" + listResturantEvaCommentGet.get(position).iAtitude);
        holder.tv_evaluation_sore_two.setText("" + listResturantEvaCommentGet.get(position).iSpeed);
        holder.tv_evaluation_sore_three.setText("" + listResturantEvaCommentGet.get(position).iSatisfaction);
        holder.tv_evaluation_content.setText(listResturantEvaCommentGet.get(position).sContent);
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_evaluation_name;
        private TextView tv_evaluation_time;
        private TextView tv_evaluation_sore_one;
        private TextView tv_evaluation_sore_two;
        private TextView tv_evaluation_sore_three;
        private TextView tv_evaluation_content;
    }

}
