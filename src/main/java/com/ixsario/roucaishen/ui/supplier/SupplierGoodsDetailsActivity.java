/*
 * Edits one supplier goods entry and saves it with SupplierGoods_Edit. The intent extras prefill
 * the form. When flag is false the existing price, description, delivery text, minimum amount,
 * freight and pickup choice come from the extras; when it is true only sPinTaiName fills the name.
 * onClick checks the form and sends the request with tab 0. successCallback shows the server
 * message, and on success opens SupplierPublishPriceActivity and finishes this screen.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.ImageLoader;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class SupplierGoodsDetailsActivity extends BaseActivity implements View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.iv_supplier_goods_details_icon)
	private ImageView iv_supplier_goods_details_icon;//商品图片
	@ViewInject(R.id.et_supplier_goods_details_goodsname)
	private EditText et_supplier_goods_details_goodsname;//商品名称
	@ViewInject(R.id.tv_supplier_goods_details_type)
	private TextView tv_supplier_goods_details_type;//类别
	@ViewInject(R.id.et_supplier_goods_details_price)
	private EditText et_supplier_goods_details_price;//价格
	@ViewInject(R.id.tv_supplier_goods_details_seequote)
	private Button tv_supplier_goods_details_seequote;//查看同行报价
	@ViewInject(R.id.et_supplier_goods_details_content)
	private ClearEditText et_supplier_goods_details_content;//商品描述
	@ViewInject(R.id.et_supplier_goods_details_peisong)
	private ClearEditText et_supplier_goods_details_peisong;//配送方式
	@ViewInject(R.id.et_supplier_goods_details_count)
	private ClearEditText et_supplier_goods_details_count;//起送金额
	@ViewInject(R.id.et_supplier_goods_details_yunfei)
	private ClearEditText et_supplier_goods_details_yunfei;//邮费
	@ViewInject(R.id.ck_supplier_goods_details_yes)
	private CheckBox ck_supplier_goods_details_yes;//可以自提
	@ViewInject(R.id.ck_supplier_goods_details_no)
	private CheckBox ck_supplier_goods_details_no;//不可以自提
	@ViewInject(R.id.btn_supplier_goods_details_save)
	private Button btn_supplier_goods_details_save;//确定

	private Bundle data;
	/**
	 * flag picks the prefill source; yes and no mirror the two self-pickup check boxes, and the
	 * click handler keeps at most one of them true.
	 */
	private boolean flag,no,yes;
	/**
	 * Numeric values are held as text: they are prefilled from the converted extras and read back
	 * from the edit boxes unchanged.
	 */
	private String sPic,sGoodsName,sDescribe,sCName,sLogiticsInfo,sPinTaiName,dPrice,dLimitJin,dFreight;
	private boolean  bIsSelfPickup ;
	private int iGID,ID;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private ImageLoader mLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_goods_details);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		data = getIntent().getExtras();
		// With no extras, flag stays false, the ids stay 0 and the string fields stay null before
		// initView uses them.
		if(data!=null){
			flag = data.getBoolean("flag");
			iGID = data.getInt("iGID");
			sCName = data.getString("sCName");
			sPinTaiName = data.getString("sPinTaiName");
			sPic = data.getString("sPic");
			ID = data.getInt("ID");
			if(!flag){
				dPrice = Utils.setTwocount(data.getDouble("dPrice"));
				sDescribe = data.getString("sDescribe");
				sGoodsName = data.getString("sGoodsName");
				sLogiticsInfo = data.getString("sLogiticsInfo");
				// Read as an int extra and turned into text, so a stored 50 shows as "50".
				dLimitJin = data.getInt("dLimitJin")+"";
				dFreight = Utils.setTwocount(data.getDouble("dFreight"));
				bIsSelfPickup = data.getBoolean("bIsSelfPickup");
			}
		}
		initView();
	}
	
	private void initView() {
		mLoader = new ImageLoader(this);
		utilHelper = new HttpUtilHelper(this,this);
		dialog = new UtilProgressDialog(this, false);
		setTitle("商品详情");
		if(!flag){
			et_supplier_goods_details_goodsname.setText(sGoodsName);
			et_supplier_goods_details_price.setText(dPrice);
			et_supplier_goods_details_content.setText(sDescribe);
			et_supplier_goods_details_peisong.setText(sLogiticsInfo);
			et_supplier_goods_details_count.setText(dLimitJin);
			et_supplier_goods_details_yunfei.setText(dFreight);
		}else{
			et_supplier_goods_details_goodsname.setText(sPinTaiName);
		}
		// When MyApplication.isWifi is set, the picture loads only if CheckWifiConnect reports
		// wifi, and the launcher icon is shown otherwise; when it is not set, the picture always
		// loads.
		if(MyApplication.isWifi){
			if(CheckWifiConnect.isWifi(this)){
				mLoader.DisplayImage(sPic, iv_supplier_goods_details_icon);
			}else{
				DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_supplier_goods_details_icon);
			}
		}else{
			mLoader.DisplayImage(sPic, iv_supplier_goods_details_icon);
		}
		tv_supplier_goods_details_type.setText(sCName);
		// bIsSelfPickup is set from the extras only when flag is false, so with flag true it stays
		// false and the "no" box starts checked.
		if (bIsSelfPickup) {
			yes = true;
			ck_supplier_goods_details_yes.setChecked(true);
		}else {
			no = true;
			ck_supplier_goods_details_no.setChecked(true);
		}
		
		ck_supplier_goods_details_yes.setOnClickListener(this);
		ck_supplier_goods_details_no.setOnClickListener(this);
		tv_supplier_goods_details_seequote.setOnClickListener(this);
		btn_supplier_goods_details_save.setOnClickListener(this);
	}
	
	/**
	 * 设置商品信息
	 */
	private void setGoodsDetailData(String sInput) {
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_Edit, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_supplier_goods_details_seequote://查看同行报价
			Intent seequote = new Intent(this,SupplierPeerQuotationActivity.class);
			seequote.putExtra("iGID", iGID);
			startActivity(seequote);
			break;
		// The handler sets both boxes itself, making them an optional single choice: clicking an
		// unchecked box checks it and unchecks the other, and clicking the checked one clears
		// both.
		case R.id.ck_supplier_goods_details_yes://可以自提
			if(yes){
				yes = false;
				no = false;
				ck_supplier_goods_details_yes
						.setChecked(false);
				ck_supplier_goods_details_no
						.setChecked(false);
			}else{
				yes = true;
				no = false;
				ck_supplier_goods_details_yes
						.setChecked(true);
				ck_supplier_goods_details_no
						.setChecked(false);
			}
			break;
		case R.id.ck_supplier_goods_details_no://不可以自提
			if(no){
				no = false;
				yes = false;
				ck_supplier_goods_details_no
						.setChecked(false);
				ck_supplier_goods_details_yes
						.setChecked(false);
			}else{
				no = true;
				yes = false;
				ck_supplier_goods_details_no
						.setChecked(true);
				ck_supplier_goods_details_yes
						.setChecked(false);
			}
			break;
		case R.id.btn_supplier_goods_details_save://确定
			sGoodsName = et_supplier_goods_details_goodsname.getText().toString();
			dPrice = et_supplier_goods_details_price.getText().toString();
			sDescribe = et_supplier_goods_details_content.getText().toString();
			sLogiticsInfo = et_supplier_goods_details_peisong.getText().toString();
			dLimitJin = et_supplier_goods_details_count.getText().toString();
			dFreight = et_supplier_goods_details_yunfei.getText().toString();
			// If neither box is checked, self-pickup is sent as false, the same as choosing "no".
			bIsSelfPickup = false;
			if(ck_supplier_goods_details_yes.isChecked()){
				bIsSelfPickup = true;
			}else if(ck_supplier_goods_details_no.isChecked()){
				bIsSelfPickup = false;
			}
			// A false Utils.hasText result shows the prompt.
			if(!Utils.hasText(sGoodsName)){
				UIHelper.showToast(this, "请填写商品名", false);
				return;
			}
			if(Utils.hasText(dPrice) && Utils.toDouble(dPrice)!=0){
				if(Utils.hasText(sDescribe)){
					if(Utils.hasText(sLogiticsInfo)){
						if(Utils.hasText(dLimitJin) && dLimitJin.length() <=6 && Utils.toDouble(dLimitJin)!=0){
							if(Utils.hasText(dFreight) && dFreight.length() <=6 && Utils.toDouble(dFreight)!=0){
								// Text fields go through JSONObject.quote so user quotes stay
								// valid JSON. Numbers and the pickup flag are sent as quoted
								// strings exactly as typed. iSupplierID needs MyApplication.user
								// to be set.
								String sInput = "{\"iGID\": \""+iGID+"\","
										+ "\"sGoodsName\": "+JSONObject.quote(sGoodsName)+","
										+ "\"dPrice\": \""+dPrice+"\","
										+ "\"sDescribe\": "+JSONObject.quote(sDescribe)+","
										+ "\"sLogiticsInfo\": "+JSONObject.quote(sLogiticsInfo)+","
										+ "\"dLimitJin\": \""+dLimitJin+"\","
										+ "\"dFreight\": \""+dFreight+"\","
										+ "\"iSupplierID\": \""+MyApplication.user.iOrgID+"\","
										+ "\"ID\": \""+ID+"\","
										+ "\"bIsSelfPickup\": \""+bIsSelfPickup+"\"}";
								setGoodsDetailData(sInput);
							}else{
								UIHelper.showToast(this, "请填写正确的邮费", false);
							}
						}else{
							UIHelper.showToast(this, "请填写正确的起送金额", false);
						}
					}else{
						UIHelper.showToast(this, "请填写配送描述", false);
					}
				}else{
					UIHelper.showToast(this, "请填写商品描述", false);
				}
			}else{
				UIHelper.showToast(this, "请填写商品价格", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		// Any parseable response shows its message; only a success goes back to the price list.
		// If parsing fails the screen stays open with no message.
		case 0:
			try {
				JSONObject json = new JSONObject(result);
				String msg = json.getString("message");
				UIHelper.showToast(this, msg, false);
				if (UtilJSONHelper.isSuccess(result)) {
					UIHelper.startIntent(this, SupplierPublishPriceActivity.class);
					finish();
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Failed requests get no handling, so this callback does not close the progress dialog.
	 */
	@Override
	public void errorCallback(int tab) {
	}


}
