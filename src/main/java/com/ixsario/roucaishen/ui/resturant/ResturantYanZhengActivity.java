/*
 * Collects a restaurant's certification data and submits it as one JSON request: text fields, a
 * map location, six single document pictures and up to five restaurant photos. When `type` is 0 it
 * first loads the saved record (tab 1) and fills the form from it. Each picture is taken through
 * `CarmerActivity` (request 1), then uploaded (tab 4). The upload result goes into `imageAdress`
 * or `imgPathList`, chosen by the `otherImages`/`resturantImages` flags and the `size`/`length`
 * indexes that the last `onClick` set. Confirm builds the payload and sends it (tab 0); on success
 * it opens `ResturantMainActivity` and finishes.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
 * 描述：商户入驻资料的提交
 */
public class ResturantYanZhengActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	/**
	 * The five document buttons four to eight choose `imageAdress` slots 0 to 4 through `size` in
	 * `onClick`.
	 */
	@ViewInject(R.id.btn_yanzheng_four)
	private Button btn_yanzheng_four;

	@ViewInject(R.id.btn_yanzheng_five)
	private Button btn_yanzheng_five;

	@ViewInject(R.id.btn_yanzheng_six)
	private Button btn_yanzheng_six;

	@ViewInject(R.id.btn_yanzheng_seven)
	private Button btn_yanzheng_seven;

	@ViewInject(R.id.btn_yanzheng_eight)
	private Button btn_yanzheng_eight;

	@ViewInject(R.id.btn_yanzheng_biaoji)
	private Button btn_yanzheng_biaoji;

	@ViewInject(R.id.btn_yanzheng_confirm)
	private Button btn_yanzheng_confirm;

	@ViewInject(R.id.et_yanzheng_one)
	private ClearEditText et_yanzheng_one;

	@ViewInject(R.id.et_yanzheng_two)
	private ClearEditText et_yanzheng_two;

	@ViewInject(R.id.et_yanzheng_four)
	private ClearEditText et_yanzheng_four;

	@ViewInject(R.id.et_yanzheng_five)
	private ClearEditText et_yanzheng_five;

	@ViewInject(R.id.et_yanzheng_six)
	private ClearEditText et_yanzheng_six;

	@ViewInject(R.id.et_yanzheng_seven)
	private ClearEditText et_yanzheng_seven;

	@ViewInject(R.id.et_yanzheng_eight)
	private ClearEditText et_yanzheng_eight;

	@ViewInject(R.id.et_yanzheng_three)
	private ClearEditText et_yanzheng_three;

	@ViewInject(R.id.et_yanzheng_nine)
	private ClearEditText et_yanzheng_nine;

	@ViewInject(R.id.et_yanzheng_ten)
	private ClearEditText et_yanzheng_ten;

	/**
	 * Tapping this picks slot 5 (`sPrivatePic`), which is shown in this view rather than reported
	 * in a text field.
	 */
	@ViewInject(R.id.iv_yanzheng_personicon)
	private ImageView iv_yanzheng_personicon;

	/**
	 * Tapping this adds or replaces a photo in `imgPathList` at index `length`, not a fixed slot.
	 */
	@ViewInject(R.id.iv_yanzheng_resturanticon)
	private ImageView iv_yanzheng_resturanticon;

	@ViewInject(R.id.nsgv_reaturant_gird_pic)
	private NoScrollGridView nsgv_reaturant_gird_pic;

	/**
	 * One helper serves every request; `successCallback`/`errorCallback` tell them apart by tab: 0
	 * submit, 1 load, 4 image upload.
	 */
	private HttpUtilHelper httpUtilHelper;

	/**
	 * Restaurant photos, filled from `picList` (at most 6) and by uploads (only while `length` <
	 * 5), and sent as the `Rows` array.
	 */
	private List<ReaturantYanZhengEntity> imgPathList;

	private ResturantImagesAdapter adapter;

	private UtilProgressDialog progressDialog;

	/**
	 * Local file path returned by the camera activity under the key `protraitPath`.
	 */
	private String protraitPath = "";

	/**
	 * Only set when `MyApplication.user` exists; every request sends it as `ID`.
	 */
	private int iClientID;

	private ReaturantYanZhengEntity mReaturantYanZhengEntity;

	/**
	 * These mirror the form on confirm and are overwritten by the load response; `dArea` is kept
	 * as text and defaults to "0".
	 */
	private String sName;
	private String sAddress;
	private String dArea;
	private String sBankName;
	private String sBankCardCode;

	/**
	 * Set by `onClick` so the tab 4 callbacks know whether the upload result belongs to a document
	 * slot or to the photo list.
	 */
	private boolean otherImages;

	private boolean resturantImages;

	/**
	 * Slot order matches the confirm payload: 0 business licence, 1 service licence, 2 hygiene
	 * licence, 3 lease, 4 identity card, 5 private picture. Entries are null until loaded or
	 * uploaded, and "" after a failed upload.
	 */
	private String[] imageAdress = new String[6];

	private ImageLoader mLoader;

	/**
	 * Stays 0.0 until a map pick or the load response sets it, and is then written into the JSON
	 * as the string "0.0".
	 */
	private Double sLongitude = 0.0;

	private Double sLatitude = 0.0;

	// 为0时先获取已有的认证信息
	private int type;

	/**
	 * Index of the next `imgPathList` entry an upload writes. Loading photos does not move it, so
	 * after a load the first upload replaces entry 0.
	 */
	private int length = 0;

	/**
	 * Document slot (0 to 5) that the pending upload fills.
	 */
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_yanzheng);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// A missing extra counts as 0, so the saved record is loaded by default.
		type = getIntent().getIntExtra("type", 0);
		// Without a logged-in user, `initView` never runs, so no listener or helper is set up.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}
	}

	/**
	 * 函数名字：initView 函数功能：实例控件，请求网络数据
	 */
	private void initView() {
		setTitle("餐厅资质认证");
		mLoader = new ImageLoader(this);
		httpUtilHelper = new HttpUtilHelper(this, this);
		progressDialog = new UtilProgressDialog(this, false);
		imgPathList = new ArrayList<ReaturantYanZhengEntity>();
		// `imgPathList` is already created here, so the load callback can fill it.
		if(type==0){
			getYanZhengData();
		}
		
		// The adapter holds this same list, so editing `imgPathList` and calling
		// `notifyDataSetChanged` refreshes the grid.
		adapter = new ResturantImagesAdapter(imgPathList, this, 1);
		nsgv_reaturant_gird_pic.setAdapter(adapter);
		btn_yanzheng_four.setOnClickListener(this);
		btn_yanzheng_five.setOnClickListener(this);
		btn_yanzheng_six.setOnClickListener(this);
		btn_yanzheng_seven.setOnClickListener(this);
		btn_yanzheng_eight.setOnClickListener(this);
		iv_yanzheng_personicon.setOnClickListener(this);
		iv_yanzheng_resturanticon.setOnClickListener(this);
		btn_yanzheng_biaoji.setOnClickListener(this);
		btn_yanzheng_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both flags are cleared on every click, so only the most recent image target takes the
		// next upload result.
		otherImages = false;
		resturantImages = false;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_yanzheng_biaoji:
			intent.setClass(this, MapGeocoderActivity.class);
			// Request code 2 is read in `onActivityResult` for longitude, latitude and the
			// location name.
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_yanzheng_four:
			size = 0;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_yanzheng_five:
			size = 1;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_yanzheng_six:
			size = 2;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_yanzheng_seven:
			size = 3;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_yanzheng_eight:
			size = 4;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_yanzheng_personicon:
			size = 5;
			otherImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_yanzheng_resturanticon:
			// After five photos the index wraps. With `length` 5, the next tap sets it to 0 and
			// the upload replaces `imgPathList[0]`.
			if(length==5){
				length = 0;
			}
			resturantImages = true;
			intent.setClass(this, CarmerActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_yanzheng_confirm:
			// Empty text fields become "", except area, which becomes "0" so the field is never
			// blank.
			sName = et_yanzheng_one.getText().toString();
			sAddress = et_yanzheng_two.getText().toString();
			dArea = et_yanzheng_three.getText().toString();
			sBankCardCode = et_yanzheng_nine.getText().toString();
			sBankName = et_yanzheng_ten.getText().toString();
			if (!Utils.hasText(sName)) {
				sName = "";
			}
			if (!Utils.hasText(sAddress)) {
				sAddress = "";
			}
			if (!Utils.hasText(dArea)) {
				dArea = "0";
			}
			if (!Utils.hasText(sBankCardCode)) {
				sBankCardCode = "";
			}
			if (!Utils.hasText(sBankName)) {
				sBankName = "";
			}
			// Slots that are null or empty become "", so the JSON never holds the text null for an
			// image.
			String sBusinessLicensePic;
			if (Utils.hasText(imageAdress[0])) {
				sBusinessLicensePic = imageAdress[0];
			} else {
				sBusinessLicensePic = "";
			}

			String sServiceLicensePic;
			if (Utils.hasText(imageAdress[1])) {
				sServiceLicensePic = imageAdress[1];
			} else {
				sServiceLicensePic = "";
			}

			String sHygieneLicensePic;
			if (Utils.hasText(imageAdress[2])) {
				sHygieneLicensePic = imageAdress[2];
			} else {
				sHygieneLicensePic = "";
			}

			String sLeaseAgreementPic;
			if (Utils.hasText(imageAdress[3])) {
				sLeaseAgreementPic = imageAdress[3];
			} else {
				sLeaseAgreementPic = "";
			}

			String sIdentityCardPic;
			if (Utils.hasText(imageAdress[4])) {
				sIdentityCardPic = imageAdress[4];
			} else {
				sIdentityCardPic = "";
			}

			String sPrivatePic;
			if (Utils.hasText(imageAdress[5])) {
				sPrivatePic = imageAdress[5];
			} else {
				sPrivatePic = "";
			}
			// The JSON is built by concatenation. User-typed values go through `jsonEscape`; the
			// image results and coordinates are inserted as they are. Example: ID 7 with no photos
			// ends `"Rows":[{"sPic": ""}]}`.
			String sInput = "{\"ID\": \"" + iClientID + "\",\"Item\": "
					+ "{\"sName\": \"" + jsonEscape(sName) + "\"," + "\"sAddress\": \""
					+ jsonEscape(sAddress) + "\"," + "\"sLongitude\": \"" + sLongitude
					+ "\"," + "\"sLatitude\": \"" + sLatitude + "\","
					+ "\"dArea\": \"" + jsonEscape(dArea) + "\","
					+ "\"sBusinessLicensePic\": \"" + sBusinessLicensePic
					+ "\"," + "\"sServiceLicensePic\": \"" + sServiceLicensePic
					+ "\"," + "\"sHygieneLicensePic\": \"" + sHygieneLicensePic
					+ "\"," + "\"sLeaseAgreementPic\": \"" + sLeaseAgreementPic
					+ "\"," + "\"sIdentityCardPic\": \"" + sIdentityCardPic
					+ "\"," + "\"sBankCardCode\": \"" + jsonEscape(sBankCardCode) + "\","
					+ "\"sBankName\": \"" + jsonEscape(sBankName) + "\","
					+ "\"sPrivatePic\": \"" + sPrivatePic + "\"" + "},"
					+ "\"Rows\":" + getResources(imgPathList) + "}";
			dataYanZheng(sInput);
			break;
		default:
			break;
		}
	}

	/**
	 * 转义用户输入，使其可安全放入JSON字符串中
	 */
	private static String jsonEscape(String value) {
		// `quote` returns the value wrapped in double quotes with special characters escaped, and
		// the substring drops the outer quotes. Example: `a"b` gives `"a\"b"`, then `a\"b`.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * 函数名字：getYanZhengData
	 *函数功能：获取需要认证的信息
	 */
	public void getYanZhengData(){
		// Tab 1 sends the loaded record to the fill branch of `successCallback`.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		httpUtilHelper.doCommandHttp(false, ConfigUrl.RestaurantManage_GetByID,
				sInput, ConfigUrl.DoCommand, 1);
		progressDialog.showDialog();
	}
	/**
	 * 函数名字：dataYanZheng 函数功能：提交资料
	 * 
	 * @param sInput
	 */
	public void dataYanZheng(String sInput) {
		// Tab 0 routes the reply to the submit branch, which checks `isSuccess`.
		httpUtilHelper.doCommandHttp(false, ConfigUrl.Client_TotalEdit,
				sInput, ConfigUrl.DoCommand, 0);
		progressDialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; `uploadImage` returns early when a cancelled camera call
		// gives null data.
		switch (requestCode) {
		case 1:
			uploadImage(data);
			break;
		case 2:
			if (data != null) {
				final Bundle bundle = data.getExtras();
				if (bundle != null) {
					// `getDouble` gives 0.0 when a key is missing, which resets that coordinate.
					sLongitude = bundle.getDouble("Longitude");
					sLatitude = bundle.getDouble("Latitude");
					// The picked location name replaces whatever address the user typed.
					et_yanzheng_two.setText(bundle.getString("locationName"));
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog opened by any request is closed first, whatever the tab.
		progressDialog.closeDialog();
		// Index-aligned with `imageAdress` slots 0 to 4; slot 5 has no text field, hence the
		// `size` < 5 guards below.
		ClearEditText[] mEditText = { et_yanzheng_four, et_yanzheng_five,
				et_yanzheng_six, et_yanzheng_seven, et_yanzheng_eight };
		switch (tab) {
		case 0:
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					UIHelper.showToast(this, "信息提交成功！", false);
					// The new name and address are stored in application-wide fields before moving
					// to the main screen.
					MyApplication.sOrgName = sName;
					MyApplication.sAddress = sAddress;
					UIHelper.startIntent(this, ResturantMainActivity.class);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// On a failed submit the server's `message` is shown; a reply that will not
					// parse is only printed.
					JSONObject object = new JSONObject(result);
					String message = object.getString("message");
					UIHelper.showToast(this, message, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1://获取需要认证的信息
			try {
				JSONObject object = new JSONObject(result);
				// `getString` throws when a key is absent, which stops the rest of the fill; the
				// catch only prints the trace.
				JSONObject item = object.getJSONObject("Item");
				sName = item.getString("sName");
				sAddress = item.getString("sAddress");
				dArea = item.getString("dArea");
				sBankCardCode = item.getString("sBankCardCode");
				sBankName = item.getString("sBankName");
				imageAdress[0] = item.getString("sBusinessLicensePic");
				imageAdress[1] = item.getString("sServiceLicensePic");
				imageAdress[2] = item.getString("sHygieneLicensePic");
				imageAdress[3] = item.getString("sLeaseAgreementPic");
				imageAdress[4] = item.getString("sIdentityCardPic");
				imageAdress[5] = item.getString("sPrivatePic");
				// A JSON null read with `getString` gives the text "null", so it is excluded
				// before `getDouble` is tried.
				if (Utils.hasText(item.getString("sLongitude"))
						&& !item.getString("sLongitude").equals("null")) {
					sLongitude = item.getDouble("sLongitude");
				}
				if (Utils.hasText(item.getString("sLatitude"))
						&& !item.getString("sLatitude").equals("null")) {
					sLatitude = item.getDouble("sLatitude");
				}
				// A name equal to the placeholder 未命名 is left out of the field.
				if (Utils.hasText(sName) && !sName.equals("未命名")) {
					et_yanzheng_one.setText(item.getString("sName"));
				}
				if (Utils.hasText(sAddress)) {
					et_yanzheng_two.setText(item.getString("sAddress"));
				}
				if (Utils.hasText(dArea)) {
					et_yanzheng_three.setText(item.getString("dArea"));
				}
				if (Utils.hasText(sBankCardCode)) {
					et_yanzheng_nine.setText(item.getString("sBankCardCode"));
				}
				if (Utils.hasText(sBankName)) {
					et_yanzheng_ten.setText(item.getString("sBankName"));
				}
				// Each document field shows its hint plus a suffix that marks the picture as
				// uploaded or not.
				if (Utils.hasText(imageAdress[0])) {
					et_yanzheng_four.setText(et_yanzheng_four.getHint() + "已上传");
				} else {
					et_yanzheng_four
							.setText(et_yanzheng_four.getHint() + "未上传");
				}
				if (Utils.hasText(imageAdress[1])) {
					et_yanzheng_five.setText(et_yanzheng_five.getHint() + "已上传");
				} else {
					et_yanzheng_five
							.setText(et_yanzheng_five.getHint() + "未上传");
				}
				if (Utils.hasText(imageAdress[2])) {
					et_yanzheng_six.setText(et_yanzheng_six.getHint() + "已上传");
				} else {
					et_yanzheng_six
							.setText(et_yanzheng_six.getHint() + "未上传");
				}
				if (Utils.hasText(imageAdress[3])) {
					et_yanzheng_seven.setText(et_yanzheng_seven.getHint()
							+ "已上传");
				} else {
					et_yanzheng_seven.setText(et_yanzheng_seven.getHint()
							+ "未上传");
				}
				if (Utils.hasText(imageAdress[4])) {
					et_yanzheng_eight.setText(et_yanzheng_eight.getHint()
							+ "已上传");
				} else {
					et_yanzheng_eight.setText(et_yanzheng_eight.getHint()
							+ "未上传");
				}
				if (Utils.hasText(imageAdress[5])) {
					mLoader.DisplayImage(item.getString("sPrivatePic"),
							iv_yanzheng_personicon);
				}

				JSONArray jsonArray = item.getJSONArray("picList");
				// At most six photos are loaded, though uploads only write indexes below 5.
				final int length = jsonArray.length() > 6 ? 6 : jsonArray
						.length();

				// Clearing first keeps repeated loads from duplicating entries.
				imgPathList.clear();
				for (int i = 0; i < length; ++i) {
					JSONObject image = jsonArray.getJSONObject(i);
					mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
					mReaturantYanZhengEntity.sPic = image.getString("sPic");
					imgPathList.add(mReaturantYanZhengEntity);
				}
				// The fifth photo (index 4), if present, is also shown on the restaurant icon.
				if (imgPathList.size() > 4 && Utils.hasText(imgPathList.get(4).sPic)) {
					mLoader.DisplayImage(imgPathList.get(4).sPic,
							iv_yanzheng_resturanticon);
				}

				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
				if(otherImages){
			// The raw upload response is stored as that slot's image value.
			imageAdress[size] = result;
			if(size<5){
				Log.i("zl", "suceess1");
			mEditText[size].setText(mEditText[size].getHint() + "上传成功");	
			}
			// The private picture has no text field, so it is displayed in the portrait view
			// instead.
			if (size == 5) {
				mLoader.DisplayImage(imageAdress[size],
						iv_yanzheng_personicon);
			}
				}
				if(resturantImages){
					// Overwrites an existing entry or appends one, then advances `length`.
					// Example: list size 2 and `length` 2 append entry 2 and make `length` 3.
					if(imgPathList!=null && length<5){
						if(length< imgPathList.size()){
							imgPathList.get(length).sPic = result;
						}else{
							mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
							mReaturantYanZhengEntity.sPic = result;
							imgPathList.add(mReaturantYanZhengEntity);
						}
						adapter.notifyDataSetChanged();
						length++;
					}
					// Once the list holds five entries, the icon shows the newest upload.
					if(imgPathList.size()==5){
						mLoader.DisplayImage(result, iv_yanzheng_resturanticon);
					}
					
				}
			UIHelper.showToast(this, "亲，图片已上传成功 ", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		progressDialog.closeDialog();
		ClearEditText[] mEditText = { et_yanzheng_four, et_yanzheng_five,
				et_yanzheng_six, et_yanzheng_seven, et_yanzheng_eight };
		switch (tab) {
		case 4:
			UIHelper.showToast(this, "亲，图片上传失败了", false);
			if(otherImages){
			// The failed slot is cleared, so confirm sends "" for it.
			imageAdress[size] = "";
			if(size<5){
				mEditText[size].setText(mEditText[size].getHint() + "上传失败");
			}
			}
			// A failed photo upload still takes an entry with an empty `sPic` and advances
			// `length`, the same as a success.
			if(resturantImages){
				if(imgPathList!=null && length<5){
					if(length< imgPathList.size()){
						imgPathList.get(length).sPic = "";
					}else{
						mReaturantYanZhengEntity = new ReaturantYanZhengEntity();
						mReaturantYanZhengEntity.sPic = "";
						imgPathList.add(mReaturantYanZhengEntity);
					}
					adapter.notifyDataSetChanged();
					length++;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 函数名字：uploadImage 函数功能：上传图片
	 * 
	 * @param data
	 */
	public void uploadImage(Intent data) {
		if (data != null) {
			final Bundle bundle = data.getExtras();
			if (bundle != null) {
				protraitPath = bundle.getString("protraitPath");
				// Every picture goes to this endpoint; tab 4 sends the reply to the upload
				// branches.
				String uploadAdress = ConfigUrl.IP_URL + "Mall_Upload.ashx";
				httpUtilHelper.uploadImage(4, protraitPath, uploadAdress);
				progressDialog.showDialog();
			}
		}
	}

	/**
	 * Joins each entry as `{"sPic": "..."}` with commas between entries and removes any trailing
	 * comma. Example: photos a and b give `[{"sPic": "a"},{"sPic": "b"}]`.
	 */
	public String getResources(List<ReaturantYanZhengEntity> imgPathList) {
		String stringBuffer = new String();
		String Resources = new String();
		final int len = imgPathList.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (i < imgPathList.size() - 1) {
					stringBuffer += "{\"sPic\": \"" + imgPathList.get(i).sPic
							+ "\"}" + ",";
				} else {
					stringBuffer += "{\"sPic\": \"" + imgPathList.get(i).sPic
							+ "\"}";
				}
			}

			int length1 = stringBuffer.length();
			if (stringBuffer.substring(length1 - 1, length1).equals(",")) {
				stringBuffer = stringBuffer.substring(0, length1 - 1);
			}
			Resources = "[" + stringBuffer + "]";
		} else {
			// An empty list still sends one entry, with an empty `sPic`.
			Resources = "[{\"sPic\": \"\"}]";
		}
		return Resources;

	}
}
