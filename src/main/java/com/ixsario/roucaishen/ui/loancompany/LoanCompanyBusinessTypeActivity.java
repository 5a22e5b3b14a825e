/*
 * Lists the business types for the user's organisation in pages of ten and lets the user tick
 * entries and submit the ticked ones to be added. getBusinessTypeData sends tag 0 and addType
 * sends tag 1. successCallback appends parsed rows for tag 0; for tag 1 it shows the server
 * message and, on success, reloads from page 1. The adapter receives this activity as a
 * BusinessTypeCallback, so item views call viewItemClick either to reload or to open a row's
 * remark. mList is shared with the adapter and carries each row's isChecked flag.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.LoanCompanyBusinessTypeAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.BusinessTypeEntity;
import com.ixsario.roucaishen.interfaces.BusinessTypeCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.resturant.RemarkActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanCompanyBusinessTypeActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback, BusinessTypeCallback {

	@ViewInject(R.id.ptrlv_loancompany_business_type)
	private PullToRefreshListView ptrlv_loancompany_business_type;
	@ViewInject(R.id.btn_loancompany_business_type_confirm)
	private Button btn_loancompany_business_type_confirm;
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;// 暂无业务类型

	private LoanCompanyBusinessTypeAdapter mLoanCompanyBusinessTypeAdapter;
	private List<BusinessTypeEntity> mList;
	private BusinessTypeEntity mBusinessType;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private int iPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loancompany_business_type);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// getBusinessTypeData reads MyApplication.user directly, so a logged-in user is expected
		// when this screen opens.
		initView();
	}

	private void initView() {
		setTitle("业务类型");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mList = new ArrayList<BusinessTypeEntity>();
		mList.clear();
		getBusinessTypeData();
		mLoanCompanyBusinessTypeAdapter = new LoanCompanyBusinessTypeAdapter(
				this, this, mList);
		ptrlv_loancompany_business_type
				.setAdapter(mLoanCompanyBusinessTypeAdapter);
		ptrlv_loancompany_business_type
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						iPageIndex = 1;
						mList.clear();
						// 执行下拉刷新时的你需要处理事情
						getBusinessTypeData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						iPageIndex++;
						// 执行上拉加载更多时的你需要处理事情
						getBusinessTypeData();

					}
				});
		btn_loancompany_business_type_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loancompany_business_type_confirm:
			// This collects the iSGID of each ticked row into a comma-terminated string. For
			// example, ticked rows with iSGID 3 and 7 give "3,7,", which is trimmed to "3,7"
			// below.
			String iLoaningGoodsID = "";
			if (mList != null && mList.size() > 0) {
				int length = mList.size();
				for (int i = 0; i < length; i++) {
					if (mList.get(i).isChecked) {
						iLoaningGoodsID += (mList.get(i).iSGID + ",");
					}
				}
			}
			// Submitting is allowed only while IsPassValidate is set; otherwise the toast shows
			// the user's sCode.
			if (MyApplication.IsPassValidate) {
				// An empty string here means no row was ticked.
				if (Utils.hasText(iLoaningGoodsID)) {
					iLoaningGoodsID = iLoaningGoodsID.substring(0,
							iLoaningGoodsID.lastIndexOf(","));
					String sInput = "{" + "\"EHE_ID\": \""
							+ MyApplication.user.iOrgID + "\","
							+ "\"iLoaningGoodsID\": \"" + iLoaningGoodsID
							+ "\"" + "}";
					addType(sInput);
				} else {
					UIHelper.showToast(this, "请选择要参与的业务", false);
				}
			} else {
				UIHelper.showToast(this, "用户信息"+MyApplication.user.sCode+",功能不可用!", false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取业务类型
	 */
	public void getBusinessTypeData() {
		// Every value is sent as a quoted string, with the page size fixed at 10.
		String sInput = "{" + "\"ID\": \"" + MyApplication.user.iOrgID + "\","
				+ "\"iPageIndex\": \"" + iPageIndex + "\","
				+ "\"iPageSize\": \"10\"" + "}";
		utilHelper.doCommandHttp(false, ConfigUrl.LoaningType_GetByLoaningId,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	public void addType(String sInput) {
		// Tag 1 routes the response to case 1 of successCallback.
		utilHelper.doCommandHttp(false, ConfigUrl.LoaningType_Add, sInput,
				ConfigUrl.DoCommand, 1);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject jo = new JSONObject(result);
				JSONArray jsonArray = jo.getJSONArray("Rows");
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					mBusinessType = new BusinessTypeEntity();
					mBusinessType.ID = item.getInt("ID");
					mBusinessType.iSGID = item.getInt("iSGID");
					mBusinessType.sName = item.getString("sName");
					mBusinessType.dFee = item.getDouble("dFee");
					mBusinessType.dPerFee = item.getDouble("dPerFee");
					mBusinessType.iRemark = item.getString("iRemark");
					mBusinessType.iOrder = item.getInt("iOrder");
					// Each fetched row starts unticked, so any reload drops earlier selections.
					mBusinessType.isChecked = false;
					mList.add(mBusinessType);
				}
				mLoanCompanyBusinessTypeAdapter.notifyDataSetChanged();
				// Fewer than 10 rows marks the last page, with an empty list showing the empty
				// view. A full page leaves visibility as it was.
				if (len < 10) {
					if (mList!=null&&mList.size()==0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_loancompany_business_type.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无垫资类型", false);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ptrlv_loancompany_business_type.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
					
				}
				ptrlv_loancompany_business_type.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// Both branches display the response's "message" field. Only a result that
			// UtilJSONHelper.isSuccess accepts triggers a reload from page 1, so the list matches
			// the server after adding.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getString("message");
					UIHelper.showToast(this, message, false);
					iPageIndex = 1;
					mList.clear();
					getBusinessTypeData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getString("message");
					UIHelper.showToast(this, message, false);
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
		// Only the dialog is closed here; iPageIndex keeps any increment from a pull-up.
		dialog.closeDialog();
	}

	/**
	 * 自定义回调接口的实现方法
	 * */
	@Override
	public void viewItemClick(View v, int type) {
		// Type 0 reloads from page 1. Any other type reads the row position from the view's tag,
		// which must be an Integer index into mList.
		if (type == 0) {
			// 刷新
			iPageIndex = 1;
			mList.clear();
			getBusinessTypeData();
		} else {
			int position = (Integer) v.getTag();
			Intent detail = new Intent(this, RemarkActivity.class);
			detail.putExtra("content", mList.get(position).iRemark);
			startActivity(detail);
		}
	}
}
