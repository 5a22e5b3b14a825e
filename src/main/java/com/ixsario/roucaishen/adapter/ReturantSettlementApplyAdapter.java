/*
 * Lists settlement choices from BusinessTypeEntity items, each with a checkbox, a name, a fee
 * text, a per-fee text and a remark link. Clicking the checkbox flips the entity's isChecked, then
 * calls ListViewItemCallback with the checkbox, whose tag holds the row position. Tapping the
 * remark text opens RemarkActivity with that remark under the content extra. The adapter never
 * clears other rows, so whether rows act as single or multiple choice is left to the callback.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.BusinessTypeEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.resturant.RemarkActivity;

import java.util.List;

public class ReturantSettlementApplyAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessTypeEntity> mList;
    private LayoutInflater mInflater;

    private ListViewItemCallback mCallBack;

    public ReturantSettlementApplyAdapter(Context context,
                                          ListViewItemCallback mCallBack, List<BusinessTypeEntity> mList) {
        super();
        this.context = context;
        this.mList = mList;
        this.mCallBack = mCallBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled through the ViewHolder kept in the tag, so every field below is
        // rebound on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_returant_settlement_apply, null);
            holder.tv_settlement_apply_type = (TextView) convertView
                    .findViewById(R.id.tv_settlement_apply_type);
            holder.tv_settlement_apply_repay = (TextView) convertView
                    .findViewById(R.id.tv_settlement_apply_repay);
            holder.tv_settlement_apply_timeout = (TextView) convertView
                    .findViewById(R.id.tv_settlement_apply_timeout);
            holder.tv_settlement_apply_beizhu = (TextView) convertView
                    .findViewById(R.id.tv_settlement_apply_beizhu);
            holder.rg_settlement_apply = (CheckBox) convertView
                    .findViewById(R.id.cb_settlement_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rg_settlement_apply.setTag(position);
        // State is restored with setChecked while the toggle lives in an OnClickListener, so
        // binding never triggers the callback; only a user click does.
        holder.rg_settlement_apply.setChecked(mList.get(position).isChecked);
        holder.rg_settlement_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself by the time onClick runs; this keeps the
                // entity in step, and both branches then notify the callback.
                if (mList.get(position).isChecked) {
                    mList.get(position).isChecked = false;
                    mCallBack.listViewItemClick(v);
                } else {
                    mList.get(position).isChecked = true;
                    mCallBack.listViewItemClick(v);
                }
            }
        });
        holder.tv_settlement_apply_type.setText(mList.get(position).sName);
        // Up to 10 total days shows the free label. From 11 days on, dFee is shown as a
        // percentage: for example, 0.02 becomes 2.0f and prints as 2.0%.
        if (mList.get(position).iTotalDays <= 10) {
            holder.tv_settlement_apply_repay.setText("免费");
        } else {
            holder.tv_settlement_apply_repay.setText((float) (mList
                    .get(position).dFee * 100.0)
                    + "%");
        }
        // dPerFee is always shown as a percentage, scaled by 100 and narrowed to float before the
        // percent sign is appended.
        holder.tv_settlement_apply_timeout.setText((float) (mList
                .get(position).dPerFee * 100.0)
                + "%");

        holder.tv_settlement_apply_beizhu.setText(mList.get(position).iRemark);
        holder.tv_settlement_apply_beizhu
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same remark text bound to the row above is sent as the content
                        // extra.
                        Intent detail = new Intent(context, RemarkActivity.class);
                        detail.putExtra("content", mList.get(position)
                                .iRemark);
                        context.startActivity(detail);
                    }
                });
        return convertView;
    }

    private static class ViewHolder {
        private CheckBox rg_settlement_apply;
        private TextView tv_settlement_apply_type;
        private TextView tv_settlement_apply_repay;
        private TextView tv_settlement_apply_timeout;
        private TextView tv_settlement_apply_beizhu;
    }

}
