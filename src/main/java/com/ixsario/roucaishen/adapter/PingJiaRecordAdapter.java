/*
 * Shows evaluation records as item_pingjia_record rows with goods name, order number, a price and
 * a picture, reusing rows through a ViewHolder in the row tag. The details button opens a details
 * screen chosen by the global MyApplication.user type, passing the record's comment ID. Picture
 * loading depends on the MyApplication.isWifi flag together with a live check from
 * CheckWifiConnect.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantEvaluationEntity;
import com.ixsario.roucaishen.ui.resturant.ResturantEvaluationDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierEvaluationDetailsActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class PingJiaRecordAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ResturantEvaluationEntity> mEvaluationList;
    /**
     * Used both to build and start the details Intent and for the Wi-Fi check in getView.
     */
    private Context context;
    private static class ViewHolder {
        private TextView tv_pingjia_record_title;
        private TextView tv_pingjia_record_ordernumber;
        private TextView tv_pingjia_record_totalprice;
        private ImageView iv_pingjia_record_icon;
        private Button btn_pingjia_record_details;
    }
    public PingJiaRecordAdapter(Context context,List<ResturantEvaluationEntity> evaluationList){
        this.context=context;
        this.mEvaluationList = evaluationList;
        mInflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mEvaluationList.size();
    }
    @Override
    public Object getItem(int position) {
        return mEvaluationList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pingjia_record, null);
            holder.tv_pingjia_record_title = (TextView) convertView.findViewById(R.id.tv_pingjia_record_title);
            holder.tv_pingjia_record_ordernumber = (TextView) convertView.findViewById(R.id.tv_pingjia_record_ordernumber);
            holder.tv_pingjia_record_totalprice = (TextView) convertView.findViewById(R.id.tv_pingjia_record_totalprice);
            holder.iv_pingjia_record_icon = (ImageView) convertView.findViewById(R.id.iv_pingjia_record_icon);
            holder.btn_pingjia_record_details = (Button) convertView.findViewById(R.id.btn_pingjia_record_details);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener below does not read this tag. It uses the captured final position instead.
        holder.btn_pingjia_record_details.setTag(Integer.valueOf(position));
        holder.btn_pingjia_record_details.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // User type 1 opens the restaurant evaluation details and type 2 opens the
                // supplier one. Both pass the record's iCommentID as "ID" and a "type" extra of 0.
                // MyApplication.user must be set before a click.
                switch (MyApplication.user.iType) {
                    case 1:
                        intent.setClass(context, ResturantEvaluationDetailsActivity.class);
                        intent.putExtra("ID", mEvaluationList.get(position).iCommentID);
                        intent.putExtra("type", 0);
                        break;
                    case 2:
                        intent.setClass(context, SupplierEvaluationDetailsActivity.class);
                        intent.putExtra("ID", mEvaluationList.get(position).iCommentID);
                        intent.putExtra("type", 0);
                        break;
                    default:
                        break;
                }
                context.startActivity(intent);
            }
        });
        // When the flag is set, sPic is loaded only while CheckWifiConnect.isWifi returns true;
        // otherwise the ic_launcher drawable is shown. When the flag is clear, sPic is loaded
        // regardless of the connection.
        if(MyApplication.isWifi){
            if(CheckWifiConnect.isWifi(context)){
                MyApplication.loader.displayImage(mEvaluationList.get(position).sPic, holder.iv_pingjia_record_icon);
            }
            else{
                DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, holder.iv_pingjia_record_icon);
            }
        }
        else{
            MyApplication.loader.displayImage(mEvaluationList.get(position).sPic, holder.iv_pingjia_record_icon);
        }
        holder.tv_pingjia_record_title.setText(mEvaluationList.get(position).sGooodsName);
        holder.tv_pingjia_record_ordernumber.setText(mEvaluationList.get(position).sOrderNo);
        // Only dTotalDiscount is shown as the price, formatted by Utils.setTwocount after the
        // currency sign and a space.
        holder.tv_pingjia_record_totalprice.setText("￥ "+Utils.setTwocount(mEvaluationList.get(position).dTotalDiscount));
        return convertView;
    }


}
