/*
 * Shows a restaurant quick-order screen: a goods list paged by pull-up, filled from a default
 * listing, a name search, a price sort, or a two-level category picker whose leaf items start a
 * search. Every request goes through one HttpUtilHelper with an integer tag. successCallback or
 * errorCallback then switches on that tag to parse the JSON into entity lists and refresh the
 * matching adapter. Every mode writes into one shared goods list, clearing it before its first
 * page and appending after that. stateNum records which mode sent the last request, so a pull-up
 * asks for the next page of that mode. A separate cart-total request fills the item count and
 * price footer, and the settlement button opens the shopping cart.
 */
package com.ixsario.roucaishen.ui.resturant;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantPurchaseGridViewClassicAdapter;
import com.ixsario.roucaishen.adapter.ResturantPurchaseListViewClassicAdapter;
import com.ixsario.roucaishen.adapter.ResturantQuickOrderAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierDetailEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceGridViewEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceHonEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceListViewEntity;
import com.ixsario.roucaishen.interfaces.ListViewItemCallback;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, the category grid's item callback, the HTTP result callback
 * and the goods adapter's item callback, so every state change on this screen passes through
 * methods of this one class.
 */
public class ResturantQuickOrderActivity extends BaseActivity implements View.OnClickListener,
		ResturantPurchaseGridViewClassicAdapter.GridviewCallback, HttpUtilHelper.HttpUtilHelperCallback,
		ListViewItemCallback {

	/**
	 * Injected by ViewUtils.inject in onCreate; shown in place of the goods list when a final
	 * short page leaves that list empty.
	 */
	@ViewInject(R.id.rl_nodata)
	private RelativeLayout rl_nodata;

	private LayoutInflater mInflater;
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	private EditText edt_resturant_quick_order_search;
	private TextView tv_resturant_quick_order_search;
	private TextView tv_quick_order_num;
	private TextView tv_quick_order_total_price_num;
	private LinearLayout ll_classic_visib;
	private LinearLayout ll_resturant_quick_order_price_sort;
	private LinearLayout ll_resturant_quick_order_classic;
	private LinearLayout quick_order_line_bottom__ll;
	private ListView lv_quick_order_classic;
	private GridView gv_quick_order_classic;
	private Button btn_quick_order_settlement;
	private View quick_order_line_Top_blue;
	private View quick_order_line_mid_blue;
	private View quick_order_line_bottom_gray;
	private View quick_order_line_bottom_blue;

	private ResturantPurchaseListViewClassicAdapter listAdapter;
	private ResturantPurchaseGridViewClassicAdapter gridAdapter;
	private ResturantQuickOrderAdapter adapter;
	private PullToRefreshListView ns_quick_order_listview;

	/**
	 * Backing list of the pull-to-refresh goods adapter. Every loading path appends parsed rows
	 * here, and every path that starts a new query clears it before asking for page 1, so the
	 * notifyDataSetChanged after parsing is what puts the result on screen.
	 */
	private List<SupplierDetailEntity> listSupplierDetail = new ArrayList<SupplierDetailEntity>();
	/**
	 * First-level categories; only ever appended to, filled from the first-level request made in
	 * onCreate.
	 */
	private List<SupplierPublishPriceHonEntity> listSupplierPublishPriceHon = new ArrayList<SupplierPublishPriceHonEntity>();
	/**
	 * Second-level categories behind lv_quick_order_classic; cleared and refilled on each
	 * second-level response.
	 */
	private List<SupplierPublishPriceListViewEntity> listSupplierPublishPriceListView = new ArrayList<SupplierPublishPriceListViewEntity>();
	/**
	 * Goods names behind the category grid; cleared at the start of each second-level and grid
	 * response, so the grid shows only the latest category.
	 */
	private List<SupplierPublishPriceGridViewEntity> listSupplierPublishPriceGridView = new ArrayList<SupplierPublishPriceGridViewEntity>();

	/**
	 * Scratch references reused while parsing; each loop pass assigns a fresh object before adding
	 * it, so rows already in a list are not overwritten.
	 */
	private SupplierPublishPriceHonEntity supplierPublishPriceHonEntity;
	private SupplierPublishPriceListViewEntity supplierPublishPriceListViewEntity;
	private SupplierPublishPriceGridViewEntity supplierPublishPriceGridViewEntity;
	private SupplierDetailEntity supplierDetailEntity;

	/**
	 * Mode of the last paged request: 1 main list, 2 search, 3 price sort, 4 second-level
	 * category, 5 goods of a category. Each request method sets it; the pull-up listener and
	 * errorCallback read it to pick which page index to move.
	 */
	private int stateNum = 0;
	/**
	 * Records which id the grid pages were requested with: 0 when the chosen first-level category
	 * had no second-level rows, so ipid was used; 1 when second-level rows exist, so id is used.
	 * The pull-up handler repeats the same choice.
	 */
	private int input = 0;

	private int userID;
	/**
	 * Category panel toggle: 1 means the next first-level tap opens the panel and loads, 0 means
	 * the next tap only closes it. gridviewClick resets it to 1.
	 */
	private int clickNum = 1;
	/**
	 * Price order sent as iOrderType; onClick flips it between 0 and 1 before each sort request,
	 * so the first sort tap sends 1.
	 */
	private int iOrderType = 0;
	/**
	 * ID of the last tapped first-level category, read from the view tag set in setClassic.
	 */
	private int ipid;
	/**
	 * One page index per mode, each starting at 1. A mode resets its own index to 1 when a new
	 * query begins, pull-up increments it, and errorCallback can step it back.
	 */
	private int iPageIndex_main = 1;
	private int iPageIndex_search = 1;
	private int iPageIndex_sort = 1;
	private int iPageIndex_honlist = 1;
	private int iPageIndex_hongrid = 1;
	/** Rows asked for per page; a shorter page ends paging in successCallback. */
	private int iPageSize = 10;
	/**
	 * Name sent as sName by search and sort; taken from the edit box on the search and sort taps,
	 * or from the tapped grid item.
	 */
	private String searchString;
	/**
	 * Second-level category ID chosen in the list; also used by pull-up for later grid pages when
	 * input is 1.
	 */
	private int id;
	/**
	 * Cart totals from the last total response, shown in the footer.
	 */
	private double totalPrice;
	private int num;

	/**
	 * Request tags passed to doCommandHttp and handed back as tab or flag in the callbacks.
	 * Search, sort and main list share tag 4, so only stateNum tells them apart on error.
	 */
	private static final int GET_QUICK_ORDER_HON_CLASSIC_DATA = 1;
	private static final int GET_QUICK_ORDER_HON_LISTVIEW_CLASSIC_DATA = 2;
	private static final int GET_QUICK_ORDER_HON_GRIDVIEW_CLASSIC_DATA = 3;
	private static final int GET_QUICK_ORDER_DATA = 4;
	private static final int GET_QUICK_ORDER_TOTAL_DATA = 5;

	/**
	 * Order matters: initView creates utilHelper and dialog, which the three requests then use.
	 * Nothing is set up when MyApplication.user is null. The three requests are sent back to back
	 * and share one dialog, which the first callback to arrive closes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_quick_order);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		if (MyApplication.user != null) {
			userID = MyApplication.user.ID;
			initView();
			getHonClassicData();
			getMainListViewData();
			getTotalData();
		}
	}

	/**
	 * Looks up the views and binds each adapter to its list field once, so later code only changes
	 * those lists and calls notifyDataSetChanged.
	 */
	private void initView() {
		setTitle("快速下单");
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		mInflater = LayoutInflater.from(this);
		edt_resturant_quick_order_search = (EditText) this
				.findViewById(R.id.edt_resturant_quick_order_search);
		tv_resturant_quick_order_search = (TextView) this
				.findViewById(R.id.tv_resturant_quick_order_search);
		tv_resturant_quick_order_search.setOnClickListener(this);
		tv_quick_order_num = (TextView) this.findViewById(R.id.tv_quick_order_num);
		tv_quick_order_total_price_num = (TextView) this
				.findViewById(R.id.tv_quick_order_total_price_num);
		ll_classic_visib = (LinearLayout) this.findViewById(R.id.ll_classic_visib);
		ll_resturant_quick_order_price_sort = (LinearLayout) this
				.findViewById(R.id.ll_resturant_quick_order_price_sort);
		ll_resturant_quick_order_price_sort.setOnClickListener(this);
		ll_resturant_quick_order_classic = (LinearLayout) this
				.findViewById(R.id.ll_resturant_quick_order_classic);
		btn_quick_order_settlement = (Button) this.findViewById(R.id.btn_quick_order_settlement);
		btn_quick_order_settlement.setOnClickListener(this);

		quick_order_line_Top_blue = (View) this.findViewById(R.id.quick_order_line_top_blue);
		quick_order_line_mid_blue = (View) this.findViewById(R.id.quick_order_line_mid_blue);
		quick_order_line_bottom_blue = (View) this.findViewById(R.id.quick_order_line_bottom_blue);
		quick_order_line_bottom_gray = (View) this.findViewById(R.id.quick_order_line_bottom_gray);
		quick_order_line_bottom__ll = (LinearLayout) this
				.findViewById(R.id.quick_order_line_bottom__ll);

		ns_quick_order_listview = (PullToRefreshListView) this
				.findViewById(R.id.ns_quick_order_listview);
		adapter = new ResturantQuickOrderAdapter(this, this, listSupplierDetail);
		ns_quick_order_listview.setAdapter(adapter);

		// Only pull-up does anything, and the mode is PULL_FROM_END. The listener continues
		// whichever mode stateNum names; for example, stateNum 1 with iPageIndex_main at 2 moves
		// it to 3 and fetches page 3 of the main list.
		ns_quick_order_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

						if (stateNum == 1) {
							iPageIndex_main++;
							getMainListViewData();
						} else if (stateNum == 2) {
							iPageIndex_search++;
							getSearchData();
						} else if (stateNum == 3) {
							iPageIndex_sort++;
							getSortByPriceData();
						} else if (stateNum == 4) {
							iPageIndex_honlist++;
							getHonListViewClassicData();
						} else if (stateNum == 5) {
							iPageIndex_hongrid++;
							// Later grid pages must use the same category id as the first page;
							// input says whether that was the first-level ipid or the second-level
							// id.
							if (input == 0) {
								getHonGridViewClassicData(ipid);
							} else if (input == 1) {
								getHonGridViewClassicData(ResturantQuickOrderActivity.this.id);
							}
						}

					}
				});
		ns_quick_order_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		lv_quick_order_classic = (ListView) this.findViewById(R.id.lv_quick_order_classic);
		listAdapter = new ResturantPurchaseListViewClassicAdapter(this,
				listSupplierPublishPriceListView);
		lv_quick_order_classic.setAdapter(listAdapter);

		gv_quick_order_classic = (GridView) this.findViewById(R.id.gv_quick_order_classic);
		gridAdapter = new ResturantPurchaseGridViewClassicAdapter(this, this,
				listSupplierPublishPriceGridView);
		gv_quick_order_classic.setAdapter(gridAdapter);

	}

	/**
	 * 填充一级分类并设置点击事件
	 */
	private void setClassic() {
		// Builds one inflated row per first-level category and tags each with its category ID for
		// the click handler. The layout is emptied first, so calling this again does not duplicate
		// rows. It also installs the second-level item click, which does not depend on the loop.
		ll_resturant_quick_order_classic.removeAllViews();
		for (int i = 0; i < listSupplierPublishPriceHon.size(); i++) {
			View view = mInflater.inflate(R.layout.tmp_resturant_purchase_classic,
					null);
			TextView tv_tem_purchase_classic = (TextView) view
					.findViewById(R.id.tv_tem_purchase_classic);
			tv_tem_purchase_classic.setText(listSupplierPublishPriceHon.get(i).sCategoryName);
			view.setTag(listSupplierPublishPriceHon.get(i).ID);
			ll_resturant_quick_order_classic.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening: every row is reset to the normal look before the tapped row is
					// highlighted, so only one row looks selected.
					if (clickNum == 1) {
						clickNum = 0;
						for (int i = 0; i < ll_resturant_quick_order_classic.getChildCount(); i++) {
							ll_resturant_quick_order_classic.getChildAt(i)
									.findViewById(R.id.ll_classic_item)
									.setBackgroundResource(R.drawable.white);
							((TextView) ll_resturant_quick_order_classic.getChildAt(i)
									.findViewById(R.id.tv_tem_purchase_classic))
									.setTextColor(getResources().getColor(R.color.text_color));
						}
						// The tag holds the Integer ID set while inflating above; it becomes the
						// ipid for the second-level request.
						ipid = (Integer) v.getTag();
						v.findViewById(R.id.ll_classic_item).setBackgroundResource(R.color.skyblue);
						((TextView) v.findViewById(R.id.tv_tem_purchase_classic))
								.setTextColor(Color.WHITE);
						quick_order_line_Top_blue.setBackgroundResource(R.color.line_grey);
						quick_order_line_mid_blue.setBackgroundResource(R.color.line_grey);
						quick_order_line_bottom_blue.setBackgroundResource(R.color.line_grey);

						ll_classic_visib.setVisibility(View.VISIBLE);
						lv_quick_order_classic.setVisibility(View.VISIBLE);
						gv_quick_order_classic.setVisibility(View.VISIBLE);

						quick_order_line_bottom__ll.setVisibility(View.VISIBLE);
						quick_order_line_bottom_gray.setVisibility(View.VISIBLE);
						// A new category starts over: the goods list is cleared and both category
						// page indexes go back to 1, so the response builds from page 1.
						listSupplierDetail.clear();
						iPageIndex_honlist = 1;
						iPageIndex_hongrid = 1;
						getHonListViewClassicData();
						// Runs right after the request is sent and clears highlights on the
						// second-level rows still on screen.
						setListViewColor();
					} else if (clickNum == 0) {
						clickNum = 1;
						ll_classic_visib.setVisibility(View.GONE);
						quick_order_line_Top_blue.setBackgroundResource(R.color.line_grey);
						quick_order_line_bottom_blue.setBackgroundResource(R.color.line_grey);
					}
				}
			});
		}
		// 二级分类
		lv_quick_order_classic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clears every visible row, highlights the tapped one, then clears the old goods
				// and loads the first page of goods for the chosen second-level ID.
				setListViewColor();
				setListViewItemClickColor(arg1);
				quick_order_line_Top_blue.setBackgroundResource(R.color.skyblue);
				quick_order_line_mid_blue.setBackgroundResource(R.color.skyblue);
				quick_order_line_bottom_blue.setBackgroundResource(R.color.skyblue);
				// arg2 is the adapter position, which indexes listSupplierPublishPriceListView
				// because that list backs lv_quick_order_classic.
				id = listSupplierPublishPriceListView.get(arg2).ID;
				listSupplierDetail.clear();
				iPageIndex_hongrid = 1;
				getHonGridViewClassicData(id);
				setGridViewColor();
			}
		});
	}

	/** listview背景色的改变 **/
	public void setListViewColor() {
		// Restores each row to the unselected look: grey lines shown, blue lines hidden, fixed
		// text colour and the plain arrow. getChildCount counts only the row views the ListView
		// currently holds, so rows that are off screen are not touched here.
		for (int i = 0; i < lv_quick_order_classic.getChildCount(); i++) {
			lv_quick_order_classic.getChildAt(i).findViewById(R.id.grey_line_top)
					.setVisibility(View.VISIBLE);
			lv_quick_order_classic.getChildAt(i).findViewById(R.id.grey_line_bottom)
					.setVisibility(View.VISIBLE);
			lv_quick_order_classic.getChildAt(i).findViewById(R.id.blue_line_top)
					.setVisibility(View.GONE);
			lv_quick_order_classic.getChildAt(i).findViewById(R.id.blue_line_bottom)
					.setVisibility(View.GONE);
			((TextView) lv_quick_order_classic.getChildAt(i)
					.findViewById(R.id.item_listview_name)).setTextColor(0xff4f4f4f);
			((ImageView) lv_quick_order_classic.getChildAt(i)
					.findViewById(R.id.item_listview_right))
					.setImageResource(R.drawable.img_right);
		}
	}

	/** listview item背景色的改变 **/
	public void setListViewItemClickColor(View v) {
		// Gives one row the selected look, the reverse of setListViewColor; callers reset the
		// other rows first.
		v.findViewById(R.id.grey_line_top).setVisibility(View.GONE);
		v.findViewById(R.id.grey_line_bottom).setVisibility(View.GONE);
		v.findViewById(R.id.blue_line_top).setVisibility(View.VISIBLE);
		v.findViewById(R.id.blue_line_bottom).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.item_listview_name)).setTextColor(0xff3e91ed);
		((ImageView) v.findViewById(R.id.item_listview_right))
				.setImageResource(R.drawable.img_right_pre);
	}

	/** gridview背景色的改变 **/
	public void setGridViewColor() {
		// Unchecks and recolours every grid cell view the GridView currently holds.
		for (int i = 0; i < gv_quick_order_classic.getChildCount(); i++) {
			((CheckBox) gv_quick_order_classic.getChildAt(i).findViewById(R.id.cb_item_gridview))
					.setChecked(false);
			((TextView) gv_quick_order_classic.getChildAt(i).findViewById(R.id.tv_item_gridview))
					.setTextColor(0xff4f4f4f);
		}
	}

	/**
	 * Called by the grid adapter with the tapped position. It closes the panel and resets
	 * clickNum, so the next category tap reopens it. It then runs a fresh search for the tapped
	 * goods name from page 1 and puts that name in the edit box, so a later sort uses it too.
	 */
	@Override
	public void gridviewClick(int item) {
		clickNum = 1;
		ll_classic_visib.setVisibility(View.GONE);
		quick_order_line_Top_blue.setBackgroundResource(R.color.line_grey);
		quick_order_line_bottom_blue.setBackgroundResource(R.color.line_grey);
		searchString = listSupplierPublishPriceGridView.get(item).sGoodsName;
		listSupplierDetail.clear();
		iPageIndex_search = 1;
		getSearchData();
		edt_resturant_quick_order_search.setText(searchString);
	}

	/**
	 * 获取一级分类信息
	 */
	public void getHonClassicData() {
		// Sends no input; the response fills the first-level list and calls setClassic. It leaves
		// stateNum alone, so it never affects pull-up paging.
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetFirst, "", ConfigUrl.DoCommand,
				GET_QUICK_ORDER_HON_CLASSIC_DATA);
		dialog.showDialog();
	}

	/**
	 * 获取ListView---二级分类信息
	 */
	public void getHonListViewClassicData() {
		stateNum = 4;
		// Every value is sent as a JSON string; for example, ipid 3 on page 1 gives {"ipid":
		// "3","iPageIndex": "1","iPageSize": "10"}.
		String sInput = "{\"ipid\": \"" + ipid + "\"," + "\"iPageIndex\": \""
				+ iPageIndex_honlist + "\"," + "\"iPageSize\": \"" + iPageSize + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetSecond, sInput,
				ConfigUrl.DoCommand, GET_QUICK_ORDER_HON_LISTVIEW_CLASSIC_DATA);
		dialog.showDialog();
	}

	/**
	 * 获取GridView---商品信息
	 */
	public void getHonGridViewClassicData(int id) {
		// Mode 5. The id parameter is either ipid or the second-level id, depending on the caller.
		stateNum = 5;
		String sInput = "{\"id\": \"" + id + "\"," + "\"iPageIndex\": \"" + iPageIndex_hongrid
				+ "\"," + "\"iPageSize\": \"" + iPageSize + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetGoods, sInput,
				ConfigUrl.DoCommand, GET_QUICK_ORDER_HON_GRIDVIEW_CLASSIC_DATA);
		dialog.showDialog();
	}

	/**
	 * 获取商品主列表信息
	 */
	public void getMainListViewData() {
		// Mode 1: lists goods with paging only, with no name filter and no sort.
		stateNum = 1;
		String sInput = "{\"iPageIndex\": \"" + iPageIndex_main + "\"," + "\"iPageSize\": \""
				+ iPageSize + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Purchase_GetListByCondition, sInput,
				ConfigUrl.DoCommand, GET_QUICK_ORDER_DATA);
		dialog.showDialog();
	}

	/**
	 * 获取商品搜索结果
	 */
	public void getSearchData() {
		// Mode 2 uses the same endpoint and tag as the main list, filtered by sName.
		// JSONObject.quote escapes the name, so quotes or backslashes typed in the box keep the
		// JSON well formed.
		stateNum = 2;
		String sInput = "{\"sName\": " + JSONObject.quote(searchString) + "," + "\"iPageIndex\": \""
				+ iPageIndex_search + "\"," + "\"iPageSize\": \"" + iPageSize + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Purchase_GetListByCondition, sInput,
				ConfigUrl.DoCommand, GET_QUICK_ORDER_DATA);
		dialog.showDialog();
	}

	/*
	 * 获取商品按价格排序后的结果
	 */
	public void getSortByPriceData() {
		// Mode 3: filters by the current name and sorts on dPrice, in the direction given by
		// iOrderType.
		stateNum = 3;
		String sInput = "{\"sSortField\": \"" + "dPrice" + "\"," + "\"iOrderType\": \""
				+ iOrderType + "\"," + "\"sName\": " + JSONObject.quote(searchString) + "," + "\"iPageIndex\": \""
				+ iPageIndex_sort + "\"," + "\"iPageSize\": \"" + iPageSize + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Purchase_GetListByCondition, sInput,
				ConfigUrl.DoCommand, GET_QUICK_ORDER_DATA);
		dialog.showDialog();
	}

	/**
	 * Asks for the current user's cart totals. The response fills only the footer texts and
	 * changes no paging state.
	 */
	public void getTotalData() {
		String sInput = "{\"ID\": \"" + userID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Cart_GetTotalInfo, sInput, ConfigUrl.DoCommand,
				GET_QUICK_ORDER_TOTAL_DATA);
		dialog.showDialog();
	}

	/**
	 * Closes the dialog, then parses the response according to the request tag. Each case catches
	 * any exception while parsing, and the steps of that case after the failing call do not run.
	 */
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case GET_QUICK_ORDER_HON_CLASSIC_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				// Appends without clearing, then builds the rows from everything in the list.
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					supplierPublishPriceHonEntity = new SupplierPublishPriceHonEntity();
					JSONObject item = jsonArray.getJSONObject(i);
					supplierPublishPriceHonEntity.iPID = item.getInt("iPID");
					supplierPublishPriceHonEntity.ID = item.getInt("ID");
					supplierPublishPriceHonEntity.sCategoryName = item.getString("sCategoryName");
					listSupplierPublishPriceHon.add(supplierPublishPriceHonEntity);
				}
				setClassic();
			} catch (Exception e) {
			}
			break;
		case GET_QUICK_ORDER_HON_LISTVIEW_CLASSIC_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				// The grid is emptied here because a new set of second-level categories means the
				// earlier goods names no longer apply.
				listSupplierPublishPriceListView.clear();
				listSupplierPublishPriceGridView.clear();
				gridAdapter.notifyDataSetChanged();

				// A non-empty result sets input to 1, so later grid pages use the second-level id.
				// An empty result sets input to 0 and requests the goods of the first-level
				// category itself by ipid, which also sets stateNum to 5.
				if (jsonArray.length() != 0) {
					input = 1;
					for (int i = 0, length = jsonArray.length(); i < length; i++) {
						supplierPublishPriceListViewEntity = new SupplierPublishPriceListViewEntity();
						JSONObject item = jsonArray.getJSONObject(i);
						supplierPublishPriceListViewEntity.iPID = item.getInt("iPID");
						supplierPublishPriceListViewEntity.ID = item.getInt("ID");
						supplierPublishPriceListViewEntity.sCategoryName = item
								.getString("sCategoryName");
						listSupplierPublishPriceListView.add(supplierPublishPriceListViewEntity);
					}
					listAdapter.notifyDataSetChanged();
				} else {
					input = 0;
					ll_classic_visib.setVisibility(View.VISIBLE);
					lv_quick_order_classic.setVisibility(View.VISIBLE);
					gv_quick_order_classic.setVisibility(View.VISIBLE);
					listSupplierDetail.clear();
					getHonGridViewClassicData(ipid);
				}

				// The goods list is read here but appended only when the category array is
				// non-empty; in the empty branch the goods come from the grid request instead. A
				// missing goodsList key throws into the catch.
				JSONArray jsonArray_goodslist = jsonObject.getJSONArray("goodsList");
				if (jsonArray.length() > 0) {
					for (int i = 0, length = jsonArray_goodslist.length(); i < length; i++) {
						supplierDetailEntity = new SupplierDetailEntity();
						JSONObject item = jsonArray_goodslist.getJSONObject(i);
						supplierDetailEntity.ID = item.getInt("ID");
						supplierDetailEntity.sPic = item.getString("sPic");
						supplierDetailEntity.sGoodsName = item.getString("sGoodsName");
						supplierDetailEntity.dPrice = item.getDouble("dPrice");
						supplierDetailEntity.sName = item.getString("sName");
						supplierDetailEntity.iSaleVolume = item.getInt("iSaleVolume");
						supplierDetailEntity.iSupplierGoodID = item.getInt("iSupplierGoodID");
						listSupplierDetail.add(supplierDetailEntity);
					}
					// A short page ends paging. With iPageSize 10, a page of 4 rows shows the
					// no-data view if nothing has been loaded, and otherwise toasts that
					// everything is loaded. A full page of 10 leaves pull-up free to fetch the
					// next page.
					if (jsonArray_goodslist.length() < iPageSize) {
						if (listSupplierDetail.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							ns_quick_order_listview.setVisibility(View.GONE);
						} else {
							rl_nodata.setVisibility(View.GONE);
							ns_quick_order_listview.setVisibility(View.VISIBLE);
							UIHelper.showToast(this, "已加载完", false);
						}
					}
					// onRefreshComplete releases the pull-up indicator. Here it, along with the
					// adapter refresh, runs only inside the non-empty branch.
					ns_quick_order_listview.onRefreshComplete();
					adapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
			}
			break;
		case GET_QUICK_ORDER_HON_GRIDVIEW_CLASSIC_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				// Grid contents are replaced, not appended, and an empty result shows a no-goods
				// toast.
				listSupplierPublishPriceGridView.clear();
				if (jsonArray.length() == 0) {
					UIHelper.showToast(this, "没有相应的商品！", false);
				}

				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					supplierPublishPriceGridViewEntity = new SupplierPublishPriceGridViewEntity();
					JSONObject item = jsonArray.getJSONObject(i);
					supplierPublishPriceGridViewEntity.iCID = item.getInt("iCID");
					supplierPublishPriceGridViewEntity.ID = item.getInt("ID");
					supplierPublishPriceGridViewEntity.sGoodsName = item.getString("sGoodsName");
					listSupplierPublishPriceGridView.add(supplierPublishPriceGridViewEntity);
				}
				gridAdapter.notifyDataSetChanged();

				// Handles goods the same way as the second-level case, but here onRefreshComplete
				// and the adapter refresh run whatever the row count.
				JSONArray jsonArray_goodslist = jsonObject.getJSONArray("goodsList");
				if (jsonArray.length() > 0) {
					for (int i = 0, length = jsonArray_goodslist.length(); i < length; i++) {
						supplierDetailEntity = new SupplierDetailEntity();
						JSONObject item = jsonArray_goodslist.getJSONObject(i);
						supplierDetailEntity.ID = item.getInt("ID");
						supplierDetailEntity.sPic = item.getString("sPic");
						supplierDetailEntity.sGoodsName = item.getString("sGoodsName");
						supplierDetailEntity.dPrice = item.getDouble("dPrice");
						supplierDetailEntity.sName = item.getString("sName");
						supplierDetailEntity.iSaleVolume = item.getInt("iSaleVolume");
						supplierDetailEntity.iSupplierGoodID = item.getInt("iSupplierGoodID");
						listSupplierDetail.add(supplierDetailEntity);
					}
					if (jsonArray_goodslist.length() < iPageSize) {
						if (listSupplierDetail.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							ns_quick_order_listview.setVisibility(View.GONE);
						} else {
							rl_nodata.setVisibility(View.GONE);
							ns_quick_order_listview.setVisibility(View.VISIBLE);
							UIHelper.showToast(this, "已加载完", false);
						}
					}
				}
				ns_quick_order_listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			break;
		case GET_QUICK_ORDER_DATA:

			try {
				JSONObject jsonObject = new JSONObject(result);
				// Main, search and sort responses share this case and the "rows" key. Rows are
				// appended to the shared list, so callers clear it before asking for page 1.
				JSONArray jsonArray_goodslist = jsonObject.getJSONArray("rows");
				for (int i = 0, length = jsonArray_goodslist.length(); i < length; i++) {
					supplierDetailEntity = new SupplierDetailEntity();
					JSONObject item = jsonArray_goodslist.getJSONObject(i);
					supplierDetailEntity.ID = item.getInt("ID");
					supplierDetailEntity.sPic = item.getString("sPic");
					supplierDetailEntity.sGoodsName = item.getString("sGoodsName");
					supplierDetailEntity.dPrice = item.getDouble("dPrice");
					supplierDetailEntity.sName = item.getString("sName");
					supplierDetailEntity.iSaleVolume = item.getInt("iSaleVolume");
					supplierDetailEntity.iSupplierGoodID = item.getInt("iSupplierGoodID");
					listSupplierDetail.add(supplierDetailEntity);
				}
				// The list is shown first and hidden again only when a short page leaves it empty;
				// for example, a search with 0 rows on page 1 ends on the no-data view.
				rl_nodata.setVisibility(View.GONE);
				ns_quick_order_listview.setVisibility(View.VISIBLE);
				if (jsonArray_goodslist.length() < iPageSize) {
					if (listSupplierDetail.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						ns_quick_order_listview.setVisibility(View.GONE);
					} else {
						rl_nodata.setVisibility(View.GONE);
						ns_quick_order_listview.setVisibility(View.VISIBLE);
						UIHelper.showToast(this, "已加载完", false);
					}
				}

				ns_quick_order_listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
			break;
		case GET_QUICK_ORDER_TOTAL_DATA:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Reads TotalNumber and TotalMoney from the Item object; the price is passed
				// through Utils.setTwocount before display.
				JSONObject item = jsonObject.getJSONObject("Item");
				num = item.getInt("TotalNumber");
				totalPrice = item.getDouble("TotalMoney");
				tv_quick_order_num.setText("商品数：" + num);
				tv_quick_order_total_price_num.setText("￥" + Utils.setTwocount(totalPrice));
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Closes the dialog and releases the pull-up indicator whatever request failed. Both flag and
	 * stateNum are checked because three modes share tag 4, and an index moves only when the
	 * failed tag matches the current mode; for example, a failed main-list page 3 returns
	 * iPageIndex_main to 2.
	 */
	@Override
	public void errorCallback(int flag) {
		dialog.closeDialog();
		ns_quick_order_listview.onRefreshComplete();
		// Steps the page index back, so the next pull-up asks for the same page again.
		if (flag == GET_QUICK_ORDER_DATA && stateNum == 1) {
			iPageIndex_main--;
		} else if (flag == GET_QUICK_ORDER_DATA && stateNum == 2) {
			iPageIndex_search--;
		} else if (flag == GET_QUICK_ORDER_DATA && stateNum == 3) {
			iPageIndex_sort--;
		} else if (flag == GET_QUICK_ORDER_HON_LISTVIEW_CLASSIC_DATA && stateNum == 4) {
			iPageIndex_honlist--;
		} else if (flag == GET_QUICK_ORDER_HON_GRIDVIEW_CLASSIC_DATA && stateNum == 5) {
			iPageIndex_hongrid--;
		}
	}

	/**
	 * Handles the sort area, the search text and the settlement button; each case matches one of
	 * the views given this listener in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_resturant_quick_order_price_sort:// 排序
			// Sort reads the edit box again, so typing a new name and then tapping sort both
			// filters and sorts. The shared list is cleared and page 1 is requested.
			searchString = edt_resturant_quick_order_search.getText().toString();
			listSupplierDetail.clear();
			if (iOrderType == 0) {
				iOrderType = 1;
			} else if (iOrderType == 1) {
				iOrderType = 0;
			}
			iPageIndex_sort = 1;
			getSortByPriceData();
			ll_classic_visib.setVisibility(View.GONE);
			quick_order_line_Top_blue.setBackgroundResource(R.color.line_grey);

			quick_order_line_bottom_blue.setBackgroundResource(R.color.line_grey);
			break;
		case R.id.tv_resturant_quick_order_search:// 搜索
			// Search starts over from page 1 with the text in the box and closes the category
			// panel.
			searchString = edt_resturant_quick_order_search.getText().toString();
			listSupplierDetail.clear();
			iPageIndex_search = 1;
			getSearchData();
			ll_classic_visib.setVisibility(View.GONE);
			quick_order_line_Top_blue.setBackgroundResource(R.color.line_grey);

			quick_order_line_bottom_blue.setBackgroundResource(R.color.line_grey);
			break;

		case R.id.btn_quick_order_settlement:
			// Opens the cart only when MyApplication.IsPassValidate is true and the user's
			// bIsDenyRecive flag is false; otherwise a toast explains why and nothing opens. The
			// cart activity receives the extra stype set to 1.
			if (MyApplication.IsPassValidate) {
				if (MyApplication.user.bIsDenyRecive) {
					UIHelper.showToast(this, "账户冻结,请确认收货解冻!", false);

					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, ResturantShoppingCarActivity.class);
				intent.putExtra("stype", 1);
				startActivity(intent);
			} else {
				UIHelper.showToast(this, "用户信息" + MyApplication.user.sCode + ",功能不可用!", false);

			}
			break;
		}
	}

	/**
	 * Callback from the goods adapter; any item click closes this screen.
	 */
	@Override
	public void listViewItemClick(View view) {
		finish();
	}
}
