/*
 * Lets a logged-in supplier view and submit qualification data: name, address, map coordinates,
 * bank details, seven document photos and up to five company pictures. onCreate wires the screen
 * only when a user is logged in, and for type 0 it loads saved data, which successCallback tab 1
 * spreads into the fields, imageAdress and imgPathList. Photo clicks start CarmerActivity with
 * request 1, and uploadImage sends the returned file as tab 4. The flags and indexes set in
 * onClick then decide where the returned server address is stored. The map button uses request 2
 * to fill coordinates and address, and confirm posts everything as tab 0, leaving for
 * SupplierMainActivity on success.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantImagesAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ReaturantYanZhengEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.CarmerActivity;
import com.ixsario.roucaishen.ui.MapGeocoderActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.ImageLoader;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.NoScrollGridView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 供应商 --资质验证
 * 
 */
public class SupplierYanZhengActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {
	@ViewInject(R.id.btn_supplier_yanzheng_three)
	private Button btn_supplier_yanzheng_three;
	@ViewInject(R.id.btn_supplier_yanzheng_four)
	private Button btn_supplier_yanzheng_four;
	@ViewInject(R.id.btn_supplier_yanzheng_five)
	private Button btn_supplier_yanzheng_five;
	@ViewInject(R.id.btn_supplier_yanzheng_six)
	private Button btn_supplier_yanzheng_six;
	@ViewInject(R.id.btn_supplier_yanzheng_seven)
	private Button btn_supplier_yanzheng_seven;
	@ViewInject(R.id.btn_supplier_yanzheng_eight)
	private Button btn_supplier_yanzheng_eight;
	@ViewInject(R.id.btn_supplier_yanzheng_biaoji)
	private Button btn_supplier_yanzheng_biaoji;
	@ViewInject(R.id.btn_supplier_yanzheng_confirm)
	private Button btn_supplier_yanzheng_confirm;

	@ViewInject(R.id.et_supplier_yanzheng_one)
	private ClearEditText et_supplier_yanzheng_one;//名称
	@ViewInject(R.id.et_supplier_yanzheng_two)
	private ClearEditText et_supplier_yanzheng_two;//地址
	@ViewInject(R.id.et_supplier_yanzheng_three)
	private ClearEditText et_supplier_yanzheng_three;
	@ViewInject(R.id.et_supplier_yanzheng_four)
	private ClearEditText et_supplier_yanzheng_four;
	@ViewInject(R.id.et_supplier_yanzheng_five)
	private ClearEditText et_supplier_yanzheng_five;
	@ViewInject(R.id.et_supplier_yanzheng_six)
	private ClearEditText et_supplier_yanzheng_six;
	@ViewInject(R.id.et_supplier_yanzheng_seven)
	private ClearEditText et_supplier_yanzheng_seven;
	@ViewInject(R.id.et_supplier_yanzheng_eight)
	private ClearEditText et_supplier_yanzheng_eight;
	@ViewInject(R.id.et_supplier_yanzheng_nine)
	private ClearEditText et_supplier_yanzheng_nine;
	@ViewInject(R.id.et_supplier_yanzheng_ten)
	private ClearEditText et_supplier_yanzheng_ten;
	
	@ViewInject(R.id.iv_supplier_yanzheng_personicon)
	private ImageView iv_supplier_yanzheng_personicon;
	@ViewInject(R.id.iv_supplier_yanzheng_companyicon)
	private ImageView iv_supplier_yanzheng_companyicon;//供应商图片

	@ViewInject(R.id.nsgv_supplier_gird_pic)
	private NoScrollGridView nsgv_supplier_gird_pic; 
	
