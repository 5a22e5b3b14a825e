/*
 * Lets a company user fill in and submit qualification data: name, address, coordinates, an
 * uploaded picture reference and bank details. With type 0, the default when the extra is absent,
 * it first fetches the stored record (tab 1) and prefills the form. The map picker (request 2)
 * supplies coordinates and address text, and the camera (request 1) returns a local path that is
 * uploaded (tab 4), with the server's reply kept as sIdentityCardPic. Confirm reads the fields,
 * builds the JSON and submits it (tab 0); on success it opens LoanCompanyMainActivity and
 * finishes. The instance fields carry state between these asynchronous steps.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.CarmerActivity;
import com.ixsario.roucaishen.ui.MapGeocoderActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanCompanyYanZhengActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.et_loancompany_yanzheng_one)
	private ClearEditText et_loancompany_yanzheng_one;

	@ViewInject(R.id.et_loancompany_yanzheng_two)
	private ClearEditText et_loancompany_yanzheng_two;

	@ViewInject(R.id.et_loancompany_yanzheng_three)
	private ClearEditText et_loancompany_yanzheng_three;

	@ViewInject(R.id.et_loancompany_yanzheng_four)
	private ClearEditText et_loancompany_yanzheng_four;

	@ViewInject(R.id.et_loancompany_yanzheng_five)
	private ClearEditText et_loancompany_yanzheng_five;

	@ViewInject(R.id.btn_loancompany_yanzheng_biaoji)
	private Button btn_loancompany_yanzheng_biaoji;

	@ViewInject(R.id.btn_loancompany_yanzheng_three)
	private Button btn_loancompany_yanzheng_three;

	@ViewInject(R.id.btn_loancompany_yanzheng_confirm)
	private Button btn_loancompany_yanzheng_confirm;

	private int iClientID;

	/**
	 * Local path of the last image returned by CarmerActivity.
	 */
	private String protraitPath = "";

	// 认证信息与定位信息
	private String sAddress;
	private String sName;
	private String sIdentityCardPic;
	private String sBankCardCode;
	private String sBankName;
	/**
	 * Boxed coordinates stay null until a map pick or a loaded record sets them; a null is
	 * concatenated into the request as the text null inside quotes.
	 */
	private Double sLatitude;
	private Double sLongitude;

	// 判断类型 代表过来的状态
	private int type;

	private HttpUtilHelper httpUtilHelper;
	private UtilProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_loancompany_yanzheng);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// 接受过来的数据类型 由此决定初始调用的接口
		this.type = this.getIntent().getIntExtra("type", 0);
		if (MyApplication.user != null) {
			this.iClientID = MyApplication.user.ID;
			this.initView();
		}
	}

	private void initView() {
		this.setTitle("垫资公司资质认证");
		this.httpUtilHelper = new HttpUtilHelper(this, this);
		this.progressDialog = new UtilProgressDialog(this, false);
		this.btn_loancompany_yanzheng_biaoji.setOnClickListener(this);
		this.btn_loancompany_yanzheng_three.setOnClickListener(this);
		this.btn_loancompany_yanzheng_confirm.setOnClickListener(this);
		// 只有type=0才自动加载已有数据
		if (type == 0) {
			this.getYanZhengData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标记公司位置
		case R.id.btn_loancompany_yanzheng_biaoji:
			Intent location = new Intent(this, MapGeocoderActivity.class);
			// Request code 2 is handled by case 2 in onActivityResult.
			startActivityForResult(location, 2);
			break;
		// 证件图片
		case R.id.btn_loancompany_yanzheng_three:
			Intent one = new Intent(this, CarmerActivity.class);
			// Request code 1 leads to the upload in case 1 of onActivityResult.
			startActivityForResult(one, 1);
			break;
		//确认修改
		case R.id.btn_loancompany_yanzheng_confirm:
			// The third edit text is never read; the picture value comes only from
			// sIdentityCardPic, set by loading or uploading.
			this.sName = this.et_loancompany_yanzheng_one.getText().toString();
			this.sAddress = this.et_loancompany_yanzheng_two.getText()
					.toString();
			this.sBankCardCode = this.et_loancompany_yanzheng_four.getText()
					.toString();
			this.sBankName = this.et_loancompany_yanzheng_five.getText()
					.toString();
			//判空操作
			if(!Utils.hasText(this.sName)){
				this.sName = "";
			}
			// Blank values become empty strings so every field is present in the JSON.
			// sIdentityCardPic may still be null here if no record or upload has set it.
			if(!Utils.hasText(this.sAddress)){
				this.sAddress = "";
			}
			if(!Utils.hasText(this.sBankCardCode)){
				this.sBankCardCode = "";
			}
			if(!Utils.hasText(this.sBankName)){
				this.sBankName = "";
			}
			if(!Utils.hasText(this.sIdentityCardPic)){
				this.sIdentityCardPic = "";
			}
			// 文本字段经转义后写入，避免破坏JSON结构
			String sInput = "{\"ID\": \""
					+ iClientID
					+ "\",\"Item\": {\"sName\": "
					+ JSONObject.quote(sName)
					+ ",\"sAddress\": "
					+ JSONObject.quote(sAddress)
					+ ",\"sLongitude\": \""
					+ sLongitude
					+ "\",\"sLatitude\": \""
					+ sLatitude
					+ "\",\"sIdentityCardPic\": "
					+ JSONObject.quote(sIdentityCardPic)
					+ ",\"sBankCardCode\": "
					+ JSONObject.quote(sBankCardCode)
					+ ",\"sBankName\": " + JSONObject.quote(sBankName) + "}}";
			// For ID 7 and name A"B, quote yields "A\"B", so the body starts {"ID": "7","Item":
			// {"sName": "A\"B", while the coordinates are written as quoted text, such as
			// "sLongitude": "113.2".
			this.dataYanZheng(sInput);
			break;
		default:
			break;
		}
	}

	public void getYanZhengData() {
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		this.httpUtilHelper.doCommandHttp(false, ConfigUrl.LoaningType_GetByID,
				sInput, ConfigUrl.DoCommand, 1);
		this.progressDialog.showDialog();
	}

	public void dataYanZheng(String sInput) {
		this.httpUtilHelper.doCommandHttp(false, ConfigUrl.Client_TotalEdit,
				sInput, ConfigUrl.DoCommand, 0);
		this.progressDialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 证件号码图片
		case 1:
			// resultCode is not consulted; any returned intent that carries extras is processed.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					this.protraitPath = bundle.getString("protraitPath");
					// The upload target is ConfigUrl.IP_URL joined with the handler name, and tab
					// 4 marks the reply for the picture branches of both callbacks.
					String uploadAdress = ConfigUrl.IP_URL + "Mall_Upload.ashx";
					this.httpUtilHelper.uploadImage(4, this.protraitPath,
							uploadAdress);
					this.progressDialog.showDialog();
				}
			}
			break;
		// 定位
		case 2:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Bundle.getDouble returns 0.0 for a missing key, so an incomplete result sets
					// the coordinates to 0.0 rather than leaving them null.
					this.sLongitude = bundle.getDouble("Longitude");
					this.sLatitude = bundle.getDouble("Latitude");
					// 显示定位地址
					this.et_loancompany_yanzheng_two.setText(bundle
							.getString("locationName"));
				}
			}
			break;
		default:
			break;
		}
		// The superclass still receives every result after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void successCallback(int tab, String result) {
		this.progressDialog.closeDialog();
		switch (tab) {
		case 0:
			// UtilJSONHelper.isSuccess decides the outcome; otherwise the reply's message field is
			// shown, and a reply without one only prints a stack trace.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					UIHelper.showToast(this,
							"信息提交成功！", false);
					// Finishing after starting the main screen removes this form from the back
					// stack.
					UIHelper.startIntent(this, LoanCompanyMainActivity.class);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject jObject = new JSONObject(result);
					String message = jObject.getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Each row overwrites the shared fields, so with several rows the last one wins,
				// and with zero rows nothing changes.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					sName = jsonObject1.getString("sName");
					sAddress = jsonObject1.getString("sAddress");
					sBankCardCode = jsonObject1.getString("sBankCardCode");
					sBankName = jsonObject1.getString("sBankName");
					sIdentityCardPic = jsonObject1
							.getString("sIdentityCardPic");
					// optDouble gives NaN for a missing or non-numeric value, so the coordinates
					// change only when both parse. For example, an empty sLongitude keeps the
					// earlier pair.
					double dLongitude = jsonObject1.optDouble("sLongitude");
					double dLatitude = jsonObject1.optDouble("sLatitude");
					if (!Double.isNaN(dLongitude) && !Double.isNaN(dLatitude)) {
						sLongitude = dLongitude;
						sLatitude = dLatitude;
					}
					// 非空判断
					if (Utils.hasText(sName)) {
						// Blank values leave the edit text as it was instead of clearing it.
						this.et_loancompany_yanzheng_one.setText(jsonObject1
								.getString("sName"));
					}

					if (Utils.hasText(sAddress)) {
						this.et_loancompany_yanzheng_two.setText(jsonObject1
								.getString("sAddress"));
					}
					if (Utils.hasText(sBankCardCode)) {
						this.et_loancompany_yanzheng_four.setText(jsonObject1
								.getString("sBankCardCode"));
					}
					if (Utils.hasText(sBankName)) {
						this.et_loancompany_yanzheng_five.setText(jsonObject1
								.getString("sBankName"));
					}
					// 判断照片上传状态
					if (Utils.hasText(sIdentityCardPic)) {
						// The status is shown by appending a suffix to the field's hint text.
						this.et_loancompany_yanzheng_three
								.setText(this.et_loancompany_yanzheng_three
										.getHint() + "已上传");
					} else {
						this.et_loancompany_yanzheng_three
								.setText(this.et_loancompany_yanzheng_three
										.getHint() + "未上传");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// The raw upload response is stored as the picture reference and sent as-is on the
			// next confirm.
			this.sIdentityCardPic = result;
			this.et_loancompany_yanzheng_three
					.setText(this.et_loancompany_yanzheng_three.getHint()
							+ "上传成功");
			UIHelper.showToast(this, "亲，图片已上传成功", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// The dialog closes for every tab, including failed loads and submits that show no
		// message.
		this.progressDialog.closeDialog();
		switch (tab) {
		case 4:
			// A failed upload clears the reference, so a later confirm sends an empty picture
			// value.
			this.sIdentityCardPic = "";
			this.et_loancompany_yanzheng_three
					.setText(this.et_loancompany_yanzheng_three.getHint()
							+ "上传失败");
			UIHelper.showToast(this, "亲，图片上传失败了", false);
			break;
		default:
			break;
		}
	}

}
