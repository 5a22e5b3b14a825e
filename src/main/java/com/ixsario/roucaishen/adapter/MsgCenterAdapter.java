/*
 * Binds a list of announcement entities to list rows, inflating item_msg_center per row and
 * caching its child views in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Each bind sets a type label, a background that depends on state, the insert time and
 * the HTML-rendered content. The delete link hands its click to the caller's ListViewItemCallback,
 * with the row position in the view's tag. The details link starts ResturantMsgDetailsActivity
 * directly with the row's ID.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgDetailsActivity;

import java.util.List;

public class MsgCenterAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show up the next time
     * the view asks for rows.
     */
    private List<ResturantAnnouncementEntity> mAnnouncementList;
    private ListViewItemCallback mListViewItemCallback;
    private static class ViewHolder {
        private TextView tv_msg_center_type;
        private TextView tv_msg_center_time;
        private TextView tv_msg_center_content;
        private TextView tv_msg_center_del;
        private TextView tv_msg_center_details;
        /**
         * The background the layout had when first inflated, kept so a recycled row can drop the
         * highlight drawable and return to its original look.
         */
        private android.graphics.drawable.Drawable defaultBackground;
    }
    public MsgCenterAdapter(Context context,List<ResturantAnnouncementEntity> mAnnouncementList,ListViewItemCallback mCallBack){
        this.context=context;
        this.mAnnouncementList = mAnnouncementList;
        this.mListViewItemCallback = mCallBack;
        mInflater= LayoutInflater.from(context);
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
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_msg_center, null);
            holder.tv_msg_center_type = (TextView) convertView.findViewById(R.id.tv_msg_center_type);
            holder.tv_msg_center_time = (TextView) convertView.findViewById(R.id.tv_msg_center_time);
            holder.tv_msg_center_content = (TextView) convertView.findViewById(R.id.tv_msg_center_content);
            holder.tv_msg_center_del = (TextView) convertView.findViewById(R.id.tv_msg_center_del);
            holder.tv_msg_center_details = (TextView) convertView.findViewById(R.id.tv_msg_center_details);
            holder.defaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only types 0, 2, 3 and 4 have a label; any other value clears the label text.
        switch (mAnnouncementList.get(position).iMsgType) {
            case 0:
                holder.tv_msg_center_type.setText("通知提示");
                break;
            case 2:
                holder.tv_msg_center_type.setText("广告");
                break;
            case 3:
                holder.tv_msg_center_type.setText("公告");
                break;
            case 4:
                holder.tv_msg_center_type.setText("系统推送");
                break;

            default:
                holder.tv_msg_center_type.setText("");
                break;
        }
        // A nonzero iState gets the highlight shape. State 0 must restore the saved default
        // explicitly, because a recycled row may still carry the highlight from another item.
        if(mAnnouncementList.get(position).iState != 0){
            convertView.setBackgroundResource(R.drawable.shape_bg_box_aliceblue);
        }else{
            convertView.setBackgroundDrawable(holder.defaultBackground);
        }
        holder.tv_msg_center_time.setText(mAnnouncementList.get(position).dInsertTime);
        // sContent is parsed as HTML, so tags in it change the styling rather than appearing as
        // text.
        holder.tv_msg_center_content.setText(Html.fromHtml(mAnnouncementList.get(position).sContent));
        // The callback receives only the clicked view and finds the row from this Integer tag. It
        // is rewritten on every bind because recycled views move between positions.
        holder.tv_msg_center_del.setTag(Integer.valueOf(position));
        holder.tv_msg_center_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListViewItemCallback.listViewItemClick(v);
            }
        });
        // A new listener is attached on each bind, so the captured final position always matches
        // the row currently shown.
        holder.tv_msg_center_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(context, ResturantMsgDetailsActivity.class);
                detail.putExtra("ID", mAnnouncementList.get(position).ID);
                context.startActivity(detail);
            }
        });
        return convertView;
    }
}
