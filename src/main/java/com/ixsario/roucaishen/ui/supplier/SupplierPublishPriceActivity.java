/*
 * Lets a supplier see the goods already published under its organisation and publish new ones. On
 * start it requests the published list and the first-level categories. Tapping a first-level
 * category opens a panel and loads its second-level categories; tapping one of those loads
 * selectable goods into a grid, or the grid is loaded straight from the first-level category when
 * it has no children. Grid ticks build a pending list that the publish button sends in one
 * request, while ticking a published row fills a shared Bundle that the edit and delete buttons
 * read. Every request carries an integer tag, and successCallback switches on it to parse the JSON
 * reply, refresh the matching list and adapter, and start follow-up requests such as reloading the
 * published list.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.adapter.ResturantPurchaseGridViewClassicAdapter;
import com.ixsario.roucaishen.adapter.ResturantPurchaseListViewClassicAdapter;
import com.ixsario.roucaishen.adapter.SupplierPublishPriceAdapter;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.SupplierPublishPriceAddEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceGridViewEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceHonEntity;
import com.ixsario.roucaishen.entity.SupplierPublishPriceListViewEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**供应商-发布价格
 * Title: SupplierPublishPriceActivity
 */
public class SupplierPublishPriceActivity extends BaseActivity implements View.OnClickListener ,ResturantPurchaseGridViewClassicAdapter.GridviewCallback,SupplierPublishPriceAdapter.publishPriceCheckCallback,HttpUtilHelper.HttpUtilHelperCallback {
    @ViewInject(R.id.lv_supplier_publish_price)
    private ListView lv_supplier_publish_price;//已发布的商品列表
    @ViewInject(R.id.btn_supplier_publish_price_edit)
    private Button btn_supplier_publish_price_edit;//编辑按钮
    @ViewInject(R.id.btn_supplier_publish_price_delete)
    private Button btn_supplier_publish_price_delete;//删除按钮
    @ViewInject(R.id.btn_supplier_publish_price_add)
    private Button btn_supplier_publish_price_add;//发布按钮
    /**
     * Built with this activity as its publishPriceCheckCallback, so row checkbox taps on the
     * published list arrive in publishPriceCheckClick.
     */
    private SupplierPublishPriceAdapter mSupplierPublishPriceAdapter;
    private List<SupplierPublishPriceEntity> listSupplierPublishPrice;//已发布商品
    private List<SupplierPublishPriceHonEntity> listSupplierPublishPriceHon;//商品的分类
    private List<SupplierPublishPriceListViewEntity> listSupplierPublishPriceListView;//二级商品的分类
    private List<SupplierPublishPriceGridViewEntity> listSupplierPublishPriceGridView;//最后一级商品的名称
    /**
     * Written only by gridviewClick, sent by getAddData and cleared after a successful publish;
     * each entry carries the supplier ID, goods ID and goods name.
     */
    private List<SupplierPublishPriceAddEntity> listSupplierPublishPriceAdd;//要发布的商品
    /**
     * Scratch references reused by the parsing loops in successCallback; each loop creates a fresh
     * object per JSON row, so no list holds the same instance twice.
     */
    private SupplierPublishPriceEntity supplierPublishPriceEntity;
    private SupplierPublishPriceHonEntity supplierPublishPriceHonEntity;
    private SupplierPublishPriceListViewEntity supplierPublishPriceListViewEntity;
    private SupplierPublishPriceGridViewEntity supplierPublishPriceGridViewEntity;
    private SupplierPublishPriceAddEntity supplierPublishPriceAddEntity;
    @ViewInject(R.id.ll_supplier_public_price)
    private LinearLayout ll_supplier_public_price;// 分类

