/*
 * Loads one restaurant's details and shows them as text fields plus a grid of pictures. The
 * restaurant ID comes from the "ID" extra of the launching Intent. onCreate reads the ID and calls
 * initView, which builds the HTTP helper and progress dialog and sends one request with tab 0. The
 * reply reaches successCallback, which fills the text views and collects the picList images, then
 * any license or document pictures, into imgPathList for a ResturantDetailsAdapter. errorCallback
 * only dismisses the dialog.
 */
package com.ixsario.roucaishen.ui.resturant;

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
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantDetailsActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.btn_returant_details_return)
	private Button btn_returant_details_return;
	@ViewInject(R.id.tv_returant_details_resturantname)
	private TextView tv_returant_details_resturantname;
	@ViewInject(R.id.tv_returant_details_adress)
	private TextView tv_returant_details_adress;
	@ViewInject(R.id.tv_returant_details_area)
	private TextView tv_returant_details_area;
	@ViewInject(R.id.tv_returant_details_name)
	private TextView tv_returant_details_name;
	@ViewInject(R.id.tv_returant_details_phonenumber)
	private TextView tv_returant_details_phonenumber;

	@ViewInject(R.id.nsgv_reaturant_details_gird_pic)
	private NoScrollGridView nsgv_reaturant_details_gird_pic;

	/**
	 * Restaurant to show; getIntExtra yields 0 when the launching Intent carries no "ID" extra,
	 * and that 0 is then sent as the ID.
	 */
	private int ID;
	private ResturantDetailsAdapter adapter;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Created once in initView and appended to by successCallback; the adapter is given this same
	 * list.
	 */
	private List<ReaturantYanZhengEntity> imgPathList;
	/**
	 * Reused as a holder, but a fresh instance is assigned before each add, so list entries are
	 * distinct objects.
	 */
	private ReaturantYanZhengEntity mReaturantYanZhengEntity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_details);
		MyApplication.addActivity(this);
		// Injection must run before initView, because initView registers a click listener on an
		// injected button.
		ViewUtils.inject(this);

		ID = getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		// 标题
		setTitle("餐厅详情");
		// Passing this as the callback routes every reply to successCallback or errorCallback.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		btn_returant_details_return.setOnClickListener(this);

		imgPathList = new ArrayList<ReaturantYanZhengEntity>();

		// 获取餐厅详情
		getResturantDetails();

	}

	public void getResturantDetails() {
		// Built by concatenation with the ID as a quoted string, e.g. ID 12 gives {"ID": "12"}.
		String sInput = "{\"ID\": \"" + ID + "\"}";
		// The trailing 0 is the tab that successCallback switches on.
		utilHelper.doCommandHttp(false, ConfigUrl.LoaningType_GetByResID, sInput,
				ConfigUrl.DoCommand, 0);
		// Both callbacks close this dialog, so it is dismissed whether the request succeeds or
		// fails.
		dialog.showDialog();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_returant_details_return:// 返回
			finish();
			break;
		default:
			break;
		}

	}

	public void successCallback(int tab, String result) {
		// Closed before parsing so the dialog goes away even if a JSONException aborts the rest.
		dialog.closeDialog();
		switch (tab) {
		case 0:// 餐厅详情
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "Item" or any missing key below throws JSONException; fields set
				// before the failure keep their new text.
				JSONObject item = jsonObject.getJSONObject("Item");
				tv_returant_details_resturantname.setText(item
						.getString("sName"));
				tv_returant_details_adress.setText(item.getString("sAddress"));
				// Shown as a double's text, e.g. an area of 35 displays as "35.0".
				tv_returant_details_area.setText(item.getDouble("dArea") + "");
				tv_returant_details_name.setText(item.getString("sUserName"));
				tv_returant_details_phonenumber
						.setText(item.getString("sPhone"));

				// Gallery pictures are added first in server order. The hygiene license, business
				// license, ID card and lease agreement follow in that order.
				JSONArray jsonArray = item.getJSONArray("picList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject pic = jsonArray.getJSONObject(i);

					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = pic.getString("sPic");
					imgPathList.add(mReaturantYanZhengEntity);
				}

				String sHygieneLicensePic = item
						.getString("sHygieneLicensePic");// 卫生许可证
				// A picture is skipped when its value is empty or the text "null", so absent
				// documents leave no blank grid cell.
				if (!sHygieneLicensePic.equals("")
						&& !sHygieneLicensePic.equals(null)
						&& !sHygieneLicensePic.equals("null")) {
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = sHygieneLicensePic;
					imgPathList.add(mReaturantYanZhengEntity);
				}
				String sBusinessLicensePic = item
						.getString("sBusinessLicensePic");// 营业执照
				if (!sBusinessLicensePic.equals("")
						&& !sBusinessLicensePic.equals(null)
						&& !sBusinessLicensePic.equals("null")) {
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = sBusinessLicensePic;
					imgPathList.add(mReaturantYanZhengEntity);
				}

				String sIdentityCardPic = item.getString("sIdentityCardPic");// 身份证
				if (!sIdentityCardPic.equals("")
						&& !sIdentityCardPic.equals(null)
						&& !sIdentityCardPic.equals("null")) {
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = sIdentityCardPic;
					imgPathList.add(mReaturantYanZhengEntity);
				}

				String sLeaseAgreementPic = item
						.getString("sLeaseAgreementPic");// 租赁合同
				if (!sLeaseAgreementPic.equals("")
						&& !sLeaseAgreementPic.equals(null)
						&& !sLeaseAgreementPic.equals("null")) {
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = sLeaseAgreementPic;
					imgPathList.add(mReaturantYanZhengEntity);
				}

				// The adapter is built only after every picture has been added. If parsing failed
				// earlier, the grid gets no adapter.
				adapter = new ResturantDetailsAdapter(imgPathList,
						ResturantDetailsActivity.this);
				nsgv_reaturant_details_gird_pic.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * No retry or message: the screen just keeps its layout defaults.
	 */
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}
}
