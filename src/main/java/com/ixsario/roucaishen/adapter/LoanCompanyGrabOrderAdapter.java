/*
 * Shows grab-order listings and routes both clickable parts of each row to
 * GrabOrderCallback.GrabClick, passing the clicked view and a type: 0 for the text link, 1 for the
 * grab button. Rows are recycled through a tagged ViewHolder. Before listing data is bound,
 * recycled rows are reset by reView to the default button text, colors and backgrounds. Both
 * clickable views carry the row position as their tag, so the receiver can tell which listing was
 * clicked.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.LoanCompanyGrabOrderEntity;
import com.ixsario.roucaishen.interfaces.GrabOrderCallback;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class LoanCompanyGrabOrderAdapter extends BaseAdapter {
    private List<LoanCompanyGrabOrderEntity> mGrabOrderList;
    private GrabOrderCallback callback;
    private LayoutInflater mInflater;
    /**
     * Set just before each GrabClick call, so it only holds the type of the latest click.
     */
    private int type;

    public LoanCompanyGrabOrderAdapter(Context context,
	    GrabOrderCallback callback,
	    List<LoanCompanyGrabOrderEntity> mGrabOrderList) {
	super();
	this.callback = callback;
	this.mGrabOrderList = mGrabOrderList;
	this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	return mGrabOrderList.size();
    }

    @Override
    public Object getItem(int position) {
	return mGrabOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder mViewHolder;
    	// Newly inflated rows already have the layout's default look and skip reView.
    	if (view == null) {
    		mViewHolder = new ViewHolder();
    		view = mInflater.inflate(R.layout.item_loancompany_grab_order, null);
    		mViewHolder.tv_loancompany_grab_order_grab = (TextView) view
    				.findViewById(R.id.tv_loancompany_grab_order_grab);
	    	mViewHolder.tv_loancompany_grab_order_title = (TextView) view
	    			.findViewById(R.id.tv_loancompany_grab_order_title);
	    	mViewHolder.tv_loancompany_grab_order_ordertime = (TextView) view
	    			.findViewById(R.id.tv_loancompany_grab_order_ordertime);
	    	mViewHolder.tv_loancompany_grab_order_type = (TextView) view
	    			.findViewById(R.id.tv_loancompany_grab_order_type);
	    	mViewHolder.tv_loancompany_grab_order_toatalprice = (TextView) view
	    			.findViewById(R.id.tv_loancompany_grab_order_toatalprice);
	    	mViewHolder.tv_loancompany_grab_order_repaytime = (TextView) view
	    			.findViewById(R.id.tv_loancompany_grab_order_repaytime);
	    	mViewHolder.rl_loancompany_grab_order_bg = (RelativeLayout) view.
	    			findViewById(R.id.rl_loancompany_grab_order_bg);
	    	mViewHolder.btn_loancompany_grab_order_grab = (Button) view.
	    			findViewById(R.id.btn_loancompany_grab_order_grab);
    		view.setTag(mViewHolder);
    	} else {
    		mViewHolder = (ViewHolder) view.getTag();
    		// Without this reset, styling applied elsewhere to these views, for example through
    		// the view passed to GrabClick, would show on whichever listing the row is rebound to.
    		reView(mViewHolder);
    	}
    	//初始化数据
    	mViewHolder.tv_loancompany_grab_order_title
    	.setText(mGrabOrderList.get(position).sName);
	    mViewHolder.tv_loancompany_grab_order_ordertime
	    	.setText(mGrabOrderList.get(position).InsertTime);
	    mViewHolder.tv_loancompany_grab_order_type
	    	.setText(mGrabOrderList.get(position).LoaningType);
	    // Amount formatted with Utils.setTwocount after a yuan sign.
	    mViewHolder.tv_loancompany_grab_order_toatalprice
	    	.setText("￥ "
	    		+ Utils.setTwocount(mGrabOrderList.get(position).TotalMoney));
	    mViewHolder.tv_loancompany_grab_order_repaytime
	    	.setText(mGrabOrderList.get(position).dRepayTime);
	    // Tags are rewritten on every bind, so a recycled row reports its current position rather
	    // than the one it was created for.
	    mViewHolder.tv_loancompany_grab_order_grab.setTag(position);
	    // The listener captures nothing from position; the position reaches the callback through
	    // the view's tag.
	    mViewHolder.tv_loancompany_grab_order_grab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 0;
				callback.GrabClick(v,type);
			}
		});
	    mViewHolder.btn_loancompany_grab_order_grab.setTag(position);
	    mViewHolder.btn_loancompany_grab_order_grab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//抢单
				type = 1;
				callback.GrabClick(v,type);
			}
		});
    	return view;
    }

    // Restores the default look of a recycled row
    private void reView(ViewHolder mViewHolder) {
    	// Re-enables the grab button with white text, the yellow selector and the default label.
    	// It also gives the text link rgb(62,145,237) text on its outlined box, makes the row
    	// background white and makes the title black.
    	mViewHolder.btn_loancompany_grab_order_grab.setText("立即抢单");
		mViewHolder.btn_loancompany_grab_order_grab.setEnabled(true);
		mViewHolder.btn_loancompany_grab_order_grab.setTextColor(Color.WHITE);
		mViewHolder.btn_loancompany_grab_order_grab.setBackgroundResource(R.drawable.selector_btn_yellow);
		mViewHolder.tv_loancompany_grab_order_grab.setTextColor(Color.rgb(62, 145, 237));
		mViewHolder.tv_loancompany_grab_order_grab.setBackgroundResource(R.drawable.shape_bg_box_no_solid_blue);
		mViewHolder.rl_loancompany_grab_order_bg.setBackgroundColor(Color.WHITE);
		mViewHolder.tv_loancompany_grab_order_title.setTextColor(Color.BLACK);
    }

    /**
     * The adapter reads these fields directly; each instance lives as a row's tag for as long as
     * that row view exists.
     */
    private class ViewHolder{
	private TextView tv_loancompany_grab_order_title;
	private TextView tv_loancompany_grab_order_ordertime;
	private TextView tv_loancompany_grab_order_type;
	private TextView tv_loancompany_grab_order_toatalprice;
	private TextView tv_loancompany_grab_order_repaytime;
	private TextView tv_loancompany_grab_order_grab;
	private Button btn_loancompany_grab_order_grab;
	private RelativeLayout rl_loancompany_grab_order_bg;
    }
}
