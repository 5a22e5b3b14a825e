/*
 * Shows a supplier's evaluations page by page, together with three summary scores passed in
 * through the launching intent. onCreate reads the extras. initView sets up the HTTP helper, the
 * progress dialog, the adapter and the pull-to-refresh listener. getMoreEvaData then requests page
 * iPageIndex, and the reply arrives in successCallback or errorCallback, routed by the tab
 * constant. Pulling down resets to page 1 and clears the list, pulling up asks for the next page,
 * and each reply appends up to ten rows to the list the adapter shares.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.SupplierEvaluationTwoAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantEvaCommentGetEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResturantMoreEvaluationActivity extends BaseActivity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{
	/**
	 * Tab passed to doCommandHttp and handed back to successCallback, which uses it to pick the
	 * parsing branch.
	 */
	private static final int GET_MORE_EVALUTION_DATA = 0;
	//店家ID
	private int iSupplierID;
	/**
	 * The summary scores arrive as strings and are shown exactly as given, with no parsing or
	 * formatting.
	 */
	private String iAtitude,iSpeed,iSatisfaction;
	/**
	 * One-based page number sent with each request; pulling down sets it back to 1 and pulling up
	 * adds 1 before fetching.
	 */
	private int iPageIndex = 1;
	private ResturantEvaCommentGetEntity resturantEvaCommentGetEntity;
	private SupplierEvaluationTwoAdapter mSupplierEvaluationTwoAdapter;
	/**
	 * The adapter gets this same list instance, so rows appended here show after
	 * notifyDataSetChanged; the list is only cleared, never replaced.
	 */
	private List<ResturantEvaCommentGetEntity> listResturantEvaCommentGet = new ArrayList<ResturantEvaCommentGetEntity>();
	@ViewInject(R.id.ptrlv_more_evaluation) private PullToRefreshListView ptrlv_more_evaluation;
	@ViewInject(R.id.tv_resturant_more_evaluation_one) private TextView tv_resturant_more_evaluation_one;
	@ViewInject(R.id.tv_resturant_more_evaluation_sore_two) private TextView tv_resturant_more_evaluation_sore_two;
	@ViewInject(R.id.tv_resturant_more_evaluation_three) private TextView tv_resturant_more_evaluation_three;
	@ViewInject(R.id.rl_nodata) private RelativeLayout rl_nodata;
	private HttpUtilHelper utilHelper;
	/**加载对话框*/
	private UtilProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_returant_more_evaluation);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		iAtitude = getIntent().getStringExtra("iAtitude");
		iSpeed = getIntent().getStringExtra("iSpeed");
		iSatisfaction = getIntent().getStringExtra("iSatisfaction");
		// Defaults to 0 when the extra is absent, and that 0 is then sent as the ID in the
		// request.
		iSupplierID = getIntent().getIntExtra("iSupplierID", 0);
		// initView must run first because it creates utilHelper and dialog, which getMoreEvaData
		// uses right away.
		initView();
		getMoreEvaData();
	}

	private void initView() {
		setTitle("更多评价");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mSupplierEvaluationTwoAdapter = new SupplierEvaluationTwoAdapter(this, listResturantEvaCommentGet);
		ptrlv_more_evaluation.setAdapter(mSupplierEvaluationTwoAdapter);
		//分页处理
	    ptrlv_more_evaluation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    	@Override
	    	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
	    		// Clearing before the request keeps page 1 from being appended after the rows
	    		// already shown.
	    		iPageIndex = 1;
	    		listResturantEvaCommentGet.clear();
	    		getMoreEvaData();
	    	}
	    	@Override
	    	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
	    		iPageIndex += 1;
	    		getMoreEvaData();
	    	}
	    });
	    tv_resturant_more_evaluation_one.setText(iAtitude);
	    tv_resturant_more_evaluation_sore_two.setText(iSpeed);
	    tv_resturant_more_evaluation_three.setText(iSatisfaction);
	}
	
	/**
	 * 获取更多评价数据
	 */
	private void getMoreEvaData(){
		// The request body is built by string concatenation: ID goes in as a bare number, while
		// page index and page size are quoted strings. For page 3 of supplier 15 it reads
		// {"ID":15,"iType": "2","conditionList": {"iPageIndex": "3","iPageSize": "10"}}.
		String sInput = "{"
							+"\"ID\":"+iSupplierID
							+",\"iType\": \"2\""
							+",\"conditionList\": {"
							+"\"iPageIndex\": \""+iPageIndex+"\""//页码
							+",\"iPageSize\": \"10\""//每页记录条数
							+"}"
						+"}";
		// The dialog is shown after the request is issued; both callbacks close it.
		utilHelper.doCommandHttp(false, ConfigUrl.Comment_Get, sInput, ConfigUrl.DoCommand, GET_MORE_EVALUTION_DATA);
		dialog.showDialog();
	}
	
	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls to the default branch and does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		int iSize ;
		// Closed before any parsing, so it also goes away when parsing fails.
		dialog.closeDialog();
		switch (tab) {
		case GET_MORE_EVALUTION_DATA:
			try {
				JSONObject jobj = new JSONObject(result);
				// getJSONArray throws if Rows is missing or is not an array; that lands in the
				// catch with nothing appended.
				JSONArray ja = jobj.getJSONArray("Rows");
				iSize = ja.length();
				for(int i = 0; i < iSize; i ++){
					resturantEvaCommentGetEntity = new ResturantEvaCommentGetEntity();
					JSONObject obj = ja.getJSONObject(i);
					resturantEvaCommentGetEntity.sPingJiaFang = obj.getString("sPingJiaFang");
					// Every T in the time string becomes a space, so a value with a T between the
					// date and the time reads with a space instead.
					resturantEvaCommentGetEntity.dCommentTime = obj.getString("dCommentTime").replace("T", " ");
					// Scores are read as doubles and narrowed to float for the entity.
					resturantEvaCommentGetEntity.iAtitude = (float) obj.getDouble("iAtitude");
					resturantEvaCommentGetEntity.iSpeed = (float) obj.getDouble("iSpeed");
					resturantEvaCommentGetEntity.iSatisfaction = (float) obj.getDouble("iSatisfaction");
					resturantEvaCommentGetEntity.sContent = obj.getString("sContent");
					
					listResturantEvaCommentGet.add(resturantEvaCommentGetEntity);
				}
				mSupplierEvaluationTwoAdapter.notifyDataSetChanged();
				// Each page is appended to the shared list. Empty state and toasts run when this
				// page returned fewer than 10 rows, and the no-data view appears only when the
				// accumulated list is still empty.
				if(iSize < 10){
					if(listResturantEvaCommentGet != null && listResturantEvaCommentGet.size() == 0){
						rl_nodata.setVisibility(View.VISIBLE);
						ptrlv_more_evaluation.setVisibility(View.GONE);
						UIHelper.showToast(this, "暂无评价记录", false);
					}else{
						rl_nodata.setVisibility(View.GONE);
						ptrlv_more_evaluation.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}
				// Ends the pull-to-refresh spinner whether the page was full or short.
				ptrlv_more_evaluation.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				// Also stops the spinner on a parse failure, so the list can be pulled again.
				ptrlv_more_evaluation.onRefreshComplete();
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// On a failed request only the dialog and the refresh spinner are reset; the list keeps
		// its current rows.
		dialog.closeDialog();
		ptrlv_more_evaluation.onRefreshComplete();
	}
	
}
