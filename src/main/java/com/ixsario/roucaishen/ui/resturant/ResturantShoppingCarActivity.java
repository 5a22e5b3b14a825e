/*
 * Shows the current user's restaurant shopping cart, grouped by supplier, and lets the user select
 * groups, edit quantities, delete items and go on to settlement. Every cart request goes through
 * HttpUtilHelper with a tab number, and successCallback switches on that number to decide how the
 * reply is handled. A list reply rebuilds mShoppingCarList, installs a new adapter and resets the
 * totals. The adapter reports checkbox, edit and delete clicks back through the implemented
 * callbacks, which change mShoppingCarList and either recompute the totals on the device or send a
 * request whose success reloads the list. onResume clears sCartId and reloads the cart each time
 * the screen returns.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantShoppingCarAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantShoppingCarGoodsEntity;
import com.ixsario.roucaishen.entity.ResturantShoppingCarListEntity;
import com.ixsario.roucaishen.entity.ResturantShoppingCarPayEntity;
import com.ixsario.roucaishen.interfaces.ShoppingCarChekBoxCallback;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, the callback target for HttpUtilHelper replies,
 * and the receiver of the adapter's checkbox, edit and delete callbacks.
 */
public class ResturantShoppingCarActivity extends Activity implements View.OnClickListener,
		HttpUtilHelper.HttpUtilHelperCallback, ShoppingCarChekBoxCallback, ResturantShoppingCarAdapter.ClickCallback {

	@ViewInject(R.id.shopping_title_return_img)
	private ImageView return_img;
	@ViewInject(R.id.shopping_title)
	private TextView shopping_title;
	@ViewInject(R.id.shopping_title_right)
	private TextView shopping_title_right;
	@ViewInject(R.id.cb_shopping_car_check_all)
	private CheckBox cb_shopping_car_check_all; // 全选
	@ViewInject(R.id.tv_shopping_car_total_num)
	private TextView tv_shopping_car_total_num; // 总金额
	@ViewInject(R.id.btn_shopping_car_settlement)
	private Button btn_shopping_car_settlement; // 结算
	@ViewInject(R.id.pull_lv_shopping_carlist)
	private PullToRefreshListView ptrList; // 购物车列表
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata; // 无数据

	/**
	 * Scratch entities that successCallback reassigns for each parsed group and goods item.
	 */
	private ResturantShoppingCarListEntity mResturantShoppingCarListEntity;
	private ResturantShoppingCarGoodsEntity mResturantShoppingCarGoodsEntity;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;

	/**
	 * Tab codes passed to HttpUtilHelper and matched in successCallback; they must stay distinct
	 * from the tabs 0 (list) and 1 (payOrder).
	 */
	private static final int EDITCART = 100;
	public static final int DEL_DATA = 5;
	/**
	 * Time of the last back press that showed the exit toast, used by onKeyDown.
	 */
	private long exitTime = 0;
	/**
	 * The float running total is formatted into the string totalPric; totalNum holds an item
	 * count.
	 */
	private float totalPricDF = 0; // 全部总金额
	private String totalPric = "0"; // 全部总金额
	private int totalNum = 0; // 全部总个数

	/* 数据 */
	private List<ResturantShoppingCarListEntity> mShoppingCarList; // 购物车数据全部
	private List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList; // 商品数据
	private ResturantShoppingCarAdapter shoppingCarAdapter;
	private int userID;
	/**
	 * Mirrors the select-all checkbox; checkAll reads it to decide whether to select or clear.
	 */
	private boolean isChecked;
	/**
	 * onClick sets this to 0 before calling checkAll, and checkAll clears the selection only when
	 * it is 0.
	 */
	private int itemCheckStata;
	/**
	 * Sent unchanged as the "iState" extra to the settlement screen; the code here only ever holds
	 * 0.
	 */
	private int iState = 0;
	/**
	 * Comma-separated cart IDs built on a settlement click; onResume resets it to "".
	 */
	private String sCartId = "";

	private int position;
	private int carID;

	private int stype;// 为 1 时显示返回按钮，否则按返回键退出程序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_car);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		stype = getIntent().getIntExtra("stype", 0);
		// initView runs only with a logged-in user; otherwise utilHelper stays null, and onResume
		// retries initView once a user exists.
		if (MyApplication.user != null) {
			userID = MyApplication.user.ID;
			initView();
		}
	}

	/**
	 * initView 初始化view
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		shopping_title.setText("购物车");
		shopping_title_right.setText("继续购物");
		return_img.setOnClickListener(this);
		shopping_title_right.setOnClickListener(this);
		// INVISIBLE hides the return image but keeps its layout space; without stype 1 the back
		// key follows the double-press exit in onKeyDown instead.
		if (stype != 1) {
			return_img.setVisibility(View.INVISIBLE);
		}
		// Passing this as the callback routes every reply to successCallback or errorCallback.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mShoppingCarList = new ArrayList<ResturantShoppingCarListEntity>();
		btn_shopping_car_settlement.setOnClickListener(this);
		cb_shopping_car_check_all.setOnClickListener(this);
	}

	/*
	 * 全选和全不选
	 */
	public void checkAll() {
		// Toggles every group's isChecked, then checkBoxCallBack(0) recomputes the totals (the
		// argument is not read). It needs shoppingCarAdapter, which exists only after a list load.
		// If isChecked is false, all groups are selected; if it is true and itemCheckStata is 0,
		// all are cleared; otherwise the view is only refreshed.
		if (mShoppingCarList != null) {
			int length = mShoppingCarList.size();
			if (!isChecked) {
				for (int i = 0; i < length; i++) {
					mShoppingCarList.get(i).isChecked = true;
				}
				isChecked = true;
				shoppingCarAdapter.notifyDataSetChanged();
				checkBoxCallBack(0);
			} else {
				if (itemCheckStata == 0) {
					for (int i = 0; i < length; i++) {
						mShoppingCarList.get(i).isChecked = false;
					}
					isChecked = false;
					shoppingCarAdapter.notifyDataSetChanged();
					checkBoxCallBack(0);
				} else {
					shoppingCarAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_title_return_img:
			this.finish();
			break;
		case R.id.shopping_title_right: // 继续购物
			UIHelper.startIntent(this, ResturantQuickOrderActivity.class);
			break;
		case R.id.cb_shopping_car_check_all: // 全选
			itemCheckStata = 0;
			checkAll();
			break;
		case R.id.btn_shopping_car_settlement: // 结算
			// Appends "id," for every goods item in each checked group; for example, one checked
			// group with carts 12 and 15 gives "12,15,".
			if (mShoppingCarList != null) {
				int length = mShoppingCarList.size();
				for (int i = 0; i < length; i++) {
					if (mShoppingCarList.get(i).isChecked) {
						int length1 = mShoppingCarList.get(i).mShoppingCarGoodsList.size();
						for (int j = 0; j < length1; j++) {
							sCartId += mShoppingCarList.get(i).mShoppingCarGoodsList.get(j).iCartID + ",";
						}
					}
				}
			}
			// MyApplication.user is dereferenced in both branches, so a logged-in user is assumed
			// here.
			if (MyApplication.IsPassValidate) {
				if (MyApplication.user.bIsDenyRecive) {
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);
				} else {
					// When Utils.hasText returns true, the trailing comma is cut, turning "12,15,"
					// into "12,15". The same check then decides whether the settlement screen
					// opens.
					if(Utils.hasText(sCartId))
					{
						sCartId = sCartId.substring(0, sCartId.lastIndexOf(","));
					}
					// After trimming, an empty string means no checked group had goods, so a toast
					// appears instead of navigation.
					if(Utils.hasText(sCartId))
					{
						Intent intent_su = new Intent(this, ResturantSettlementActivity.class);
						intent_su.putExtra("iState", iState);
						intent_su.putExtra("sCartId", sCartId);
						startActivity(intent_su);
					}else{	
						UIHelper.showToast(this, "请选择要结算的商品!", false);
					}
				}
			} else {
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// keyCode 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. A press at t=0 shows the toast, a
		// press at t=1500 ms exits the app, and one at t=2500 ms shows the toast again. Returning
		// true consumes the key, so the activity is not finished.
		if ((this.stype != 1) && (keyCode == 4) && (event.getAction() == 0)) {
			if (System.currentTimeMillis() - this.exitTime > 2000L) {
				UIHelper.showToast(this, "再按一次退出程序", false);
				this.exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}


	/**
	 * 编辑购物车商品
	 */
	public void payOrder(String Param) {
		// Tab 1 sends the reply to case 1 of successCallback, which opens settlement on success.
		utilHelper.webServiceHttp(false, Param, ConfigUrl.EditCart, 1);
		this.dialog.showDialog();
	}
	// 获取购物车列表数据
	public void getShoppingCarListData() {
		// The user ID is sent as a JSON string with an empty sCartId; tab 0 makes successCallback
		// rebuild the whole list.
		String param = "{\"ID\": \"" + userID + "\",\"sCartId\": \"\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Cart_GetListTotalByID, param, ConfigUrl.DoCommand, 0);
		this.dialog.showDialog();
	}

	/**
	 * 提交编辑的数据
	 */
	public void getEditNumData(List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsGetEntity) {
		// Builds {"Rows":[...]} by concatenation, and only the last element closes the array and
		// object. Two items give {"Rows":[{...},{...}]}. sDemo and bIsDeleted are written as
		// quoted strings, the numbers unquoted. A null list sends nothing.
		String pram = "{\"Rows\":[";
		if (mShoppingCarGoodsGetEntity != null) {
			int length = mShoppingCarGoodsGetEntity.size();
			for (int i = 0; i < length; i++) {
				if (i == length - 1) {// 如果是最后一条就不加，
					pram += "{\"ID\":" + mShoppingCarGoodsGetEntity.get(i).iCartID + ",\"iGoodsID\":"
							+ mShoppingCarGoodsGetEntity.get(i).iGoodsID + ",\"iAmount\":"
							+ mShoppingCarGoodsGetEntity.get(i).iAmount + ",\"iClientID\":"
							+ mShoppingCarGoodsGetEntity.get(i).iClientID + ",\"sDemo\":\""
							+ mShoppingCarGoodsGetEntity.get(i).sDemo + "\",\"bIsDeleted\":\""
							+ mShoppingCarGoodsGetEntity.get(i).bIsDeleted + "\"}]}";
				} else {
					pram += "{\"ID\":" + mShoppingCarGoodsGetEntity.get(i).iCartID + ",\"iGoodsID\":"
							+ mShoppingCarGoodsGetEntity.get(i).iGoodsID + ",\"iAmount\":"
							+ mShoppingCarGoodsGetEntity.get(i).iAmount + ",\"iClientID\":"
							+ mShoppingCarGoodsGetEntity.get(i).iClientID + ",\"sDemo\":\""
							+ mShoppingCarGoodsGetEntity.get(i).sDemo + "\",\"bIsDeleted\":\""
							+ mShoppingCarGoodsGetEntity.get(i).bIsDeleted + "\"},";
				}
			}
			// Tab EDITCART makes the success reply reload the cart; no progress dialog is shown
			// for this request.
			utilHelper.webServiceHttp(false, pram, ConfigUrl.EditCart,EDITCART);
		}
	}
	@Override
	public void DelClick(int item, View v) {
		// Here the view tag is the goods index within group item, which selects the cart ID to
		// delete.
		position = (Integer) (v.getTag());
		carID =  mShoppingCarList.get(item).mShoppingCarGoodsList.get(position).iCartID;
		DelData(carID);
	}
	
	
	/**
	 * 提交删除的数据
	 */
	public void DelData(int CartID) {
		// The ID goes as a JSON string under tab DEL_DATA, whose success shows the server message
		// and reloads.
		String pram = "{\"ID\": \"" + CartID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Cart_Delete, pram, ConfigUrl.DoCommand,DEL_DATA);
		this.dialog.showDialog();
		
	}
	
	@Override
	public void successCallback(int tab, String result) {
		// The progress dialog is closed before any tab-specific handling.
		dialog.closeDialog();
		switch (tab) {
		case 0: // 返回购物车列表
			try {
				// Totals are reset before parsing so that a reload does not add onto the previous
				// sums.
				totalNum = 0;
				totalPricDF = 0;
				totalPric="0";
				mShoppingCarList.clear();
				JSONObject jsonObject = new JSONObject(result);
				// Each row needs a totalItem object and a listItem array. A missing key throws
				// JSONException partway through, leaving mShoppingCarList partly filled and the
				// old adapter and totals in place.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					JSONObject totalItem = jsonObject2.getJSONObject("totalItem");
					mShoppingCarGoodsList = new ArrayList<ResturantShoppingCarGoodsEntity>();
					mResturantShoppingCarListEntity = new ResturantShoppingCarListEntity();
					mResturantShoppingCarListEntity.sName = totalItem.getString("sName");
					mResturantShoppingCarListEntity.TotalMoney = totalItem.getDouble("TotalMoney");
					mResturantShoppingCarListEntity.TotalNumber = totalItem.getInt("TotalNumber");
					mResturantShoppingCarListEntity.iSupplierID = totalItem.getInt("iSupplierID");
					mResturantShoppingCarListEntity.iFreight = totalItem.getDouble("iFreight");
					mResturantShoppingCarListEntity.dLimitJin = totalItem.getInt("dLimitJin");
					// Every loaded group starts selected, matching the select-all state set after
					// parsing.
					mResturantShoppingCarListEntity.isChecked = true;
					//计算结算总金额
					totalPricDF += mResturantShoppingCarListEntity.TotalMoney;
					//计算结算总数量
					totalNum += mResturantShoppingCarListEntity.TotalNumber;
					totalPric= Utils.setTwocount(totalPricDF);
					JSONArray listItem = jsonObject2.getJSONArray("listItem");
					mShoppingCarGoodsList.clear();
					int len = listItem.length();
					for (int j = 0; j < len; j++) {
						JSONObject listItemObj = listItem.getJSONObject(j);
						mResturantShoppingCarGoodsEntity = new ResturantShoppingCarGoodsEntity();
						mResturantShoppingCarGoodsEntity.sGoodsName = listItemObj.getString("sGoodsName");
						mResturantShoppingCarGoodsEntity.dPrice = listItemObj.getDouble("dPrice");
						mResturantShoppingCarGoodsEntity.iAmount = listItemObj.getInt("iAmount");
						mResturantShoppingCarGoodsEntity.sPic = listItemObj.getString("sPic");
						mResturantShoppingCarGoodsEntity.iGoodsID = listItemObj.getInt("iGoodsID");
						mResturantShoppingCarGoodsEntity.iCartID = listItemObj.getInt("iCartID");
						// Flag 0 means the item is not in edit mode; editClick toggles it to 1 and
						// back.
						mResturantShoppingCarGoodsEntity.flag = 0;
						mShoppingCarGoodsList.add(mResturantShoppingCarGoodsEntity);
						mResturantShoppingCarListEntity.mShoppingCarGoodsList = mShoppingCarGoodsList;
					}
					mShoppingCarList.add(mResturantShoppingCarListEntity);
				}
				// The no-data and list views are switched on every load. The loaded toast shows
				// only when 10 or fewer groups arrive.
				if (mShoppingCarList != null && mShoppingCarList.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					ptrList.setVisibility(View.GONE);
					UIHelper.showToast(this, "暂无购买商品", false);
				} else {
					rl_nodata.setVisibility(View.GONE);
					ptrList.setVisibility(View.VISIBLE);
					if(length <= 10){
						UIHelper.showToast(this, "已加载完", false);
					}
				}
				// A new adapter is created on every load, with this as both the checkbox and click
				// callback.
				shoppingCarAdapter = new ResturantShoppingCarAdapter(this, mShoppingCarList, this, this);
				ptrList.setAdapter(shoppingCarAdapter);
				tv_shopping_car_total_num.setText("￥" + Utils.setTwocount(totalPricDF));
				btn_shopping_car_settlement.setText("结算(" + totalNum + ")");
				isChecked = true;
				cb_shopping_car_check_all.setChecked(isChecked);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DEL_DATA: 
			try {
				// A reply without "message" or with bad JSON is swallowed silently, so no reload
				// happens.
				JSONObject object = new JSONObject(result);
				String stateStr = object.getString("message");
				UIHelper.showToast(this, stateStr, false);
				mShoppingCarList.clear();
				getShoppingCarListData();
			} catch (Exception e) {
			}
			break;
		case EDITCART: 
			try {
				JSONObject object = new JSONObject(result);
				String stateStr = object.getString("message");
				UIHelper.showToast(this, stateStr, false);
				mShoppingCarList.clear();
				getShoppingCarListData();
			} catch (Exception e) {
			}
			break;
		case 1: // 返回购物车订单是否成功
			// On success, the settlement screen is opened without the iState and sCartId extras
			// that onClick sends.
			if (UtilJSONHelper.isSuccess(result)) {
				try {
					JSONObject object = new JSONObject(result);
					String stateStr = object.getString("message");			
					UIHelper.showToast(this, stateStr, false);
					UIHelper.startIntent(this, ResturantSettlementActivity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String stateStr = object.getString("message");
					UIHelper.showToast(this, stateStr, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	// 编辑数量
	@Override
	public void editClick(View v) {
		// Here the view tag is the group index, unlike DelClick, where it indexes goods.
		position = (Integer) (v.getTag());
		if (mShoppingCarList == null || mShoppingCarList.size() <= position) {
			return;
		}
		int len = mShoppingCarList.get(position).mShoppingCarGoodsList.size();
		// Each item's flag is toggled separately. From 0 it goes to edit mode and the label shows
		// "完成". From 1 with iAmount above 0 it leaves edit mode and sends the whole group, so a
		// group of 3 valid items makes 3 getEditNumData calls. Items with iAmount of 0 or less
		// only show the quantity toast.
		for (int i = 0; i < len; i++) {
			if (mShoppingCarList.get(position).mShoppingCarGoodsList.get(i).flag == 0) {
				mShoppingCarList.get(position).mShoppingCarGoodsList.get(i).flag = 1;
				((LinearLayout) v.findViewById(R.id.ll_item_shopping_car_edit))
						.setBackgroundResource(R.drawable.textview_blue_stroke_style);
				((TextView) v.findViewById(R.id.tv_item_shopping_car_edit)).setText("完成");
				((TextView) v.findViewById(R.id.tv_item_shopping_car_edit)).setTextColor(0xff3f92ee);
			} else if (mShoppingCarList.get(position).mShoppingCarGoodsList.get(i).flag == 1
					&& mShoppingCarList.get(position).mShoppingCarGoodsList.get(i).iAmount > 0) {
				mShoppingCarList.get(position).mShoppingCarGoodsList.get(i).flag = 0;
				((LinearLayout) v.findViewById(R.id.ll_item_shopping_car_edit))
						.setBackgroundResource(R.drawable.shape_bg_box_no_solid);
				((TextView) v.findViewById(R.id.tv_item_shopping_car_edit)).setText("编辑");
				((TextView) v.findViewById(R.id.tv_item_shopping_car_edit)).setTextColor(0xff3e3e3e);
				getEditNumData(mShoppingCarList.get(position).mShoppingCarGoodsList);
			} else {
				UIHelper.showToast(this, "请输入正确的数量", false);
			}
		}
		shoppingCarAdapter.notifyDataSetChanged();
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}

	@Override
	public void checkBoxCallBack(int position) {
		// Recomputes the totals from the checked groups. A checked group holding 2.5×4 and 3×1
		// gives 13.00 and a count of 2 (entries, not quantities). Any unchecked group clears
		// select-all. len counts checked groups and can equal the size only at the last iteration,
		// which then sets select-all. An empty list yields 0.00 and 0 and leaves the checkbox
		// untouched.
		if(mShoppingCarList != null){
			totalNum = 0;
			totalPricDF = 0;
			int len = 0;
			int length = mShoppingCarList.size();
			for (int i = 0; i < length; i++) {
				if (mShoppingCarList.get(i).isChecked) {// 备注：这个计算也可以用布尔值或者变量计算
					for (int j = 0; j < mShoppingCarList.get(i).mShoppingCarGoodsList.size(); j++) {
						totalPricDF += mShoppingCarList.get(i).mShoppingCarGoodsList.get(j).dPrice
								* mShoppingCarList.get(i).mShoppingCarGoodsList.get(j).iAmount;
						totalNum += 1;
					}
					len += 1;
				} else {
					isChecked = false;
					cb_shopping_car_check_all.setChecked(isChecked);
				}
				if (len == mShoppingCarList.size()) {// 只要里面判断一直是true就是全选
					cb_shopping_car_check_all.setChecked(true);
					isChecked=true;
				}
			}
			// At least one integer digit and exactly two decimals, so 13 becomes "13.00" and 0.5
			// becomes "0.50".
			DecimalFormat df = new DecimalFormat("######0.00");
			totalPric= df.format(totalPricDF);
			tv_shopping_car_total_num.setText("￥" + totalPric);
			btn_shopping_car_settlement.setText("结算(" + totalNum + ")");
		}
	}

	/**
	 * 要支付的数据
	 */
	public String getResources(List<ResturantShoppingCarPayEntity> list) {
		// Overloads Activity.getResources() with a list parameter. It joins the entries into a
		// JSON array with every value quoted; an empty list returns "[]".
		String str = new String();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (i < list.size() - 1) {
				str = str + "{\"ID\": \"" + list.get(i).ID + "\",\"iGoodsID\": \"" + list.get(i).iGoodsID
						+ "\",\"iAmount\": \"" + list.get(i).iAmount + "\",\"iClientID\": \"" + list.get(i).iClientID
						+ "\",\"sDemo\": \"" + list.get(i).sDemo + "\",\"bIsDeleted\": \"" + list.get(i).bIsDeleted
						+ "\"}," + "";
			} else {
				str = str + "{\"ID\": \"" + list.get(i).ID + "\",\"iGoodsID\": \"" + list.get(i).iGoodsID
						+ "\",\"iAmount\": \"" + list.get(i).iAmount + "\",\"iClientID\": \"" + list.get(i).iClientID
						+ "\",\"sDemo\": \"" + list.get(i).sDemo + "\",\"bIsDeleted\": \"" + list.get(i).bIsDeleted
						+ "\"}" + "";
			}
		}
		return "[" + str + "]";
	}

	@Override
	protected void onResume() {
		// initView runs here if onCreate skipped it for lack of a user. Clearing sCartId keeps IDs
		// from an earlier settlement click out of the next one, and the cart is reloaded on every
		// resume.
		if (MyApplication.user != null) {
			userID = MyApplication.user.ID;
			if (utilHelper == null) {
				initView();
			}
			sCartId = "";
			getShoppingCarListData();
		}
		super.onResume();
	}

	

}
