/*
 * Shows one goods item to a restaurant buyer and lets them order it. onCreate reads goodsID from
 * the intent and requests the detail with tab GET_GOODS_DETAIL_DATA. successCallback parses the
 * reply into goodsDetailEntity, loads the picture, fills the text views and keeps the three
 * formatted scores. goodsDetailEntity is the state every click depends on: onClick refuses all
 * actions while it is null, and a parse failure resets it to null. The supplier and evaluation
 * links pass the supplier ID to other screens. The confirm button checks the quantity and opens
 * the confirm dialog for a result, and result code 3 moves on to the shopping cart.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantGoodsDetailEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierDetailsActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.ImageLoader;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.ClearEditText;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情activitiy
 * 
 */
public class ResturantGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;
	/**
	 * Request tab for the detail query; successCallback switches on it.
	 */
	private final static int GET_GOODS_DETAIL_DATA = 0;
	/**
	 * Created in initView and used to load the network picture from sPic.
	 */
	private ImageLoader mLoader;

	@ViewInject(R.id.iv_resturant_goods_detail)
	private ImageView iv_resturant_goods_detail;// 商品图标

	@ViewInject(R.id.tv_resturant_goods_detail_name)
	private TextView tv_resturant_goods_detail_name;// 商品名字

	@ViewInject(R.id.tv_resturant_goods_detail_style)
	private TextView tv_resturant_goods_detail_style;// 商品种类

	@ViewInject(R.id.tv_resturant_goods_detail_price)
	private TextView tv_resturant_goods_detail_price;// 商品价格

	@ViewInject(R.id.tv_resturant_goods_detail_suppliername)
	private TextView tv_resturant_goods_detail_suppliername;// 供货商名字

	@ViewInject(R.id.tv_resturant_goods_detail_supplierdetails)
	private TextView tv_resturant_goods_detail_supplierdetails;// 供货商详情按钮

	@ViewInject(R.id.tv_resturant_goods_detailsore_one)
	private TextView tv_resturant_goods_detailsore_one;// 当前供货商态度评分

	@ViewInject(R.id.tv_resturant_goods_detail_sore_two)
	private TextView tv_resturant_goods_detail_sore_two;// 当前供货商速度评分

	@ViewInject(R.id.tv_resturant_goods_detailsore_three)
	private TextView tv_resturant_goods_detailsore_three;// 当前供货商满意度评分

	@ViewInject(R.id.tv_resturant_goods_detail_see_more)
	private TextView tv_resturant_goods_detail_see_more;// 查看更多评价按钮

	@ViewInject(R.id.et_resturant_goods_detail_count)
	private ClearEditText et_resturant_goods_detail_count;// 商品数量编辑框

	@ViewInject(R.id.tv_resturant_goods_detail_description)
	private TextView tv_resturant_goods_detail_description;// 商品描述

	@ViewInject(R.id.tv_resturant_goods_detail_peisong)
	private TextView tv_resturant_goods_detail_peisong;// 配送方式描述

	@ViewInject(R.id.tv_resturant_goods_detail_qisong)
	private TextView tv_resturant_goods_detail_qisong;// 起送描述

	@ViewInject(R.id.btn_resturant_goods_detail_confirm)
	private Button btn_resturant_goods_detail_confirm;// 确定按钮

	/**
	 * Null until a detail reply is parsed, and set back to null when parsing fails; onClick checks
	 * it before every action.
	 */
	private ResturantGoodsDetailEntity goodsDetailEntity;

	/**
	 * These three are filled in successCallback with one decimal place and passed to the
	 * evaluation screen; they stay null until a reply is parsed.
	 */
	private String iAtitudeString;// 服务态度评分
	private String iSpeedString;// 服务快慢程度评分
	private String iSatisfactionString;// 服务满意度评分

	/**
	 * Defaults to 0 when the intent carries no goodsID extra, and that 0 is then sent as the ID.
	 */
	private int goodsID;// 商品的id号
	/**
	 * Parsed from the quantity field only after the empty, zero and length checks pass.
	 */
	private int iAmount;// 购买商品数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_goods_detail);
		ViewUtils.inject(this);
		goodsID = getIntent().getIntExtra("goodsID", 0);
		initView();
		// Must run after initView, which creates the utilHelper and dialog this request uses.
		getGoodsDetailData();// 设置自己的数据

	}

	private void initView() {
		setTitle("商品详情");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mLoader = new ImageLoader(this);
		tv_resturant_goods_detail_supplierdetails.setOnClickListener(this);
		tv_resturant_goods_detail_see_more.setOnClickListener(this);
		btn_resturant_goods_detail_confirm.setOnClickListener(this);

	}

	public void getGoodsDetailData() {
		// The ID goes out as a quoted string; goodsID 15 gives {"ID": "15"}.
		String sInput = "{\"ID\": \"" + goodsID + "\"" + "}";
		utilHelper.doCommandHttp(false, ConfigUrl.Goodsdetail_Get, sInput,
				ConfigUrl.DoCommand, GET_GOODS_DETAIL_DATA);
		dialog.showDialog();

	}

	@Override
	public void successCallback(int tab, String result) {
		// Closed first so the dialog goes away whether or not parsing succeeds.
		dialog.closeDialog();
		switch (tab) {
		case GET_GOODS_DETAIL_DATA:
			// A missing key or wrong type stops filling at that point, and a message is shown.
			try {
				JSONObject object = new JSONObject(result);
				JSONArray Row = object.getJSONArray("Rows");
				int count = Row.length();
				// Each row replaces goodsDetailEntity, so with several rows only the last is
				// shown. With zero rows on a first load the entity stays null, and the field
				// access below throws into the catch.
				for (int i = 0; i < count; i++) {
					JSONObject subObj = Row.getJSONObject(i);
					goodsDetailEntity = new ResturantGoodsDetailEntity();
					goodsDetailEntity.ID = subObj.getInt("ID");
					goodsDetailEntity.sGoodsName = subObj
							.getString("sGoodsName");
					goodsDetailEntity.iSupplierGoodsID = subObj
							.getInt("iSupplierGoodsID");
					goodsDetailEntity.sCName = subObj.getString("sCName");
					goodsDetailEntity.sPic = subObj.getString("sPic");
					goodsDetailEntity.dPrice = subObj.getDouble("dPrice");
					goodsDetailEntity.sName = subObj.getString("sName");
					goodsDetailEntity.iAtitude = (float) subObj
							.getDouble("iAtitude");
					goodsDetailEntity.iSatisfaction = (float) subObj
							.getDouble("iSatisfaction");
					goodsDetailEntity.iSpeed = (float) subObj
							.getDouble("iSpeed");
					goodsDetailEntity.sDescribe = subObj.getString("sDescribe");
					goodsDetailEntity.sLogiticsInfo = subObj
							.getString("sLogiticsInfo");
					// The threshold is read with getInt, unlike dFreight, which keeps its decimals
					// through getDouble.
					goodsDetailEntity.dLimitJin = subObj.getInt("dLimitJin");
                    goodsDetailEntity.iSupplierID=subObj.getInt("iSupplierID");
                    goodsDetailEntity.dFreight=subObj.getDouble("dFreight");
				}

				// With the global isWifi setting on, the network picture loads only over Wi-Fi and
				// the launcher icon is shown otherwise; with the setting off, the picture loads on
				// any connection.
				if (MyApplication.isWifi) {
					if (CheckWifiConnect.isWifi(this)) {
						mLoader.DisplayImage(goodsDetailEntity.sPic,
								iv_resturant_goods_detail); // 加载商品图标
					} else {
						DefaultDisplayImage.DisplayImage(
								R.drawable.ic_launcher,
								iv_resturant_goods_detail); // 加载商品图标
					}
				} else {
					mLoader.DisplayImage(goodsDetailEntity.sPic,
							iv_resturant_goods_detail); // 加载商品图标
				}
				// The pattern .0 gives one decimal and no forced integer digit, with
				// DecimalFormat's default half-even rounding: 4.25 becomes 4.2, and 0.5 becomes
				// .5.
				DecimalFormat df = new DecimalFormat(".0");
				iAtitudeString = df.format(goodsDetailEntity.iAtitude);
				iSpeedString = df.format(goodsDetailEntity.iSpeed);
				iSatisfactionString = df
						.format(goodsDetailEntity.iSatisfaction);
				tv_resturant_goods_detail_name
						.setText(goodsDetailEntity.sGoodsName);
				tv_resturant_goods_detail_style
						.setText(goodsDetailEntity.sCName);
				tv_resturant_goods_detail_price.setText("￥"
						+ Utils.setTwocount(goodsDetailEntity.dPrice));
				tv_resturant_goods_detail_suppliername
						.setText(goodsDetailEntity.sName);
				tv_resturant_goods_detailsore_one.setText(iAtitudeString);
				tv_resturant_goods_detail_sore_two.setText(iSpeedString);
				tv_resturant_goods_detailsore_three
						.setText(iSatisfactionString);
				tv_resturant_goods_detail_description
						.setText(goodsDetailEntity.sDescribe);
				tv_resturant_goods_detail_peisong
						.setText(goodsDetailEntity.sLogiticsInfo);
				// The threshold is concatenated as an int, while the freight is formatted through
				// Utils.setTwocount.
				tv_resturant_goods_detail_qisong
						.setText("购买满"+ goodsDetailEntity.dLimitJin+"元及以上免配送费，不足则配送费"+Utils.setTwocount(goodsDetailEntity.dFreight)+"元");

			} catch (Exception e) {
				// Reset so that onClick blocks all actions instead of using a partly filled
				// entity.
				goodsDetailEntity = null;
				UIHelper.showToast(ResturantGoodsDetailActivity.this,
						"商品详情加载失败", false);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void errorCallback(int tab) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Guards all three buttons, since each one reads fields of the entity.
		if (goodsDetailEntity == null) {
			UIHelper.showToast(ResturantGoodsDetailActivity.this,
					"商品详情加载失败", false);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_resturant_goods_detail_supplierdetails:
			// 跳转到供应商详情
			intent = new Intent(this, SupplierDetailsActivity.class);
			// The supplier screen looks up the supplier by this iSupplierID extra.
			intent.putExtra("iSupplierID", goodsDetailEntity.iSupplierID);//传值
			startActivity(intent);
			break;

		case R.id.tv_resturant_goods_detail_see_more:
			// 跳转到更多评价
			intent = new Intent(this, ResturantMoreEvaluationActivity.class);
			// The scores are passed as the already formatted strings, not as floats.
			intent.putExtra("iAtitude", iAtitudeString);// 传值
			intent.putExtra("iSpeed", iSpeedString);// 传值
			intent.putExtra("iSatisfaction", iSatisfactionString);// 传值
			intent.putExtra("iSupplierID", goodsDetailEntity.iSupplierID);// 传值
			startActivity(intent);
			break;

		case R.id.btn_resturant_goods_detail_confirm:
			// 点击确定按钮，跳转到确认订单弹出框
			String iAmountString = et_resturant_goods_detail_count.getText()
					.toString();
			
			if (MyApplication.IsPassValidate) {
				if (MyApplication.user.bIsDenyRecive) {
					UIHelper.showToast(ResturantGoodsDetailActivity.this,
							"账户冻结,请确认收货解冻!", false);
				} else {
					// Only a blank field or the exact text 0 is refused here.
					if (!Utils.hasText(iAmountString) || iAmountString.equals("0")) {
						UIHelper.showToast(ResturantGoodsDetailActivity.this,
								"请输入购买数量！", false);
					} else {
						// More than six characters is refused, so the largest quantity reaching
						// Integer.parseInt is 999999, well inside int range.
						if (iAmountString.length() > 6) {
							UIHelper.showToast(
									ResturantGoodsDetailActivity.this,
									"单次购买数量过大，请分批购买！", false);
						} else {
							iAmount = Integer.parseInt(iAmountString);
							intent = new Intent(this,
									ResturantConfirmDialogActivity.class);
							// The confirm dialog receives the supplier goods ID, not goodsID from
							// the intent.
							intent.putExtra("iGoodsID",
									goodsDetailEntity.iSupplierGoodsID);
							intent.putExtra("iAmount", iAmount);
							// Request code 3; onActivityResult checks only the result code.
							startActivityForResult(intent, 3);
						}
					}
				}
			} else {
				UIHelper.showToast(ResturantGoodsDetailActivity.this, "用户信息"
						+ MyApplication.user.sCode+",功能不可用!", false);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 opens the shopping cart with stype 1 and finishes this screen, so going
		// back does not return to this item. Any other result leaves the screen open.
		if (resultCode == 3) {
			Intent intent = new Intent(this, ResturantShoppingCarActivity.class);
			intent.putExtra("stype", 1);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