	private HttpUtilHelper httpUtilHelper;
	private UtilProgressDialog progressDialog;
	/**
	 * Both flags are cleared at the start of every click and read when the tab 4 upload result
	 * arrives: otherImages sends the address into imageAdress[size], supplierImages sends it into
	 * imgPathList at position length.
	 */
	private boolean otherImages;
	private boolean supplierImages;
	private ImageLoader mLoader;  
	private String protraitPath="";//本地图片路径
	private ReaturantYanZhengEntity mReaturantYanZhengEntity;
	private List<ReaturantYanZhengEntity> imgPathList;
	private ResturantImagesAdapter adapter;
	/**
	 * Slots 0 to 5 belong to the six document buttons three to eight and their text fields; slot 6
	 * belongs to the person icon. Confirm sends each slot as its own named field.
	 */
	private String[] imageAdress=new String [7];
	/**
	 * Also indexes the six-element text field array in the callbacks, which is why slot 6 is
	 * guarded with size<6 there.
	 */
	private int size;//当前上传的验证图片在数组中的下标
	private int length=0;//资质图片的长度--最多5张
	/**
	 * Read from the intent extra with default 0; only 0 loads the saved data from the server.
	 */
	private int type;
	private int iSupplierID;
	private String sName;//名称
	private String sAddress;//地址
	private String sBankCardCode;
	private String sBankName;
    /**
     * These stay 0.0 until the map result or the loaded data sets them, and are concatenated into
     * the JSON as text, e.g. "0.0".
     */
    private Double sLongitude=0.0;// 经度
    private Double sLatitude=0.0;// 纬度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_supplier_yanzheng);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("type",0);
		// Without a logged-in user initView never runs, so no listener or helper is set up and the
		// screen does nothing.
		if (null != MyApplication.user)
		{
			iSupplierID=MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		setTitle("供应商资质认证");

		mLoader = new ImageLoader(this); 
		// The activity is both context and callback; each request's tab number comes back in
		// successCallback or errorCallback to pick the branch.
		httpUtilHelper = new HttpUtilHelper(this, this);
		progressDialog = new UtilProgressDialog(this, false);
		
		// The same list instance is handed to the adapter, so filling it in the callbacks and
		// calling notifyDataSetChanged is what updates the grid.
		imgPathList = new ArrayList<ReaturantYanZhengEntity>();
		if (type == 0) {
			getYanZhengData(); 
		}
		adapter = new ResturantImagesAdapter(imgPathList,this,1);
		nsgv_supplier_gird_pic.setAdapter(adapter);

		btn_supplier_yanzheng_three.setOnClickListener(this);
		btn_supplier_yanzheng_four.setOnClickListener(this);
		btn_supplier_yanzheng_five.setOnClickListener(this);
		btn_supplier_yanzheng_six.setOnClickListener(this);
		btn_supplier_yanzheng_seven.setOnClickListener(this);
		btn_supplier_yanzheng_eight.setOnClickListener(this);
		
		iv_supplier_yanzheng_personicon.setOnClickListener(this);
		iv_supplier_yanzheng_companyicon.setOnClickListener(this);
		btn_supplier_yanzheng_biaoji.setOnClickListener(this);//标记地址
		btn_supplier_yanzheng_confirm.setOnClickListener(this);//提交

	}