    private UtilProgressDialog dialog;
    /**
     * Holds the fields of the one selected published row, written by publishPriceCheckClick; its
     * iGID key also acts as the selection flag for edit and delete, since a cleared Bundle returns
     * 0 for it.
     */
    private Bundle data;
    /**
     * Both classic adapters hold the same list instances created in initView, so the lists are
     * cleared and refilled in place and then notified, never replaced.
     */
    private ResturantPurchaseListViewClassicAdapter listAdapter;
    private ResturantPurchaseGridViewClassicAdapter gridAdapter;
    private LayoutInflater mInflater;
    @ViewInject(R.id.ll_supplier_public_price_classic)
    private LinearLayout ll_supplier_public_price_classic;
    @ViewInject(R.id.listview_supplier_public_price_classic)
    private ListView listview_supplier_public_price_classic;
    @ViewInject(R.id.gridview_supplier_public_price_classic)
    private GridView gridview_supplier_public_price_classic;
    @ViewInject(R.id.supplier_line_top_blue)
    private View line_top_blue;
    @ViewInject(R.id.supplier_line_mid_blue)
    private View line_mid_blue;
    @ViewInject(R.id.supplier_line_bottom_blue)
    private View line_bottom_blue;
    /**
     * Panel toggle: 1 means the next first-level tap opens the panel and loads children, 0 means
     * the next tap closes it. It is one flag shared by all categories, so once the panel is open,
     * a tap on any category closes it rather than switching.
     */
    private int clickNum = 1;
    /**
     * Second-level category ID from the last ListView tap, sent to fetch the grid goods.
     */
    private int id;
    /**
     * First-level category ID read from the tapped view's tag; sent as ipid, and used as the grid
     * category when the first level has no children.
     */
    private int ipid;
    @ViewInject(R.id.ll_supplier_line_bottom)
    private LinearLayout ll_supplier_line_bottom;

    /**
     * Request tags passed to doCommandHttp and handed back to successCallback, which switches on
     * them to pick the parser.
     */
    private final static int GET_SUPPLIER_DETEL = 0;//删除
    private final static int GET_SUPPLIER_GOODS_LIST = 1;//已发布商品列表
    private final static int GET_SUPPLIER_HON_CLASSIC = 2;//一级分类
    private final static int GET_SUPPLIER_HON_LISTVIEW_CLASSIC = 3;//二级分类
    private final static int GET_SUPPLIER_HON_GRIDVIEW_CLASSIC = 4;//三级分类
    private final static int GET_SUPPLIER_ADD = 5;//发布(添加)

