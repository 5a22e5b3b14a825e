/*
 * Renders loan business records. Each row shows the record's name, order number, loan time,
 * amount, loan type with its fee and daily overdue fee as percentages, and the amount to repay.
 * The repay line then depends on iState: an unpaid layout shows the due date, with an icon that is
 * hidden when Utils.dateCompare rejects that date, and a paid layout shows a received label and
 * the actual pay time. Every row is inflated from scratch, so no view state carries between
 * positions.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.LoanCompanyBusinessRecordEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

public class LoanCompanyBusinessRecordAdapter extends BaseAdapter {
    private List<LoanCompanyBusinessRecordEntity> mBusinessRecordList;
    private LayoutInflater mInflater;

    public LoanCompanyBusinessRecordAdapter(Context context,
	    List<LoanCompanyBusinessRecordEntity> mBusinessRecordList) {
	super();
	this.mBusinessRecordList = mBusinessRecordList;
	this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	return mBusinessRecordList.size();
    }

    @Override
    public Object getItem(int position) {
	return mBusinessRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// The holder is built on each call and never stored as a tag, because convertView is discarded
	// and the layout is inflated again below.
	ViewHolder mViewHolder = new ViewHolder();;
	// Because the layout is inflated each time, views set in only one branch (the icon's
	// visibility, the repay label) start from the layout defaults rather than from a previously
	// bound record.
	convertView = mInflater.inflate(
		R.layout.item_loancompany_business_record, null);
	mViewHolder.tv_loancompany_business_record_title = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_title);
	mViewHolder.tv_loancompany_business_record_ordernumber = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_ordernumber);
	mViewHolder.tv_loancompany_business_record_advancestime = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_advancestime);
	mViewHolder.tv_loancompany_business_record_advancesmoney = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_advancesmoney);
	mViewHolder.tv_loancompany_business_record_advancesproduct = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_advancesproduct);
	mViewHolder.tv_loancompany_business_record_repaymoney = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_repaymoney);
	mViewHolder.tv_loancompany_business_record_repaytime = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_repaytime);
	mViewHolder.tv_loancompany_business_record_repaymoney_name = (TextView) convertView
		.findViewById(R.id.tv_loancompany_business_record_repaymoney_name);
	mViewHolder.iv_loancompany_business_record_repaymoney = (ImageView) convertView
		.findViewById(R.id.iv_loancompany_business_record_repaymoney);
	mViewHolder.tv_loancompany_business_record_title
		.setText(mBusinessRecordList.get(position).sName);
	mViewHolder.tv_loancompany_business_record_ordernumber
		.setText(mBusinessRecordList.get(position).srderNo);
	mViewHolder.tv_loancompany_business_record_advancestime
		.setText(mBusinessRecordList.get(position).dLoaningTime);
	// TotalMoney is formatted through Utils.setTwocount and prefixed with the yuan sign.
	mViewHolder.tv_loancompany_business_record_advancesmoney
		.setText("￥ "
			+ Utils.setTwocount(mBusinessRecordList.get(
				position).TotalMoney));
	// Fees are fractions scaled to percent and cast to float before concatenation. For example,
	// dFee 0.05 prints as 5.0 and dPerFee 0.001 prints as 0.1.
	mViewHolder.tv_loancompany_business_record_advancesproduct
		.setText(mBusinessRecordList.get(position).LoaningType
			+ "(利息:"
			+ (float) (mBusinessRecordList.get(position).dFee * 100)
			+ "%,超期每日罚金:"
			+ (float) (mBusinessRecordList.get(position).dPerFee * 100)
			+ "%)");
	// The amount due is principal plus dDebtMoney: TotalMoney 1000 and dDebtMoney 30 give
	// setTwocount(1030).
	mViewHolder.tv_loancompany_business_record_repaymoney
		.setText("￥ "
			+ Utils.setTwocount(mBusinessRecordList.get(
				position).TotalMoney
				+ mBusinessRecordList.get(position).dDebtMoney));
	//未支付
	if (mBusinessRecordList.get(position).iState == 0) {
	    mViewHolder.tv_loancompany_business_record_repaytime
		    .setText(mBusinessRecordList.get(position).dRepayTime);
	    // When dateCompare returns false for the due date the icon is hidden; otherwise it keeps
	    // the visibility set in the layout.
	    if (!Utils.dateCompare(mBusinessRecordList.get(position).dRepayTime)) {
		mViewHolder.iv_loancompany_business_record_repaymoney
			.setVisibility(View.GONE);
	    }
	    //已支付
	} else {
	    // Paid rows hide the icon, replace the amount label text, and show dActuallyPayTime
	    // instead of the due date.
	    mViewHolder.iv_loancompany_business_record_repaymoney
		    .setVisibility(View.GONE);
	    mViewHolder.tv_loancompany_business_record_repaymoney_name
		    .setText("已收金额:");
	    mViewHolder.tv_loancompany_business_record_repaytime
		    .setText(mBusinessRecordList.get(position).dActuallyPayTime);
	}
	return convertView;
    }

    /**
     * Static because it reads no adapter state.
     */
    private static class ViewHolder {
	private TextView tv_loancompany_business_record_title;
	private TextView tv_loancompany_business_record_ordernumber;
	private TextView tv_loancompany_business_record_advancestime;
	private TextView tv_loancompany_business_record_advancesmoney;
	private TextView tv_loancompany_business_record_advancesproduct;
	private TextView tv_loancompany_business_record_repaymoney;
	private TextView tv_loancompany_business_record_repaytime;
	private TextView tv_loancompany_business_record_repaymoney_name;
	private ImageView iv_loancompany_business_record_repaymoney;
    }

}
