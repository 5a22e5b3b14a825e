/*
 * Loads one supplier's details and shows them with a grid of company pictures. The supplier ID
 * arrives as the "iSupplierID" intent extra, and initView posts a single query with tab 0.
 * successCallback fills the four text labels from the reply's "Item" object and builds the picture
 * list from its "Rows" array. The return button only finishes the activity.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantDetailsAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ReaturantYanZhengEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 供应商详情页面  */
public class SupplierDetailsActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.btn_supplier_details_return) 
	private Button btn_supplier_details_return;
	
	@ViewInject(R.id.tv_supplier_details_companyname)
	private TextView tv_supplier_details_companyname;
	@ViewInject(R.id.tv_supplier_details_adress)
	private TextView tv_supplier_details_adress;
	@ViewInject(R.id.tv_supplier_details_name)
	private TextView tv_supplier_details_name;
	@ViewInject(R.id.tv_supplier_details_phonenumber)
	private TextView tv_supplier_details_phonenumber;
	
	/** 九宫格显示图片  */
	@ViewInject(R.id.nsgv_supplier_details_gird_pic)
	private NoScrollGridView nsgv_supplier_details_gird_pic;

	private HttpUtilHelper utilHelper;
	
	/**
	 * Read from the intent in onCreate; falls back to 0 when the extra is absent, and 0 is then
	 * sent as the queried ID.
	 */
	private int iSupplierID;
	private UtilProgressDialog dialog;

	private ResturantDetailsAdapter adapter;
	/**
	 * Filled by the tab 0 reply and handed to the adapter; nothing clears it between replies.
	 */
	private List<ReaturantYanZhengEntity> imgPathList;
	private ReaturantYanZhengEntity mReaturantYanZhengEntity;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		this.iSupplierID = getIntent().getIntExtra("iSupplierID", 0);
		this.initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		setTitle("供应商详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		btn_supplier_details_return.setOnClickListener(this);
		imgPathList = new ArrayList<ReaturantYanZhengEntity>();
		// Runs after utilHelper, dialog and imgPathList are created, since the reply handler adds
		// to that list.
		this.getSupplierDetails();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_supplier_details_return: //返回
			this.finish();
			break;

		default:
			break;
		}
	}

	/** 查询供应商详情  */
	public void getSupplierDetails(){
		String sInput = "{\"ID\": \""+iSupplierID+"\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierDetail_Get, sInput,
				ConfigUrl.DoCommand,0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		// Closed first so the dialog disappears whichever branch runs.
		dialog.closeDialog();
		switch (tab){
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject item = jsonObject.getJSONObject("Item");
					tv_supplier_details_companyname.setText(item.getString("sName"));
					tv_supplier_details_adress.setText(item.getString("sAddress"));
					tv_supplier_details_name.setText(item.getString("sUserName"));
					tv_supplier_details_phonenumber.setText(item.getString("sPhone"));
					// Each row's sCompanyPic holds comma-separated picture paths, and every piece
					// becomes one grid entry: "a.jpg,b.jpg" gives two entries, and an empty string
					// still gives one entry holding "".
					JSONArray jsonArray = jsonObject.getJSONArray("Rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String sPic = jsonObject2.getString("sCompanyPic");
						String[] split = sPic.split(",");
						for (int j = 0; j < split.length; j++) {
							mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
							mReaturantYanZhengEntity.sPic = split[j];
							imgPathList.add(mReaturantYanZhengEntity);
						}
					}
					// The adapter is built and set only after all rows are read, so a
					// JSONException part-way leaves the labels set but no grid.
					adapter = new ResturantDetailsAdapter(imgPathList, this);
					nsgv_supplier_details_gird_pic.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jsonobject = new JSONObject(result);
					String msg = jsonobject.getString("message");
					UIHelper.showToast(
							this, msg, false);
				} catch (Exception e) {

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// No retry or message is shown; the labels keep their layout text.
		dialog.closeDialog();

	}
	

	

}