    private int iSupplierID;//供应商ID
    /**
     * Supplier goods row ID of the selected published entry, sent by getDetelData; it is set only
     * in publishPriceCheckClick and not reset on deselect, so delete is gated on the iGID key in
     * data.
     */
    private int ID;
    /**
     * Created in initView with this activity as its callback, so every reply lands in
     * successCallback or errorCallback.
     */
    private HttpUtilHelper utilHelper;
    @ViewInject(R.id.tv_supplier_publish_price_add_goods_name)
    private TextView tv_supplier_publish_price_add_goods_name;//要发布的产品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject resolves the @ViewInject IDs in the inflated content, so it has to
        // follow the layout being set.
        setContentLayout(R.layout.activity_supplier_publish_price);
        MyApplication.addActivity(this);
        ViewUtils.inject(this);
        // Without a logged-in user nothing below runs: no lists, adapters or listeners are set up
        // and no request is sent.
        if (MyApplication.user!=null) {
            // The user's organisation ID serves as the supplier ID in every request and publish
            // entry.
            iSupplierID = MyApplication.user.iOrgID;
            initView();
            // Two requests go out back to back; their replies are told apart only by tag in
            // successCallback.
            getGoodsListData();
            getHonClassicData();
        }
    }


    /**
     * Must run before any request, because it creates utilHelper, the dialog and the lists that
     * the callbacks fill.
     */
    private void initView() {
        setTitle("发布价格");
        utilHelper = new HttpUtilHelper(this, this);
        dialog = new UtilProgressDialog(this, false);
        mInflater = LayoutInflater.from(this);
        listSupplierPublishPrice = new ArrayList<SupplierPublishPriceEntity>();
        listSupplierPublishPriceHon = new ArrayList<SupplierPublishPriceHonEntity>();
        listSupplierPublishPriceListView = new ArrayList<SupplierPublishPriceListViewEntity>();
        listSupplierPublishPriceGridView = new ArrayList<SupplierPublishPriceGridViewEntity>();
        listSupplierPublishPriceAdd = new ArrayList<SupplierPublishPriceAddEntity>();
        data = new Bundle();
        mSupplierPublishPriceAdapter = new SupplierPublishPriceAdapter(this, this, listSupplierPublishPrice);
        lv_supplier_publish_price.setAdapter(mSupplierPublishPriceAdapter);
        btn_supplier_publish_price_edit.setOnClickListener(this);
        btn_supplier_publish_price_delete.setOnClickListener(this);
        btn_supplier_publish_price_add.setOnClickListener(this);
        listAdapter = new ResturantPurchaseListViewClassicAdapter(this, listSupplierPublishPriceListView);
        listview_supplier_public_price_classic.setAdapter(listAdapter);
        // The grid adapter also receives this activity as its GridviewCallback, which is how ticks
        // reach gridviewClick.
        gridAdapter = new ResturantPurchaseGridViewClassicAdapter(this, this, listSupplierPublishPriceGridView);
        gridview_supplier_public_price_classic.setAdapter(gridAdapter);
    }

    //分类
    private void setClassic() {
        // Rebuilds the category bar from listSupplierPublishPriceHon; removing old children first
        // keeps repeated calls from stacking views.
        ll_supplier_public_price.removeAllViews();
        for (int i = 0; i < listSupplierPublishPriceHon.size(); i++) {
            View view = mInflater.inflate(R.layout.tmp_resturant_purchase_classic, null);
            TextView tv_tem_purchase_classic = (TextView) view.findViewById(R.id.tv_tem_purchase_classic);
            tv_tem_purchase_classic.setText(listSupplierPublishPriceHon.get(i).sCategoryName);
            // The category ID travels on the view tag, so the shared click handler needs no index;
            // it is unboxed back to int when ipid is set.
            view.setTag(listSupplierPublishPriceHon.get(i).ID);
            ll_supplier_public_price.addView(view);
            view.setOnClickListener(new
                                            View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    // Opening branch: every category cell is reset to
                                                    // white with normal text, only the tapped one is
                                                    // highlighted, the three indicator lines go grey,
                                                    // the panel is shown, and the second-level
                                                    // categories for ipid are requested.
                                                    if (clickNum == 1) {
                                                        clickNum = 0;
                                                        for (int i = 0; i < ll_supplier_public_price.getChildCount(); i++) {
                                                            ll_supplier_public_price.getChildAt(i).findViewById(
                                                                    R.id.ll_classic_item).setBackgroundResource(R.drawable.white);
                                                            ((TextView) ll_supplier_public_price.getChildAt(i).findViewById(
                                                                    R.id.tv_tem_purchase_classic)).setTextColor(getResources().getColor(R.color.text_color));
                                                        }
                                                        ipid = (Integer) v.getTag();
                                                        v.findViewById(R.id.ll_classic_item).setBackgroundResource(R.color.skyblue);
                                                        ((TextView) v.findViewById(R.id.tv_tem_purchase_classic)).setTextColor(Color.WHITE);
                                                        ll_supplier_line_bottom.setVisibility(View.VISIBLE);
                                                        line_top_blue.setBackgroundResource(R.color.line_grey);
                                                        line_mid_blue.setBackgroundResource(R.color.line_grey);
                                                        line_bottom_blue.setBackgroundResource(R.color.line_grey);
                                                        ll_supplier_public_price_classic.setVisibility(View.VISIBLE);
                                                        listview_supplier_public_price_classic.setVisibility(View.VISIBLE);
                                                        gridview_supplier_public_price_classic.setVisibility(View.VISIBLE);
                                                        getHonListViewClassicData();
                                                        // Clears highlights from second-level rows still on
                                                        // screen from an earlier category, so no stale row
                                                        // looks selected while the new list arrives.
                                                        setListViewColor();
                                                    } else if (clickNum == 0) {
                                                        clickNum = 1;
                                                        ll_supplier_public_price_classic.setVisibility(View.GONE);
                                                        line_top_blue.setBackgroundResource(R.color.line_grey);
                                                        line_bottom_blue.setBackgroundResource(R.color.line_grey);
                                                    }
                                                }
                                             });
        }

        // setOnItemClickListener replaces any earlier listener, so calling setClassic again does
        // not stack handlers.
        listview_supplier_public_price_classic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resetting all visible rows before highlighting the tapped one leaves exactly one
                // visible row styled as selected.
                setListViewColor();
                setListViewItemClickColor(view);
                line_top_blue.setBackgroundResource(R.color.skyblue);
                line_mid_blue.setBackgroundResource(R.color.skyblue);
                line_bottom_blue.setBackgroundResource(R.color.skyblue);
                // Qualified with the outer class because the listener parameter named id shadows
                // the field.
                SupplierPublishPriceActivity.this.id = listSupplierPublishPriceListView.get(position).ID;
                getHonGridViewWithOutClassicData(SupplierPublishPriceActivity.this.id);
                // Only unticks the visible CheckBox views; the pending publish list is untouched,
                // so goods ticked under another category stay queued.
                setGridViewColor();
            }
        });
    }

    //ListView的点击效果
    public void setListViewColor() {
        // getChildCount covers only the row views currently laid out, so rows scrolled out of
        // sight are not reset here.
        for (int i = 0; i < listview_supplier_public_price_classic.getChildCount(); i++) {
            listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.grey_line_top).setVisibility(View.VISIBLE);
            listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.grey_line_bottom).setVisibility(View.VISIBLE);
            listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.blue_line_top).setVisibility(View.GONE);
            listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.blue_line_bottom).setVisibility(View.GONE);
            ((TextView) listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.item_listview_name)).setTextColor(Color.rgb(79, 79, 79));
            ((ImageView) listview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.item_listview_right)).setImageResource(R.drawable.img_right);
        }
    }
    //ListViewItem的点击效果
    public void setListViewItemClickColor( View v) {
        // Selected-row style, the mirror of setListViewColor: grey lines hidden, blue lines shown,
        // blue text and the pressed arrow icon.
        v.findViewById(R.id.grey_line_top).setVisibility(View.GONE);
        v.findViewById(R.id.grey_line_bottom).setVisibility(View.GONE);
        v.findViewById(R.id.blue_line_top).setVisibility(View.VISIBLE);
        v.findViewById(R.id.blue_line_bottom).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.item_listview_name)).setTextColor(Color.rgb(62, 145, 237));
        ((ImageView) v.findViewById(R.id.item_listview_right)).setImageResource(R.drawable.img_right_pre);
    }

    //GridView的点击效果
    public void setGridViewColor() {
        // Like the ListView reset, this reaches only the grid cells currently on screen.
        for (int i = 0; i < gridview_supplier_public_price_classic.getChildCount(); i++) {
            ((CheckBox) gridview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.cb_item_gridview)).setChecked(false);
            ((TextView) gridview_supplier_public_price_classic.getChildAt(i).findViewById(R.id.tv_item_gridview)).setTextColor(Color.rgb(79, 79, 79));
        }
    }

    /**
     * 最后一级分类(GridView)点击后获得数据
     */
    @Override
    public void gridviewClick(int item) {
        // item is an index into listSupplierPublishPriceGridView; the entry's isChecked flag picks
        // the branch, true queuing a new publish entry and false removing the queued one with the
        // same goods ID.
        if (listSupplierPublishPriceGridView.get(item).isChecked) {
            supplierPublishPriceAddEntity = new SupplierPublishPriceAddEntity();
            supplierPublishPriceAddEntity.iSupplierID = iSupplierID;
            supplierPublishPriceAddEntity.iGID = listSupplierPublishPriceGridView.get(item).ID;
            supplierPublishPriceAddEntity.sGoodsName = listSupplierPublishPriceGridView.get(item).sGoodsName;
            listSupplierPublishPriceAdd.add(supplierPublishPriceAddEntity);
        } else {
            // 按商品ID移除已选中的商品
            int gid = listSupplierPublishPriceGridView.get(item).ID;
            // Stops at the first match, so one untick removes one queued entry; if no entry has
            // that goods ID the list stays unchanged.
            for (int i = 0; i < listSupplierPublishPriceAdd.size(); i++) {
                if (listSupplierPublishPriceAdd.get(i).iGID == gid) {
                    listSupplierPublishPriceAdd.remove(i);
                    break;
                }
            }
        }
    }


    //网络请求
    private void getGoodsListData() {
        // Body is built by hand with the ID written as a JSON string, e.g. supplier 12 gives
        // {"id": "12"}.
        String sInput = "{\"id\": \"" + iSupplierID + "\"}";
        // Also called after a delete and after a publish to refresh the published list.
        utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetList, sInput, ConfigUrl.DoCommand, GET_SUPPLIER_GOODS_LIST);
        dialog.showDialog();
    }

    private void getHonClassicData() {
        // Sent with no input parameters; the reply is read under the lower-case key "rows".
        utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetFirst, "", ConfigUrl.DoCommand, GET_SUPPLIER_HON_CLASSIC);
        dialog.showDialog();
    }

    private void getHonListViewClassicData() {
        // ipid is set by a first-level tap before this call; onCreate never calls it.
        String sInput = "{\"ipid\": \"" + ipid + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetSecond, sInput, ConfigUrl.DoCommand, GET_SUPPLIER_HON_LISTVIEW_CLASSIC);
        dialog.showDialog();
    }

    private void getHonGridViewWithOutClassicData(int id) {
        // id is a second-level category ID from the list tap or, when a first-level category has
        // no children, ipid itself.
        String sInput = "{\"id\": \"" + id + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_GetGoodsWithOut, sInput, ConfigUrl.DoCommand, GET_SUPPLIER_HON_GRIDVIEW_CLASSIC);
        dialog.showDialog();
    }

    private void getAddData(List<SupplierPublishPriceAddEntity> listSupplierPublishPriceAdd) {
        // The closing ]} is added only with the last element, so the list must hold at least one
        // entry; onClick checks size() > 0 first. With supplier 7 and goods 3 and 5 the body is
        // {"Rows":[{"iSupplierID": "7", "iGID": "3", "sGoodsName": ...},{"iSupplierID": "7",
        // "iGID": "5", "sGoodsName": ...}]}.
        String sInput = "{\"Rows\":[";
        if (listSupplierPublishPriceAdd != null) {
            int length = listSupplierPublishPriceAdd.size();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    // JSONObject.quote escapes quotes and backslashes in the name and wraps it in
                    // quotes, so names with such characters still give valid JSON; the two IDs are
                    // written as quoted strings.
                    sInput = sInput + "{\"iSupplierID\": \"" + listSupplierPublishPriceAdd.get(i).iSupplierID + "\", \"iGID\": \"" + listSupplierPublishPriceAdd.get(i).iGID + "\", \"sGoodsName\": " + JSONObject.quote(listSupplierPublishPriceAdd.get(i).sGoodsName) + "}]}";
                } else {
                    sInput = sInput + "{\"iSupplierID\": \"" + listSupplierPublishPriceAdd.get(i).iSupplierID + "\", \"iGID\": \"" + listSupplierPublishPriceAdd.get(i).iGID + "\", \"sGoodsName\": " + JSONObject.quote(listSupplierPublishPriceAdd.get(i).sGoodsName) + "},";
                }
            }
            // A null list sends nothing and shows no dialog.
            utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_Add, sInput, ConfigUrl.DoCommand, GET_SUPPLIER_ADD);
            dialog.showDialog();
        }
    }

    private void getDetelData() {
        // Uses the ID field saved by publishPriceCheckClick, not a value from data.
        String sInput = "{\"ID\": \"" + ID + "\"}";
        utilHelper.doCommandHttp(false, ConfigUrl.SupplierGoods_Delete, sInput, ConfigUrl.DoCommand, GET_SUPPLIER_DETEL);
        dialog.showDialog();
    }

    /**
     * Runs for every tagged reply; the dialog is closed first whatever the tag, then the tag
     * chooses the parser.
     */
    @Override
    public void successCallback(int tab, String result) {
        dialog.closeDialog();
        switch (tab) {
            // After a delete the server message is toasted, the selection Bundle cleared so edit
            // and delete need a new pick, and the published list reloaded.
            case GET_SUPPLIER_DETEL:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message");
                    UIHelper.showToast(SupplierPublishPriceActivity.this, msg, false);
                    data.clear();
                    getGoodsListData();
                } catch (Exception e) {

                }
                break;
            case GET_SUPPLIER_GOODS_LIST:
                try {
                    JSONObject obj = new JSONObject(result);
                    // Keys are case-sensitive: this reply is read under "Rows", the first-level
                    // one under "rows".
                    JSONArray jsonArray = obj.getJSONArray("Rows");
                    // Cleared only after the Rows array is found, so a reply without it leaves the
                    // old list on screen.
                    listSupplierPublishPrice.clear();
                    int length = jsonArray.length();// json的大小
                    for (int i = 0; i < length; i++) {
                        supplierPublishPriceEntity = new SupplierPublishPriceEntity();
                        JSONObject item = jsonArray.getJSONObject(i);
                        supplierPublishPriceEntity.GoodID = item.getInt("GoodID");
                        supplierPublishPriceEntity.ID = item.getInt("ID");
                        supplierPublishPriceEntity.dLimitJin = item.getInt("dLimitJin");
                        supplierPublishPriceEntity.sPinTaiName = item.getString("sPinTaiName");
                        supplierPublishPriceEntity.sGoodsName= item.getString("sGoodsName");
                        supplierPublishPriceEntity.sDescribe= item.getString("sDescribe");
                        supplierPublishPriceEntity.sLogiticsInfo =item.getString("sLogiticsInfo");

                        supplierPublishPriceEntity.sPic= item.getString("sPic");
                        supplierPublishPriceEntity.dPrice = item.getDouble("dPrice");
                        supplierPublishPriceEntity.dFreight = item.getDouble("dFreight");
                        supplierPublishPriceEntity.iSaleVolume = item.getInt("iSaleVolume");
                        supplierPublishPriceEntity.flag = item.getBoolean("flag");
                        supplierPublishPriceEntity.bIsSelfPickup= item.getBoolean("bIsSelfPickup");
                        // Every '-' in the category path becomes '>', e.g. "Pork-Ribs" becomes
                        // "Pork>Ribs".
                        supplierPublishPriceEntity.sCName = item.getString("sCName").replace("-", ">");
                        // Every reloaded row starts unchecked, matching the cleared selection
                        // after a delete or publish.
                        supplierPublishPriceEntity.isChecked = false;
                        listSupplierPublishPrice.add(supplierPublishPriceEntity);
                    }
                    mSupplierPublishPriceAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;
            // Parsed categories are added to listSupplierPublishPriceHon, then setClassic builds
            // the category views from it.
            case GET_SUPPLIER_HON_CLASSIC:
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("rows");
                    int length = jsonArray.length();// json的大小
                    for (int i = 0; i < length; i++) {
                        supplierPublishPriceHonEntity = new SupplierPublishPriceHonEntity();
                        JSONObject item = jsonArray.getJSONObject(i);
                        supplierPublishPriceHonEntity.iPID = item.getInt("iPID");
                        supplierPublishPriceHonEntity.sCategoryName = item.getString("sCategoryName");
                        supplierPublishPriceHonEntity.ID = item.getInt("ID");
                        listSupplierPublishPriceHon.add(supplierPublishPriceHonEntity);
                    }
                    setClassic();
                } catch (Exception e) {

                }
                break;
            case GET_SUPPLIER_HON_LISTVIEW_CLASSIC:
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("Rows");
                    int length = jsonArray.length();// json的大小
                    // Clearing the grid with the list means a new first-level choice drops goods
                    // shown for the previous second-level category.
                    listSupplierPublishPriceListView.clear();
                    listSupplierPublishPriceGridView.clear();
                    gridAdapter.notifyDataSetChanged();
                    // A first-level category with no second level goes straight to its goods: the
                    // panel is shown and the grid is requested with ipid as the category ID.
                    if (length == 0) {
                        ll_supplier_public_price_classic.setVisibility(View.VISIBLE);
                        listview_supplier_public_price_classic.setVisibility(View.VISIBLE);
                        gridview_supplier_public_price_classic.setVisibility(View.VISIBLE);
                        getHonGridViewWithOutClassicData(ipid);
                    }
                    for (int i = 0; i < length; i++) {
                        supplierPublishPriceListViewEntity = new SupplierPublishPriceListViewEntity();
                        JSONObject item = jsonArray.getJSONObject(i);
                        supplierPublishPriceListViewEntity.ID = item.getInt("ID");
                        supplierPublishPriceListViewEntity.iPID = item.getInt("iPID");
                        supplierPublishPriceListViewEntity.sCategoryName = item.getString("sCategoryName");
                        listSupplierPublishPriceListView.add(supplierPublishPriceListViewEntity);
                    }
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;
            case GET_SUPPLIER_HON_GRIDVIEW_CLASSIC:
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("Rows");
                    int length = jsonArray.length();// json的大小
                    // The grid is replaced, not merged; queued entries in
                    // listSupplierPublishPriceAdd are separate objects and survive.
                    listSupplierPublishPriceGridView.clear();
                    if (length == 0) {
                        // An empty result still clears the grid and then shows a toast.
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "没有相应的商品！", false);
                    }

                    for (int i = 0; i < length; i++) {
                        supplierPublishPriceGridViewEntity = new SupplierPublishPriceGridViewEntity();
                        JSONObject item = jsonArray.getJSONObject(i);
                        supplierPublishPriceGridViewEntity.iCID = item.getInt("iCID");
                        supplierPublishPriceGridViewEntity.ID = item.getInt("ID");
                        supplierPublishPriceGridViewEntity.sGoodsName = item.getString("sGoodsName");
                        listSupplierPublishPriceGridView.add(supplierPublishPriceGridViewEntity);
                    }
                    gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;

            // On publish success the message is toasted, the pending-name label emptied and
            // hidden, the queue cleared and the published list reloaded to show the new rows.
            case GET_SUPPLIER_ADD:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message");
                    UIHelper.showToast(SupplierPublishPriceActivity.this, msg, false);
                    tv_supplier_publish_price_add_goods_name.setText("");
                    listSupplierPublishPriceAdd.clear();
                    getGoodsListData();
                    tv_supplier_publish_price_add_goods_name.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                break;

        }
    }


    @Override
    public void errorCallback(int tab) {
        // Any failed request gets the same toast; no list changes and no follow-up request is
        // sent.
        dialog.closeDialog();
        UIHelper.showToast(SupplierPublishPriceActivity.this, "网络请求失败!", false);
    }

    /**
     * Each button is gated twice: IsPassValidate false shows a toast with the user's sCode, and a
     * frozen account (bIsDenyRecive) shows a frozen toast and breaks out early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //编辑按钮
            case R.id.btn_supplier_publish_price_edit:
                if(MyApplication.IsPassValidate){
                    if(MyApplication.user.bIsDenyRecive){
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "账户冻结,功能不可用!", false);
                        break;
                    }
                // Bundle.getInt returns 0 for a missing key, so after data.clear() this check
                // reads 0 and the choose-an-item toast appears.
                if (data != null) {
                    if(data.getInt("iGID")!=0){
                    // The whole selection Bundle is handed on and this screen finishes, so leaving
                    // the details screen does not return to this instance.
                    Intent details = new Intent(this, SupplierGoodsDetailsActivity.class);
                    details.putExtras(data);
                        startActivity(details);
                        finish();
                    }else{
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "请选择要编辑的商品!", false);
                    }
                }
                }else{
                    UIHelper.showToast(SupplierPublishPriceActivity.this, "用户信息"+ MyApplication.user.sCode + ",功能不可用!", false);
                }
                break;
            //删除按钮
            case R.id.btn_supplier_publish_price_delete:
                if(MyApplication.IsPassValidate){
                    if(MyApplication.user.bIsDenyRecive){
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "账户冻结,功能不可用!", false);
                        break;
                    }
                if (data != null) {
                    if(data.getInt("iGID")!=0){
                        // Deletes the row whose ID was saved in publishPriceCheckClick; the list
                        // refresh happens in successCallback.
                        getDetelData();

                    }else{
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "请选择要删除的商品!", false);

                    }
                }
                // Runs whether or not a delete request was sent.
                mSupplierPublishPriceAdapter.notifyDataSetChanged();
                }else{
                    UIHelper.showToast(SupplierPublishPriceActivity.this, "用户信息"+ MyApplication.user.sCode + ",功能不可用!", false);
                }
                break;
            //发布按钮
            case R.id.btn_supplier_publish_price_add:
                if(MyApplication.IsPassValidate){
                    if(MyApplication.user.bIsDenyRecive){
                        UIHelper.showToast(SupplierPublishPriceActivity.this, "账户冻结,功能不可用!", false);
                        break;
                    }
                if (listSupplierPublishPriceAdd != null && listSupplierPublishPriceAdd.size() > 0) {
                    // Collapses the category panel before sending, with the same line reset as the
                    // closing branch in setClassic.
                    ll_supplier_public_price_classic.setVisibility(View.GONE);
                    line_top_blue.setBackgroundResource(R.color.line_grey);
                    line_bottom_blue.setBackgroundResource(R.color.line_grey);
                    getAddData(listSupplierPublishPriceAdd);
                }else{
                    UIHelper.showToast(SupplierPublishPriceActivity.this, "请选择要发布的商品!", false);
                }
                }else{
                    UIHelper.showToast(SupplierPublishPriceActivity.this, "用户信息"+ MyApplication.user.sCode + ",功能不可用!", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The adapter puts the row position on the tapped view's tag, and the row's isChecked flag is
     * read after the tap. Checked: the row's fields go into data and all other rows are unchecked,
     * giving single selection. Unchecked: data is cleared and every row unchecked, so edit and
     * delete see no selection.
     */
    @Override
    public void publishPriceCheckClick(View v) {
        int position = (Integer) v.getTag();
        if (listSupplierPublishPriceAdd != null && listSupplierPublishPrice.get(position).isChecked) {
            ID = listSupplierPublishPrice.get(position).ID;
            // Key mapping to note: "ID" holds GoodID and "iGID" holds the supplier goods row ID,
            // which is what the edit and delete gates test.
            data.putInt("ID", listSupplierPublishPrice.get(position).GoodID);//商品ID
            data.putInt("iGID",listSupplierPublishPrice.get(position).ID);//供应商商品ID
            data.putString("sCName", listSupplierPublishPrice.get(position).sCName);//分类名称
            data.putString("sPic", listSupplierPublishPrice.get(position).sPic);//图标
            data.putBoolean("flag", listSupplierPublishPrice.get(position).flag);
            data.putString("sPinTaiName", listSupplierPublishPrice.get(position).sPinTaiName);//平台名称
            // Editable fields are copied only when flag is false; for flagged rows only IDs,
            // category, picture, flag and platform name are written, and values of the other keys
            // from an earlier pick stay in data until it is cleared.
            if (!listSupplierPublishPrice.get(position).flag) {
            data.putInt("dLimitJin", listSupplierPublishPrice.get(position).dLimitJin);//起订量
            data.putString("sGoodsName", listSupplierPublishPrice.get(position).sGoodsName);//商品名
            data.putString("sDescribe", listSupplierPublishPrice.get(position).sDescribe);//描述
            data.putString("sLogiticsInfo", listSupplierPublishPrice.get(position).sLogiticsInfo);//运送信息
            data.putDouble("dPrice", listSupplierPublishPrice.get(position).dPrice);//价格
            data.putDouble("dFreight", listSupplierPublishPrice.get(position).dFreight);//运送价
            data.putBoolean("bIsSelfPickup", listSupplierPublishPrice.get(position).bIsSelfPickup);//自提标志
            }
            for (int i = 0; i < listSupplierPublishPrice.size(); i++) {
                if (i != position) listSupplierPublishPrice.get(i).isChecked = false;
            }
            mSupplierPublishPriceAdapter.notifyDataSetChanged();
        } else {
            data.clear();
            for (int i = 0; i < listSupplierPublishPrice.size(); i++) {
                listSupplierPublishPrice.get(i).isChecked = false;
            }
            mSupplierPublishPriceAdapter.notifyDataSetChanged();
        }
        mSupplierPublishPriceAdapter.notifyDataSetChanged();
    }
}
