/*
 * Lets a restaurant user build a purchase request and submit it. Goods are found either by keyword
 * search or by drilling through top categories, a second-level list and a goods grid, and land in
 * the search-result list. From there they are copied into the purchase list that the release tap
 * serializes. Every server call goes through one HttpUtilHelper with an integer tab and shows the
 * progress dialog; successCallback closes the dialog and routes the reply on that tab (0 for the
 * order, 1 to 4 for the constants). Adapters are bound once in initView to the field lists, so
 * handlers change those lists in place and then notify.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantPurchaseAdapter;
import com.ixsario.roucaishen.adapter.ResturantPurchaseGridViewClassicAdapter;
import com.ixsario.roucaishen.adapter.ResturantPurchaseListViewClassicAdapter;
import com.ixsario.roucaishen.adapter.ResturantSearchResultAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantPurchaseGoodsEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceGridViewEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceHonEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceListViewEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceSearchEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.NoScrollListView;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshScrollView;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResturantPurchaseActivity extends BaseActivity implements
		View.OnClickListener, ResturantPurchaseGridViewClassicAdapter.GridviewCallback,
		HttpUtilHelper.HttpUtilHelperCallback,
		ResturantSearchResultAdapter.AddClickCallback, ResturantPurchaseAdapter.delClickCallback {
	/**
	 * Request tags passed to doCommandHttp and matched in successCallback; the order submission
	 * uses tab 0 instead of a named constant.
	 */
	private static final int GET_HON_CLASSIC_DATA = 1;
	private static final int GET_HON_LISTVIEW_CLASSIC_DATA = 2;
	private static final int GET_HON_GRIDVIEW_CLASSIC_DATA = 3;
	private static final int GET_SEARCH_DATA = 4;
	/**
	 * The four form texts are read on the release tap and then concatenated into the order body by
	 * addOrder.
	 */
	private String remarkString;
	private EditText edt_purchase_remark;
	private String contactinfoString;
	private EditText edt_purchase_contactinfo;
	private String addressString;
	private EditText edt_purchase_address;
	private String consigneeString;
	private EditText edt_purchase_consignee;
	private ResturantPurchaseGoodsEntity mResturantPurchaseGoodsEntity;
	/**
	 * Rebuilt from listContent on each release tap: iPID becomes iBigCategoryID and ID becomes
	 * iPlatFormGoodsID, ready for getResources.
	 */
	private List<ResturantPurchaseGoodsEntity> mPurchaseGoodsList = new ArrayList<ResturantPurchaseGoodsEntity>();
	private TextView tv_resturant_search;
	private EditText edt_resturant_purchase;
	private NoScrollListView ns_listview_search_result;
	private PullToRefreshScrollView ptrsv_resturant_purchase;
	/**
	 * Page number sent by getSearchData; pull-down sets it to 1 and pull-up increments it.
	 */
	private int iPageIndex = 1;
	private ResturantPurchaseAdapter adapter;
	private NoScrollListView ns_listview;
	private LinearLayout ll_other;
	private ResturantPurchaseListViewClassicAdapter listAdapter;
	private ListView ns_listview_classic;
	private LinearLayout ll_classic;
	private View line_mid_blue;
	private View line_bottom_blue;
	private ResturantPurchaseGridViewClassicAdapter gridAdapter;
	private GridView ns_gridview_classic;
	private Button tv_settlement_release_order;
	/**
	 * Row index taken from the tapped view's tag and shared by addClick (an index into listSearch)
	 * and delClick (an index into listContent, read again when the dialog is confirmed).
	 */
	private int position;
	/**
	 * ID of the second-level category last tapped in the left list, sent as the id of the goods
	 * request.
	 */
	private int id;
	/**
	 * ID of the top-level category last opened, sent as ipid for the second-level request and
	 * reused as the goods id when that category has no second level.
	 */
	private int ipid;
	private int userID;
	/**
	 * Rows of the goods grid and the second-level list; the adapters hold these same instances, so
	 * they are only cleared and refilled, never reassigned.
	 */
	private List<SupplierPublishPriceGridViewEntity> listSupplierPublishPriceGridView = new ArrayList<SupplierPublishPriceGridViewEntity>();
	private List<SupplierPublishPriceListViewEntity> listSupplierPublishPriceListView = new ArrayList<SupplierPublishPriceListViewEntity>();
	private SupplierPublishPriceGridViewEntity supplierPublishPriceGridViewEntity;
	private SupplierPublishPriceListViewEntity supplierPublishPriceListViewEntity;
	private LinearLayout ll_resturant_purchase_classic;
	/**
	 * Top-level categories, appended to on each GET_HON_CLASSIC_DATA reply and turned into rows by
	 * setClassic.
	 */
	private List<SupplierPublishPriceHonEntity> listSupplierPublishPriceHon = new ArrayList<SupplierPublishPriceHonEntity>();
	private LayoutInflater mInflater;
	private SupplierPublishPriceHonEntity supplierPublishPriceHonEntity;
	private View line_top_blue;
	/**
	 * 1 while the category panel is closed and 0 while it is open; row taps in setClassic toggle
	 * it and gridviewClick resets it to 1.
	 */
	private int clickNum = 1;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private String searchString;
	/**
	 * listSearch holds the rows under the search box (replaced by a search reply, extended by a
	 * grid pick); listContent holds the copies added to the purchase request.
	 */
	private List<SupplierPublishPriceSearchEntity> listSearch = new ArrayList<SupplierPublishPriceSearchEntity>();
	private List<SupplierPublishPriceSearchEntity> listContent = new ArrayList<SupplierPublishPriceSearchEntity>();
	private ResturantSearchResultAdapter searchResultAdapter;
	private SupplierPublishPriceSearchEntity searchEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_resturant_purchase);
		MyApplication.addActivity(this);
		// Views, listeners and the first request are set up only when a user is logged in;
		// otherwise no listener is attached and no request is made.
		if (MyApplication.user != null) {
			userID = MyApplication.user.ID;
			initView();
			getHonClassicData();
		}
	}

	/*
	 * 初始化
	 */
	private void initView() {
		setTitle("发布求购");

		// The activity is passed for both constructor arguments and implements
		// HttpUtilHelperCallback, so every reply comes back to successCallback or errorCallback
		// below.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);

		mInflater = LayoutInflater.from(this);
		edt_resturant_purchase = (EditText) findViewById(R.id.edt_resturant_purchase);
		tv_resturant_search = (TextView) findViewById(R.id.tv_resturant_search);
		tv_resturant_search.setOnClickListener(this);
		ns_listview_search_result = (NoScrollListView) findViewById(R.id.ns_listview_search_result);
		edt_purchase_consignee = (EditText) findViewById(R.id.edt_purchase_consignee);
		edt_purchase_contactinfo = (EditText) findViewById(R.id.edt_purchase_contactinfo);
		edt_purchase_address = (EditText) findViewById(R.id.edt_purchase_address);
		ptrsv_resturant_purchase = (PullToRefreshScrollView) findViewById(R.id.ptrsv_resturant_purchase);
		// Prefills consignee, phone and address from the global session; the release tap reads
		// whatever the fields hold by then.
		edt_purchase_consignee.setText(MyApplication.sOrgName);
		edt_purchase_contactinfo.setText(MyApplication.user.sPhone);
		edt_purchase_address.setText(MyApplication.sAddress);
		edt_purchase_remark = (EditText) findViewById(R.id.edt_purchase_remark);
		ns_listview = (NoScrollListView) findViewById(R.id.ns_listview);
		ll_classic = (LinearLayout) findViewById(R.id.ll_classic);
		ns_listview_classic = (ListView) findViewById(R.id.ns_listview_classic);
		ns_gridview_classic = (GridView) findViewById(R.id.ns_gridview_classic);
		tv_settlement_release_order = (Button) findViewById(R.id.tv_settlement_release_order);
		ll_resturant_purchase_classic = (LinearLayout) findViewById(R.id.ll_resturant_purchase_classic);
		line_top_blue = (View) findViewById(R.id.line_top_blue);
		line_mid_blue = (View) findViewById(R.id.line_mid_blue);
		line_bottom_blue = (View) findViewById(R.id.line_bottom_blue);

		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		ll_other.setOnClickListener(this);
		tv_settlement_release_order.setOnClickListener(this);
		// Each adapter wraps one field list directly, so handlers edit the list and call
		// notifyDataSetChanged rather than creating adapters.
		searchResultAdapter = new ResturantSearchResultAdapter(this, listSearch,
				this);
		ns_listview_search_result.setAdapter(searchResultAdapter);
		adapter = new ResturantPurchaseAdapter(this, listContent, this);
		ns_listview.setAdapter(adapter);
		listAdapter = new ResturantPurchaseListViewClassicAdapter(this,
				listSupplierPublishPriceListView);
		ns_listview_classic.setAdapter(listAdapter);
		gridAdapter = new ResturantPurchaseGridViewClassicAdapter(this, this,
				listSupplierPublishPriceGridView);
		ns_gridview_classic.setAdapter(gridAdapter);

		ptrsv_resturant_purchase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 with an empty list; pull-up asks for the next page,
				// but since the GET_SEARCH_DATA branch clears listSearch first, that page replaces
				// the shown rows rather than extending them.
				iPageIndex = 1;
				listSearch.clear();
				getSearchData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				iPageIndex++;
				getSearchData();
			}

		});
	}

	/*
	 * 分类
	 */
	private void setClassic() {
		// Rows are rebuilt from the whole top-level list each time, one inflated row per entry,
		// with the category ID kept in the view tag for the click handler.
		ll_resturant_purchase_classic.removeAllViews();
		for (int i = 0; i < listSupplierPublishPriceHon.size(); i++) {
			View view = mInflater.inflate(
					R.layout.tmp_resturant_purchase_classic, null);
			TextView tv_tem_purchase_classic = (TextView) view
					.findViewById(R.id.tv_tem_purchase_classic);
			tv_tem_purchase_classic
					.setText(listSupplierPublishPriceHon.get(i).sCategoryName);
			view.setTag(listSupplierPublishPriceHon.get(i).ID);
			ll_resturant_purchase_classic.addView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// clickNum is shared by all rows, so while the panel is open a tap on any row,
					// even another category, only closes it; the next tap opens the tapped
					// category.
					if (clickNum == 1) {
						clickNum = 0;
						// Resets every row before marking the tapped one, so one top-level row at
						// a time shows sky blue with white text.
						for (int i = 0; i < ll_resturant_purchase_classic
								.getChildCount(); i++) {
							ll_resturant_purchase_classic
									.getChildAt(i)
									.findViewById(R.id.ll_classic_item)
									.setBackgroundResource(R.drawable.white);
							((TextView) ll_resturant_purchase_classic
									.getChildAt(i).findViewById(
											R.id.tv_tem_purchase_classic))
									.setTextColor(getResources().getColor(R.color.text_color));

						}
						ipid = (Integer) v.getTag();
						v.findViewById(R.id.ll_classic_item)
								.setBackgroundResource(R.color.skyblue);
						((TextView) (v
								.findViewById(R.id.tv_tem_purchase_classic)))
								.setTextColor(Color.WHITE);
						line_top_blue.setBackgroundResource(R.color.line_grey);
						line_mid_blue.setBackgroundResource(R.color.line_grey);
						line_bottom_blue
								.setBackgroundResource(R.color.line_grey);
						ll_classic.setVisibility(View.VISIBLE);
						ns_listview_classic.setVisibility(View.VISIBLE);
						ns_gridview_classic.setVisibility(View.VISIBLE);
						// Requests the second level for the new ipid; setListViewColor runs at
						// once on the rows currently shown, before the reply refills the list.
						getHonListViewClassicData();
						setListViewColor();
					} else if (clickNum == 0) {
						clickNum = 1;
						ll_classic.setVisibility(View.GONE);
						line_top_blue.setBackgroundResource(R.color.line_grey);
						line_bottom_blue
								.setBackgroundResource(R.color.line_grey);
					}
				}
			});
		}
		// Replaced on each setClassic call; a left-list tap highlights that row, turns the three
		// divider lines sky blue and loads the goods of that second-level ID.
		ns_listview_classic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long rowId) {
				setListViewColor();
				setListViewItemClickColor(itemView);
				line_top_blue.setBackgroundResource(R.color.skyblue);
				line_mid_blue.setBackgroundResource(R.color.skyblue);
				line_bottom_blue.setBackgroundResource(R.color.skyblue);
				id = listSupplierPublishPriceListView.get(itemPosition).ID;
				getHonGridViewClassicData(id);
				setGridViewColor();
			}
		});
	}

	/*
	 * 设置listview item颜色
	 */
	public void setListViewColor() {
		// Walks only the list's current child views, the rows on screen, restoring grey dividers,
		// dark grey text and the plain arrow.
		for (int i = 0; i < ns_listview_classic.getChildCount(); i++) {
			ns_listview_classic.getChildAt(i).findViewById(R.id.grey_line_top)
					.setVisibility(View.VISIBLE);
			ns_listview_classic.getChildAt(i)
					.findViewById(R.id.grey_line_bottom)
					.setVisibility(View.VISIBLE);
			ns_listview_classic.getChildAt(i).findViewById(R.id.blue_line_top)
					.setVisibility(View.GONE);
			ns_listview_classic.getChildAt(i)
					.findViewById(R.id.blue_line_bottom)
					.setVisibility(View.GONE);
			((TextView) ns_listview_classic.getChildAt(i).findViewById(
					R.id.item_listview_name)).setTextColor(0xff4f4f4f);
			((ImageView) ns_listview_classic.getChildAt(i).findViewById(
					R.id.item_listview_right))
					.setImageResource(R.drawable.img_right);
		}
	}

	/*
	 * 设置listview item点击的颜色
	 */
	public void setListViewItemClickColor(View v) {
		// Counterpart of setListViewColor for a single row: blue dividers, blue text and the
		// highlighted arrow.
		v.findViewById(R.id.grey_line_top).setVisibility(View.GONE);
		v.findViewById(R.id.grey_line_bottom).setVisibility(View.GONE);
		v.findViewById(R.id.blue_line_top).setVisibility(View.VISIBLE);
		v.findViewById(R.id.blue_line_bottom).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.item_listview_name))
				.setTextColor(0xff3e91ed);
		((ImageView) v.findViewById(R.id.item_listview_right))
				.setImageResource(R.drawable.img_right_pre);
	}

	/*
	 * 设置gridview item颜色
	 */
	public void setGridViewColor() {
		// Unchecks and greys each grid child view currently shown.
		for (int i = 0; i < ns_gridview_classic.getChildCount(); i++) {
			((CheckBox) ns_gridview_classic.getChildAt(i).findViewById(
					R.id.cb_item_gridview)).setChecked(false);
			((TextView) ns_gridview_classic.getChildAt(i).findViewById(
					R.id.tv_item_gridview)).setTextColor(0xff4f4f4f);
		}
	}

	/*
	 * gridview item 监听接口回调
	 */
	@Override
	public void gridviewClick(int item) {
		// A grid pick closes the category panel and resets the toggle so the next category tap
		// opens it again.
		clickNum = 1;
		ll_classic.setVisibility(View.GONE);
		line_top_blue.setBackgroundResource(R.color.line_grey);
		line_bottom_blue.setBackgroundResource(R.color.line_grey);
		// Copies only category, ID, name and picture into a new search row; the user still adds it
		// to the purchase list from there, and the next search reply clears it.
		searchEntity = new SupplierPublishPriceSearchEntity();
		searchEntity.iPID = listSupplierPublishPriceGridView.get(item).iPID;
		searchEntity.ID = listSupplierPublishPriceGridView.get(item).ID;
		searchEntity.sGoodsName = listSupplierPublishPriceGridView.get(item).sGoodsName;
		searchEntity.sPic = listSupplierPublishPriceGridView.get(item).sPic;
		listSearch.add(searchEntity);
		searchResultAdapter.notifyDataSetChanged();
	}

	/*
	 * 添加到已发布的求购列表接口回调
	 */
	@Override
	public void addClick(View v) {
		// The tag holds this row's index in listSearch. It is saved on the copy as position_sign;
		// delClick finds the search rows by goods ID, as a new search replaces listSearch.
		position = (Integer) v.getTag();
		searchEntity = new SupplierPublishPriceSearchEntity();
		searchEntity.iPID = listSearch.get(position).iPID;
		searchEntity.ID = listSearch.get(position).ID;
		searchEntity.sGoodsName = listSearch.get(position).sGoodsName;
		searchEntity.sPic = listSearch.get(position).sPic;
		searchEntity.iAmount = listSearch.get(position).iAmount;

		// Marks the search row as added, and the button below is made unclickable; delClick clears
		// the flag again by matching goods ID.
		listSearch.get(position).add_sign = 1;
		searchEntity.position_sign = position;
		listContent.add(searchEntity);
		adapter.notifyDataSetChanged();
		((TextView) v.findViewById(R.id.item_resturant_search_result_add))
				.setClickable(false);
	}

	/*
	 * 删除已发布的求购列表接口回调
	 */
	@Override
	public void delClick(View v) {
		// Here the tag indexes listContent; the field is read again inside the confirm handler
		// once the user answers.
		position = (Integer) v.getTag();
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要删除吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears add_sign on every search row with the same goods ID,
								// which also covers duplicates and rows from a newer search whose
								// indexes differ.
								for (SupplierPublishPriceSearchEntity search : listSearch) {
									if (search.ID == listContent.get(position).ID) {
										search.add_sign = 0;
									}
								}
								listContent.remove(position);
								adapter.notifyDataSetChanged();
								searchResultAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		// Runs as soon as the dialog is shown, before the user answers; the confirm handler
		// refreshes both lists again after the removal.
		searchResultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_resturant_search:
			// With no break, a search tap falls into the ll_other case and also closes the
			// category panel. The request uses the current iPageIndex; only a pull-down resets it
			// to 1.
			searchString = edt_resturant_purchase.getText().toString();
			getSearchData();

		case R.id.ll_other:
			ll_classic.setVisibility(View.GONE);
			line_top_blue.setBackgroundResource(R.color.line_grey);
			line_bottom_blue.setBackgroundResource(R.color.line_grey);
			break;

		case R.id.tv_settlement_release_order:
			// Release is blocked unless the global validation flag is set, and blocked with a
			// toast when the account is frozen. Otherwise the form is checked in order: goods
			// chosen, consignee, phone present, phone format, address. The first failing check
			// shows its toast, and only when all pass does addOrder run.
			if (MyApplication.IsPassValidate) {
				if (MyApplication.user.bIsDenyRecive) {
					UIHelper.showToast(ResturantPurchaseActivity.this,
							"账户冻结,请确认收货解冻!", false);
					break;
				} else {
					consigneeString = edt_purchase_consignee.getText()
							.toString();
					contactinfoString = edt_purchase_contactinfo.getText()
							.toString();
					addressString = edt_purchase_address.getText().toString();
					remarkString = edt_purchase_remark.getText().toString();
					// Built fresh from listContent; e.g. two added goods give two entries, which
					// getResources turns into a two-object array.
					mPurchaseGoodsList = new ArrayList<ResturantPurchaseGoodsEntity>();
					for (int i = 0; i < listContent.size(); i++) {
						mResturantPurchaseGoodsEntity = new ResturantPurchaseGoodsEntity();
						mResturantPurchaseGoodsEntity.iBigCategoryID = listContent
								.get(i).iPID;
						mResturantPurchaseGoodsEntity.iPlatFormGoodsID = listContent
								.get(i).ID;
						mResturantPurchaseGoodsEntity.iAmount = listContent
								.get(i).iAmount;
						mPurchaseGoodsList.add(mResturantPurchaseGoodsEntity);
					}
					if (mPurchaseGoodsList != null
							&& mPurchaseGoodsList.size() == 0) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"请选择要发布求购的商品！", false);
					} else if (!Utils.hasText(consigneeString)) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"请填写收货人姓名！", false);
					} else if (!Utils.hasText(contactinfoString)) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"请填写收货人联系方式！", false);
					} else if (!Utils.isValidPhoneNum(contactinfoString)) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"请填写正确的收货人联系方式！", false);
					} else if (!Utils.hasText(addressString)) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"请填写收货人联系地址！", false);
					} else {
						addOrder();
					}
					break;
				}
			} else {
				// Shows the user's sCode in the message when the validation flag is off.
				UIHelper.showToast(this, "用户信息"+ MyApplication.user.sCode + ",功能不可用!",
						false);
				break;
			}
		default:
			break;
		}
	}

	/**
	 * 加载分类
	 */
	public void getHonClassicData() {
		// Sends no input; the reply comes back as GET_HON_CLASSIC_DATA and builds the top-level
		// rows, and either callback closes the dialog.
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetFirst, "",
				ConfigUrl.DoCommand, GET_HON_CLASSIC_DATA);
		dialog.showDialog();
	}

	/**
	 * 加载左边分类
	 */
	public void getHonListViewClassicData() {
		// The body is concatenated with ipid as a quoted string, e.g. ipid 7 gives {"ipid": "7"}.
		String sInput = "{\"ipid\": \"" + ipid
				+ "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetSecond,
				sInput, ConfigUrl.DoCommand, GET_HON_LISTVIEW_CLASSIC_DATA);
		dialog.showDialog();
	}

	/**
	 * 加载右边分类
	 */
	public void getHonGridViewClassicData(int id) {
		// Same shape with the key id; called with a second-level ID from the left list, or with
		// ipid when a top category has no second level.
		String sInput = "{\"id\": \"" + id
				+ "\"}";
		utilHelper.doCommandHttp(false,
				ConfigUrl.SupplierGoods_GetGoods, sInput,
				ConfigUrl.DoCommand, GET_HON_GRIDVIEW_CLASSIC_DATA);
		dialog.showDialog();
	}
	
	/**
	 * 发布求购
	 */
	public void addOrder() {
		// Text fields pass through escapeJson so typed quotes or backslashes keep the body valid
		// JSON; userID goes in as a quoted number and Item is the raw array from getResources. Tab
		// 0 routes the reply to the order branch.
		String sInput = "{\"sConsignee\": \"" + escapeJson(consigneeString)
				+ "\",\"sContactPhone\": \"" + escapeJson(contactinfoString)
				+ "\",\"sAddress\": \"" + escapeJson(addressString)
				+ "\",\"iClientID\": \"" + userID
				+ "\",\"sDemo\": \"" + escapeJson(remarkString)
				+ "\",\"Item\":"
				+ getResources(mPurchaseGoodsList)
				+ "}";
		utilHelper.doCommandHttp(false, ConfigUrl.Order_GrabOrder, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	/**
	 * 加载求购列表
	 */
	public void getSearchData() {
		// The page size is fixed at 10, matching the length check in the GET_SEARCH_DATA branch.
		String sInput = "{\"sGoodsName\": \"" + escapeJson(searchString)
				+ "\",\"iPageIndex\": \"" + iPageIndex
				+ "\",\"iPageSize\": \"10\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Purchase_GetList, sInput,
				ConfigUrl.DoCommand, GET_SEARCH_DATA);
		dialog.showDialog();
	}

	/**
	 * 转义用户输入，使其可安全放入 JSON 字符串的引号之间
	 */
	private String escapeJson(String value) {
		// JSONObject.quote returns the escaped text wrapped in double quotes, which are then cut
		// off; e.g. a"b becomes "a\"b" and then a\"b. String.valueOf turns a null value into the
		// text null, so a pull before any search tap sends that as the goods name.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void successCallback(int tab, String json) {
		// Closing first means the dialog goes away even when parsing below fails.
		dialog.closeDialog();
		switch (tab) {

		// On success the server message is toasted and ResturantOrderActivity replaces this
		// screen; on failure only the message is shown. A missing message key lands in the catch,
		// which skips both the toast and the navigation.
		case 0:
			if (UtilJSONHelper.isSuccess(json)) {
				String sMessage = "";
				try {
					sMessage = new JSONObject(json).getString("message");
					UIHelper.showToast(ResturantPurchaseActivity.this, sMessage, false);
					Intent order = new Intent(ResturantPurchaseActivity.this,
							ResturantOrderActivity.class);
					startActivity(order);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String sMessage = "";
				try {
					sMessage = new JSONObject(json).getString("message");
					UIHelper.showToast(ResturantPurchaseActivity.this, sMessage,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case GET_HON_CLASSIC_DATA:
			try {
				// The top-level and search replies use the key rows, the second-level and goods
				// replies use Rows; any parse error is swallowed and skips the rest of the branch,
				// here including setClassic.
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("rows");
				int length = jArray.length();
				for (int i = 0; i < length; i++) {
					supplierPublishPriceHonEntity = new SupplierPublishPriceHonEntity();
					JSONObject jsonObject2 = jArray.getJSONObject(i);
					supplierPublishPriceHonEntity.iPID = jsonObject2
							.getInt("iPID");
					supplierPublishPriceHonEntity.sCategoryName = jsonObject2
							.getString("sCategoryName");
					supplierPublishPriceHonEntity.ID = jsonObject2
							.getInt("ID");
					// Appended without clearing, then setClassic rebuilds all rows from the
					// accumulated list.
					listSupplierPublishPriceHon
							.add(supplierPublishPriceHonEntity);
				}
				setClassic();
			} catch (Exception e) {

			}
			break;

		case GET_HON_LISTVIEW_CLASSIC_DATA:
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("Rows");
				// Clearing the grid list drops the previously shown goods, though the grid redraws
				// only when gridAdapter is next notified.
				listSupplierPublishPriceListView.clear();
				listSupplierPublishPriceGridView.clear();

				int length = jArray.length();
				// A top category without a second level keeps the panel visible and requests its
				// goods straight away with ipid as the id.
				if (length == 0) {
					ll_classic.setVisibility(View.GONE);
					ll_classic.setVisibility(View.VISIBLE);
					ns_listview_classic.setVisibility(View.VISIBLE);
					ns_gridview_classic.setVisibility(View.VISIBLE);

					getHonGridViewClassicData(ipid);
				}

				for (int i = 0; i < length; i++) {
					supplierPublishPriceListViewEntity = new SupplierPublishPriceListViewEntity();
					JSONObject jsonObject2 = jArray.getJSONObject(i);
					supplierPublishPriceListViewEntity.iPID = jsonObject2
							.getInt("iPID");
					supplierPublishPriceListViewEntity.ID = jsonObject2
							.getInt("ID");
					supplierPublishPriceListViewEntity.sCategoryName = jsonObject2
							.getString("sCategoryName");
					listSupplierPublishPriceListView
							.add(supplierPublishPriceListViewEntity);
				}
				listAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			break;

		case GET_HON_GRIDVIEW_CLASSIC_DATA:
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("Rows");
				listSupplierPublishPriceGridView.clear();
				int length = jArray.length();
				// An empty reply toasts that there are no goods, and the notify below shows an
				// empty grid.
				if (length == 0) {
					UIHelper.showToast(ResturantPurchaseActivity.this,
							"没有相应的商品！", false);
				}
				for (int i = 0; i < length; i++) {
					supplierPublishPriceGridViewEntity = new SupplierPublishPriceGridViewEntity();
					JSONObject jsonObject2 = jArray.getJSONObject(i);

					supplierPublishPriceGridViewEntity.iCID = jsonObject2
							.getInt("iCID");
					supplierPublishPriceGridViewEntity.iPID = jsonObject2
							.getInt("iPID");
					supplierPublishPriceGridViewEntity.ID = jsonObject2
							.getInt("ID");
					supplierPublishPriceGridViewEntity.sGoodsName = jsonObject2
							.getString("sGoodsName");
					supplierPublishPriceGridViewEntity.sPic = jsonObject2
							.getString("sPic");
					listSupplierPublishPriceGridView
							.add(supplierPublishPriceGridViewEntity);
				}
				gridAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			break;

		case GET_SEARCH_DATA:
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jArray = jsonObject.getJSONArray("rows");
				// Each reply replaces listSearch, which also drops rows added from the grid and
				// the add_sign flags of earlier rows.
				listSearch.clear();
				int length = jArray.length();
				for (int i = 0; i < length; i++) {
					searchEntity = new SupplierPublishPriceSearchEntity();
					JSONObject jo = jArray.getJSONObject(i);
					searchEntity.sGoodsName = jo.getString("sGoodsName");
					searchEntity.ID = jo.getInt("ID");
					searchEntity.iCID = jo.getInt("iCID");
					searchEntity.sGoodsNo = jo.getString("sGoodsNo");
					searchEntity.dInsertTime = jo.getString("dInsertTime");
					searchEntity.sPic = jo.getString("sPic");
					searchEntity.iPID = jo.getInt("iPID");
					listSearch.add(searchEntity);
				}
				// With a page size of 10, any reply of at most 10 rows counts as the end: 0 rows
				// toast not found, 1 to 10 toast all loaded, so a full page of exactly 10 also
				// shows the all-loaded toast.
				if (length <= 10) {
					if (length == 0) {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"未查找到商品", false);
					} else {
						UIHelper.showToast(ResturantPurchaseActivity.this,
								"已加载完", false);
					}
				}
				// Ends the pull-to-refresh animation; a parse error above skips this call.
				ptrsv_resturant_purchase.onRefreshComplete();
				searchResultAdapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			break;

		}
	}

	@Override
	public void errorCallback(int tab) {
		// Only closes the dialog; the lists, refresh state and form are left as they were.
		dialog.closeDialog();
	}

	/**
	 * Overload with a list parameter, separate from the no-argument Activity.getResources used for
	 * colours above. It builds the Item array by concatenation with a comma after every object but
	 * the last, e.g. two entries give [{...},{...}] and an empty list gives []. Each number is
	 * written as a quoted string.
	 */
	public String getResources(List<ResturantPurchaseGoodsEntity> list) {
		String result = new String();
		String sTemp = new String();
		for (int i = 0; i < list.size(); i++) {
			if (i < list.size() - 1) {
				sTemp = "{\"iBigCategoryID\": \""
						+ list.get(i).iBigCategoryID
						+ "\",\"iPlatFormGoodsID\": \""
						+ list.get(i).iPlatFormGoodsID
						+ "\",\"iAmount\": \"" + list.get(i).iAmount
						+ "\"}"
						+ ",";
			} else {
				sTemp = "{\"iBigCategoryID\": \""
						+ list.get(i).iBigCategoryID
						+ "\",\"iPlatFormGoodsID\": \""
						+ list.get(i).iPlatFormGoodsID
						+ "\",\"iAmount\": \"" + list.get(i).iAmount
						+ "\"}";
			}
			result = result + sTemp;
		}
		result = "[" + result + "]";
		return result;
	}
}
