/*
 * Lists loan business types. Rows whose ID is -1 show a checkbox that toggles isChecked on the
 * entity. All other rows show an exit button that posts a delete command through HttpUtilHelper
 * with request code 0 and shows a progress dialog. The adapter is its own HTTP callback:
 * successCallback closes the dialog and toasts the server message. On success it also turns the
 * clicked row's exit button into a checkbox, if that row still shows the clicked position, and
 * then reports type 0 to BusinessTypeCallback.
 */
package com.ixsario.roucaishen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.entity.BusinessTypeEntity;
import com.ixsario.roucaishen.interfaces.BusinessTypeCallback;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class LoanCompanyBusinessTypeAdapter extends BaseAdapter implements
	HttpUtilHelper.HttpUtilHelperCallback {
    private List<BusinessTypeEntity> mList;
    private Context context;
    private LayoutInflater mInflater;
    private UtilProgressDialog dialog;
    private HttpUtilHelper utilHelper;
    private BusinessTypeCallback mCallback;
    /**
     * Exit button that started the latest delete; successCallback passes it to mCallback.
     */
    private View view;
    /**
     * This is a field, so it always holds the holder of the row bound most recently.
     */
    private ViewHolder mViewHolder;
    /**
     * Holder and position of the row whose exit button was clicked last. successCallback changes
     * the visibility of that holder's views if it still shows that position.
     */
    private ViewHolder clickedHolder;
    /**
     * Compared by value against the Integer tag that getView sets with setTag(position).
     */
    private int clickedPosition;
    public LoanCompanyBusinessTypeAdapter(Context context,
	    BusinessTypeCallback mCallback, List<BusinessTypeEntity> mList) {
	super();
	this.context = context;
	this.mList = mList;
	this.mCallback = mCallback;
	// The helper reports back to this adapter through successCallback and errorCallback.
	utilHelper = new HttpUtilHelper(context, this);
	// One dialog is reused for every request: deleteType shows it and both callbacks close it.
	dialog = new UtilProgressDialog(context, false);
	this.mInflater = LayoutInflater.from(context);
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    	    convertView = mInflater.inflate(
    		    R.layout.item_loancompany_business_type, null);
    	    mViewHolder = new ViewHolder();
    	    mViewHolder.tv_loancompany_business_type = (TextView) convertView
    		    .findViewById(R.id.tv_loancompany_business_type);
    	    mViewHolder.tv_loancompany_business_type_interest = (TextView) convertView
    		    .findViewById(R.id.tv_loancompany_business_type_interest);
    	    mViewHolder.tv_loancompany_business_type_timeout_interest = (TextView) convertView
    		    .findViewById(R.id.tv_loancompany_business_type_timeout_interest);
    	    mViewHolder.tv_loancompany_business_type_note = (TextView) convertView
    		    .findViewById(R.id.tv_loancompany_business_type_note);
    	    mViewHolder.tv_loancompany_business_type_ordercount = (TextView) convertView
    		    .findViewById(R.id.tv_loancompany_business_type_ordercount);
    	    mViewHolder.btn_loancompany_business_type_exit = (Button) convertView
    		    .findViewById(R.id.btn_loancompany_business_type_exit);
    	    mViewHolder.ck_loancompany_business_type = (CheckBox) convertView
    		    .findViewById(R.id.ck_loancompany_business_type);
    	    convertView.setTag(mViewHolder);
    	} else {
    	    mViewHolder = (ViewHolder) convertView.getTag();
    	}
    	mViewHolder.tv_loancompany_business_type.setText(mList.get(position).sName);
		mViewHolder.tv_loancompany_business_type_interest
			.setText((float) (mList.get(position).dFee * 100) + "%");
		mViewHolder.tv_loancompany_business_type_timeout_interest.setText(""
			+ (float) (mList.get(position).dPerFee * 100) + "%");
		// Tags carry the row position, so the receiver of a clicked view can read it back with
		// getTag.
		mViewHolder.tv_loancompany_business_type_note.setTag(position);
		mViewHolder.tv_loancompany_business_type_note
			.setText(mList.get(position).iRemark);
		mViewHolder.tv_loancompany_business_type_note
			.setOnClickListener(new View.OnClickListener() {
	
			    @Override
			    public void onClick(View v) {
			    	// Note clicks report type 1, distinct from the type 0 sent after a successful
			    	// delete.
			    	mCallback.viewItemClick(v, 1);
			    }
			});
		// Copied to a final local so each listener captures this row's holder; mViewHolder is
		// overwritten by the next getView call.
		final ViewHolder holder = mViewHolder;
		// ID -1 rows get the checkbox and a "-" order count. Any other ID gets the exit button and
		// its iOrder.
		if (mList.get(position).ID!= -1) {
		    mViewHolder.ck_loancompany_business_type.setVisibility(View.GONE);
		    mViewHolder.btn_loancompany_business_type_exit
			    .setVisibility(View.VISIBLE);
		    mViewHolder.btn_loancompany_business_type_exit.setTag(position);
		    mViewHolder.tv_loancompany_business_type_ordercount
			    .setText(mList.get(position).iOrder+ "");
		    mViewHolder.btn_loancompany_business_type_exit
			    .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the request body with the id as a string; for example, ID 42 gives
					// {"IDs": "42"}.
					String sInput = "{\"IDs\": \""+mList.get(position).ID+"\"}";
					// Saved before the request so successCallback knows which holder and position
					// to update.
					clickedHolder = holder;
					clickedPosition = position;
					deleteType(sInput);
					view = v;
				}
			    });
		} else {
		    mViewHolder.btn_loancompany_business_type_exit
			    .setVisibility(View.GONE);
		    mViewHolder.ck_loancompany_business_type
			    .setVisibility(View.VISIBLE);
		    mViewHolder.ck_loancompany_business_type.setTag(position);
		    mViewHolder.ck_loancompany_business_type
			    .setChecked(mList.get(position).isChecked);
		    mViewHolder.tv_loancompany_business_type_ordercount
			    .setText("-");
		    mViewHolder.ck_loancompany_business_type
			    .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Toggles the entity flag instead of reading the checkbox, so the choice
				    // survives recycling and setChecked restores it on the next bind.
				    if (mList.get(position).isChecked) {
						mList.get(position).isChecked = false;
				    } else {
						mList.get(position).isChecked = true;
				    }
				}
			    });
		}
    
    	return convertView;
    }

    public void deleteType(String sInput) {
    	// The last argument, 0, is the tab that successCallback switches on.
    	utilHelper.doCommandHttp(false, ConfigUrl.LoaningType_Delete, sInput,
    		ConfigUrl.DoCommand, 0);
    	dialog.showDialog();
    }

    @Override
    public void successCallback(int tab, String result) {
    	dialog.closeDialog();
    	// Only tab 0, the delete request, is acted on; other tabs just close the dialog.
    	switch (tab) {
    		case 0:
    			if (UtilJSONHelper.isSuccess(result)) {
    			    try {
    					String message = new JSONObject(result).getString("message");
    					UIHelper.showToast(context, message,false);
    					// The holder may have been rebound since the click. If position 3 was
    					// clicked and the row now shows 7, its tag is 7 and the views stay as they
    					// are.
    					if (clickedHolder != null && Integer.valueOf(clickedPosition).equals(
    						clickedHolder.btn_loancompany_business_type_exit.getTag())) {
    					    clickedHolder.btn_loancompany_business_type_exit.setVisibility(View.GONE);
    					    clickedHolder.ck_loancompany_business_type.setVisibility(View.VISIBLE);
    					}
    					mCallback.viewItemClick(view, 0);
    			    } catch (Exception e) {
    			    	e.printStackTrace();
    			    }
    			}else {
    				try {
    					String message = new JSONObject(result).getString("message");
    					UIHelper.showToast(context, message,false);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		break;
    		default:
    		break;
    	}
    }

    @Override
    public void errorCallback(int tab) {
	// A failed request only closes the dialog: no toast and no callback.
	dialog.closeDialog();
    }

    private class ViewHolder{
	private Button btn_loancompany_business_type_exit;
	private CheckBox ck_loancompany_business_type;
	private TextView tv_loancompany_business_type;
	private TextView tv_loancompany_business_type_interest;
	private TextView tv_loancompany_business_type_timeout_interest;
	private TextView tv_loancompany_business_type_ordercount;
	private TextView tv_loancompany_business_type_note;
    }
}