	@Override
	public void onClick(View v) {
		otherImages=false;
		supplierImages=false;
		Intent intent = new Intent();
		switch (v.getId()) {
		
		// Request code 2 is read back in onActivityResult as Longitude, Latitude and locationName.
		case R.id.btn_supplier_yanzheng_biaoji:
			intent.setClass(this, MapGeocoderActivity.class);
			startActivityForResult(intent, 2);
			break;//标记地址
		//以下是上传图片
		case R.id.btn_supplier_yanzheng_three:
			size=0;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_supplier_yanzheng_four:
			size=1;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_supplier_yanzheng_five:
			size=2;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_supplier_yanzheng_six:
			size=3;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_supplier_yanzheng_seven:
			size=4;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_supplier_yanzheng_eight:
			size=5;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_supplier_yanzheng_personicon://地址保存在数组下标6中
			size=6;
			otherImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_supplier_yanzheng_companyicon:
			//供应商，点击后只返回一个地址，保存在集合中
			if(length==5){
				length=0;
			}
			supplierImages=true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.btn_supplier_yanzheng_confirm:
			// Text fields three to eight are not read; the document slots come only from
			// imageAdress.
			sName = et_supplier_yanzheng_one.getText().toString();
			sAddress = et_supplier_yanzheng_two.getText().toString();
			sBankCardCode=et_supplier_yanzheng_nine.getText().toString();
			sBankName=et_supplier_yanzheng_ten.getText().toString();
			
			// Any value Utils.hasText rejects is replaced by an empty string, so every key is
			// still present in the request.
			if (!Utils.hasText(sName))
				sName = "";
			if (!Utils.hasText(sAddress))
				sAddress = "";
			if (!Utils.hasText(sBankCardCode))
				sBankCardCode = "";
			if (!Utils.hasText(sBankName))
				sBankName = "";
			String sBusinessLicensePic = "";
			// A slot never filled holds null, and null or empty slots are sent as empty strings.
			if (Utils.hasText(imageAdress[0])) {
				sBusinessLicensePic = imageAdress[0];//营业执照照片
			}
			String sFoodDistributeLicensePic = "";
			if (Utils.hasText(imageAdress[1])) {
				sFoodDistributeLicensePic = imageAdress[1];//食品流通卫生许可证照片
			}
			
			String sTaxRegisterLicensePic = "";
			if (Utils.hasText(imageAdress[2])) {//税务登记证照片(社会信用代码)
				sTaxRegisterLicensePic = imageAdress[2]; 
			}
			
			String sOrgCodeLicense = "";
			if (Utils.hasText(imageAdress[3])) {//组织机构照片
				sOrgCodeLicense = imageAdress[3];
			}
			
			String sLeaseAgreementPic = "";
			if (Utils.hasText(imageAdress[4])) {//给门店租赁合同照片
				sLeaseAgreementPic = imageAdress[4];
			}
			String sIdentityCardPic = "";//个人身份证正反面照片
			if (Utils.hasText(imageAdress[5])) {
				sIdentityCardPic = imageAdress[5];
			}
			String sPrivatePic = "";//个人关联的供应商的营业执照
			if (Utils.hasText(imageAdress[6])) {
				sPrivatePic = imageAdress[6];
			}
			
			
			// User-typed text goes through escapeJson; image addresses and coordinates are
			// inserted as they are, and Rows is the array text built by getResources from the
			// company pictures.
			String sInput = "{" + "\"ID\": \"" + iSupplierID + "\"," + "\"Item\": {"
					+ "\"sName\": \"" + escapeJson(sName) + "\","
					+ "\"sAddress\": \"" + escapeJson(sAddress) + "\","
					+ "\"sLongitude\": \"" + sLongitude + "\","
					+ "\"sLatitude\": \"" + sLatitude + "\","
					+ "\"sBusinessLicensePic\": \"" + sBusinessLicensePic + "\","
					+ "\"sFoodDistributeLicensePic\": \"" + sFoodDistributeLicensePic + "\","
					+ "\"sTaxRegisterLicensePic\": \"" + sTaxRegisterLicensePic + "\","
					+ "\"sOrgCodeLicense\": \"" + sOrgCodeLicense + "\","
					+ "\"sLeaseAgreementPic\": \"" + sLeaseAgreementPic + "\","
					+ "\"sIdentityCardPic\": \"" + sIdentityCardPic + "\","
					+ "\"sBankCardCode\": \"" + escapeJson(sBankCardCode) + "\","
					+ "\"sBankName\": \"" + escapeJson(sBankName) + "\","
					+ "\"sPrivatePic\": \"" + sPrivatePic + "\"},"
					+ "\"Rows\":" + getResources(imgPathList) + "}";
			
			
			dataSupplierYanZheng(sInput);
			break;
		default:
			break;

		}

	}

	/**
	 * 转义用户输入，使其可安全放入JSON字符串中
	 */
	private static String escapeJson(String value) {
		// JSONObject.quote returns the value wrapped in double quotes with special characters
		// escaped; removing the first and last character keeps only the escaped body, e.g. a"b
		// becomes "a\"b" and then a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * 供应商 获取资质认证数据
	 */
	public void getYanZhengData() {
		// Answered in successCallback as tab 1.
		String sInput = "{" + "\"ID\": \"" + iSupplierID + "\"" + "}";
		httpUtilHelper.doCommandHttp(false,  ConfigUrl.Supplier_GetBySupID, sInput, ConfigUrl.DoCommand, 1);
		progressDialog.showDialog();
	}

	/**
	 * 供应商资质验证
	 * 
	 * @param sInput
	 */
	public void dataSupplierYanZheng(String sInput) {
		// Answered in successCallback as tab 0.
		httpUtilHelper.doCommandHttp(false, ConfigUrl.Client_TotalEdit, sInput, ConfigUrl.DoCommand, 0);
		progressDialog.showDialog();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; for request 1, uploadImage returns early when no data or
		// extras came back.
		switch (requestCode) {
			case 1:
				uploadImage(data);
				break;
			case 2:
				if(null != data) {
					Bundle b = data.getExtras();
					if(null != b) {
						sLongitude = b.getDouble("Longitude");
						sLatitude = b.getDouble("Latitude");
						et_supplier_yanzheng_two.setText(b.getString("locationName"));
					}
				}
				break;
				

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void successCallback(int tab, String result) {
		progressDialog.closeDialog();
		
		// Indexes 0 to 5 match imageAdress slots 0 to 5; slot 6 has no text field.
		ClearEditText[] mEditText = {et_supplier_yanzheng_three, et_supplier_yanzheng_four, et_supplier_yanzheng_five, et_supplier_yanzheng_six,et_supplier_yanzheng_seven, et_supplier_yanzheng_eight };
		
		switch (tab) {
		case 0:// 提交成功
			// On failure the server's message field is shown; if it cannot be parsed, nothing is
			// shown.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					UIHelper.showToast(this, "信息提交成功！", false);
					UIHelper.startIntent(this, SupplierMainActivity.class);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject jobj = new JSONObject(result);
					String message = jobj.getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:// 用户信息数据
			// Any missing key makes getString or getJSONObject throw, and the catch then skips the
			// rest of this branch, including the grid refresh.
			try {
				JSONObject jobj = new JSONObject(result);
				JSONObject jsonItem = jobj.getJSONObject("Item");
				
				sName = jsonItem.getString("sName").trim();
				sAddress = jsonItem.getString("sAddress").trim();
				sBankCardCode = jsonItem.getString("sBankCardCode").trim();
				sBankName = jsonItem.getString("sBankName").trim();
				
				imageAdress[0] = jsonItem.getString("sBusinessLicensePic").trim();//营业执照照片
				imageAdress[1] = jsonItem.getString("sFoodDistributeLicensePic").trim();//食品流通卫生许可证照片
				imageAdress[2] = jsonItem.getString("sTaxRegisterLicensePic").trim();//税务登记证照片(社会信用代码)
				imageAdress[3] = jsonItem.getString("sOrgCodeLicense").trim();//组织机构照片
				imageAdress[4] = jsonItem.getString("sLeaseAgreementPic").trim();//给门店租赁合同照片
				imageAdress[5] = jsonItem.getString("sIdentityCardPic").trim();//个人身份证正反面照片
				imageAdress[6] = jsonItem.getString("sPrivatePic").trim();//个人关联的供应商的营业执照
				
				// The literal name 未命名 is treated like an empty name and left out of the field;
				// the trimmed copy is tested but the untrimmed server value is displayed.
				if(Utils.hasText(sName) && !sName.equals("未命名")){//名称
					et_supplier_yanzheng_one.setText(jsonItem.getString("sName"));
				}
				if(Utils.hasText(sAddress)){//地址
					et_supplier_yanzheng_two.setText(jsonItem.getString("sAddress"));
				}
				if(Utils.hasText(sBankCardCode)){//银行卡号
					et_supplier_yanzheng_nine.setText(jsonItem.getString("sBankCardCode"));
				}
				if(Utils.hasText(sBankName)){//银行名称
					et_supplier_yanzheng_ten.setText(jsonItem.getString("sBankName"));
				}
				// A JSON null read through getString comes back as the text null, so that text is
				// excluded before getDouble.
				if(Utils.hasText(jsonItem.getString("sLongitude")) && !jsonItem.getString("sLongitude").equals("null")){//经度
					sLongitude = jsonItem.getDouble("sLongitude");
				}
				if(Utils.hasText(jsonItem.getString("sLatitude")) && !jsonItem.getString("sLatitude").equals("null")){//纬度
					sLatitude = jsonItem.getDouble("sLatitude");
				}
				
				// Each document field shows its hint followed by 已上传 or 未上传, depending on whether
				// the matching slot has text.
				if(Utils.hasText(imageAdress[0])){//营业执照照片
					et_supplier_yanzheng_three.setText(et_supplier_yanzheng_three.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_three.setText(et_supplier_yanzheng_three.getHint() + "未上传");				
				}
				if(Utils.hasText(imageAdress[1])){//食品流通卫生许可证照片
					et_supplier_yanzheng_four.setText(et_supplier_yanzheng_four.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_four.setText(et_supplier_yanzheng_four.getHint() + "未上传");				
				}
				
				if(Utils.hasText(imageAdress[2])){//税务登记证照片(社会信用代码)
					et_supplier_yanzheng_five.setText(et_supplier_yanzheng_five.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_five.setText(et_supplier_yanzheng_five.getHint() + "未上传");				
				}
				
				if(Utils.hasText(imageAdress[3])){//组织机构照片
					et_supplier_yanzheng_six.setText(et_supplier_yanzheng_six.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_six.setText(et_supplier_yanzheng_six.getHint() + "未上传");				
				}
				
				if(Utils.hasText(imageAdress[4])){//给门店租赁合同照片
					et_supplier_yanzheng_seven.setText(et_supplier_yanzheng_seven.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_seven.setText(et_supplier_yanzheng_seven.getHint() + "未上传");				
				}
				
				if(Utils.hasText(imageAdress[5])){//个人身份证正反面照片
					et_supplier_yanzheng_eight.setText(et_supplier_yanzheng_eight.getHint() + "已上传");
				}else{
					et_supplier_yanzheng_eight.setText(et_supplier_yanzheng_eight.getHint() + "未上传");							
				}
				if(Utils.hasText(imageAdress[6])){//个人关联的供应商的营业执照
					mLoader.DisplayImage(jsonItem.getString("sPrivatePic"), iv_supplier_yanzheng_personicon);
				}
				
				
				JSONArray jsonarr = jobj.getJSONArray("Rows");
				imgPathList.clear();
				// 只读取第一条记录
				for (int i = 0; i < 1; i++) {
					JSONObject obj = jsonarr.getJSONObject(i);
					String sCompanyPic = obj.getString("sCompanyPic");//供应商的图片
					// sCompanyPic is comma separated, e.g. a.jpg,b.jpg gives two entries; an empty
					// string still splits into one empty entry.
					String[] imaglist = sCompanyPic.split(",");
					for (int j = 0; j < imaglist.length; j++) {
						mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
						mReaturantYanZhengEntity.sPic = imaglist[j];
						imgPathList.add(mReaturantYanZhengEntity);
					}
				}
				// 展示图片
				if(imgPathList.size() > 4 && Utils.hasText(imgPathList.get(4).sPic)){
					mLoader.DisplayImage(imgPathList.get(4).sPic, iv_supplier_yanzheng_companyicon);
				}
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			//上传获得上传的图片的地址：
			if(otherImages){
				// E.g. size 2 stores the address in imageAdress[2] and sets field five to its hint
				// plus 上传成功; size 6 instead loads the picture into the person icon.
				imageAdress[size] = result;
				if(size<6){
					mEditText[size].setText(mEditText[size].getHint() + "上传成功");
				}
				if(size==6){
					//展示图片
					mLoader.DisplayImage(imageAdress[size], iv_supplier_yanzheng_personicon);
				}
			}
			
			//资质图片集合,最多5张
			if(imgPathList!=null&&supplierImages){//公司图片集合
				// length is not advanced by the load in tab 1, so after loading, the first company
				// upload overwrites entry 0. Example: length 2 with a list of size 2 appends a
				// third entry, and length becomes 3.
				if(length<5){
					if(length<imgPathList.size()){
						imgPathList.get(length).sPic=result; 
					}else{
						mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
						mReaturantYanZhengEntity.sPic = result;
						imgPathList.add(mReaturantYanZhengEntity);
					}
					// 刷新
					  adapter.notifyDataSetChanged();
					  length = length + 1;  
				}
				//展示图片
				if(imgPathList.size()==5){
					mLoader.DisplayImage(result,iv_supplier_yanzheng_companyicon);
				}
			}
			
			// Shown for every successful tab 4 result, even when neither flag is set.
			UIHelper.showToast(this, "亲，图片已上传成功", false);
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		progressDialog.closeDialog();
		ClearEditText[] mEditText = {et_supplier_yanzheng_three, et_supplier_yanzheng_four, et_supplier_yanzheng_five,
								    et_supplier_yanzheng_six,et_supplier_yanzheng_seven, et_supplier_yanzheng_eight };
		switch (tab) {
		case 4:
			// A failed document upload clears its slot so confirm sends an empty string.
			UIHelper.showToast(this, "亲，图片上传失败了", false);
			if(otherImages){
				imageAdress[size] ="";
				if(size<6){
					mEditText[size].setText(mEditText[size].getHint() + "上传失败");
				}
			}
			
			//资质图片集合,最多5张
			if (null != imgPathList&&supplierImages&&length<5) {
				if(length<imgPathList.size()){
					imgPathList.get(length).sPic = "";
				}else{
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = "";
					imgPathList.add(mReaturantYanZhengEntity);
				}
				// 刷新
				  adapter.notifyDataSetChanged();
				  length = length + 1;  
			}
			break;
		}
	}

	/**
	 * 处理图片的上传获得图片存储路径
	 */
	public void uploadImage(Intent data) {
		// A cancelled camera screen may return no intent or no extras; in that case nothing is
		// uploaded and no dialog is shown.
		if(null==data)return;
		Bundle b = data.getExtras();
		if(null ==b)return;
		protraitPath = b.getString("protraitPath");
		// The upload answers through the callbacks as tab 4, and the result text is taken as the
		// stored address.
		String uploadAdress = ConfigUrl.IP_URL + "Mall_Upload.ashx";
		httpUtilHelper.uploadImage(4, protraitPath, uploadAdress);
		progressDialog.showDialog();
	}

	/**
	 * 拼接成服务器要求的JSON字符串 資質圖片集合
	 */
	public String getResources(List<ReaturantYanZhengEntity> imgList) {
		// Builds the Rows array text: each entry becomes {"sPic": "..."}, with commas between
		// entries but not after the last. E.g. entries a and b give [{"sPic": "a"},{"sPic": "b"}].
		String stringBuffer = new String();
		String Resources = new String();
		if (null != imgList) {
			int len = imgList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					if (i < imgList.size() - 1) {
						stringBuffer += "{\"sPic\": \""
								+ imgList.get(i).sPic + "\"},";
					} else {
						stringBuffer += "{\"sPic\": \""
								+ imgList.get(i).sPic + "\"}";
					}
				}
				int length = stringBuffer.length();
				String chat = stringBuffer.substring(length - 1, length);// 获取最后一个字符
				if (chat.equals(",")) {
					stringBuffer = stringBuffer.substring(0, length - 1);// 去掉最后的一个“，”
				}
				Resources = "[" + stringBuffer + "]";
			} else {
				// An empty list still produces one entry with an empty sPic. A null list leaves
				// the result as an empty string, so the surrounding JSON would have nothing after
				// "Rows":.
				Resources = "[{\"sPic\": \"" + "" + "\"}]";
			}
		}
		return Resources;
	}

}
