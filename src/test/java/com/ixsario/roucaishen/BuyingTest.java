/*
 * Drives the restaurant's buying screens through their real views and checks both what they show
 * and the rows the web service stored in server.db. Each test logs in as the restaurant, clicks or
 * types, then waits on the main looper with waitFor until a reply shows up. Private helpers cover
 * the repeated steps: opening a home grid entry, settling the whole cart, paying through the pay
 * password screen, expecting a toast, scrolling a row into sight and pulling a list up with real
 * touch events. Pull-to-refresh lists carry an empty header row, so their first item is at
 * position 1 and getCount() is one more than the item count.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.resturant.RemarkActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantConfirmDialogActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGoodsDetailActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMoreEvaluationActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPurchaseActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantQuickOrderActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantSettlementActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantSettlementApplyActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantSettlementSuccessActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantShoppingCarActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierDetailsActivity;
import com.ixsario.roucaishen.widget.PullToRefreshBase;
import com.ixsario.roucaishen.widget.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Restaurant buying: purchase requests, quick order, goods detail, cart, checkout, advances. */
public class BuyingTest extends AppTest {

    @Test
    public void publishPurchaseRequest() {
        Activity purchase = fromHome(1, ResturantPurchaseActivity.class);
        LinearLayout tabs = purchase.findViewById(R.id.ll_resturant_purchase_classic);
        // The category tabs are filled from a reply, so the test waits for all three before using
        // them.
        waitFor(() -> tabs.getChildCount() == 3);
        ListView found = purchase.findViewById(R.id.ns_listview_search_result);
        type(purchase, R.id.edt_resturant_purchase, "土豆");
        click(purchase, R.id.tv_resturant_search);
        // The search reply fills the result list with the single matching goods.
        waitFor(() -> found.getChildCount() == 1);
        // Adding with an amount moves the hit into the chosen list at the top.
        add(found.getChildAt(0), "100");

        // Clicking the first tab loads its sub-categories into the second list.
        tabs.getChildAt(0).performClick();
        ListView second = purchase.findViewById(R.id.ns_listview_classic);
        waitFor(() -> second.getChildCount() == 2);
        assertEquals("叶菜", text(second.getChildAt(0), R.id.item_listview_name));
        // Clicking the first sub-category loads its goods into the grid below it.
        second.performItemClick(second.getChildAt(0), 0, 0);
        GridView goods = purchase.findViewById(R.id.ns_gridview_classic);
        waitFor(() -> goods.getChildCount() == 2);
        assertEquals("白菜", text(goods.getChildAt(0), R.id.tv_item_gridview));
        // Checking a goods box in the grid puts that goods into the search-result list as its
        // second row.
        goods.getChildAt(0).findViewById(R.id.cb_item_gridview).performClick();
        // The row is added by posted work, so the looper runs before found.getChildAt(1) is read.
        idle();
        add(found.getChildAt(1), "50");
        ListView chosen = purchase.findViewById(R.id.ns_listview);
        // The second chosen row is the grid goods added with 50.
        assertEquals("数量：50斤", text(chosen.getChildAt(1), R.id.item_resturant_puchase_count));

        // Publishing gives the success toast and then opens the order screen.
        expectToast(() -> click(purchase, R.id.tv_settlement_release_order), "发布求购成功");
        assertEquals(ResturantOrderActivity.class.getName(), nextIntent().getComponent().getClassName());
        JsonObject order = last("Order");
        // The order is stored with iState 4, and its name, phone and address come from the
        // restaurant's profile.
        assertEquals(4, order.get("iState").getAsInt());
        assertEquals("好味餐厅 13800000001 北京市朝阳区建国路1号", order.get("sUserName").getAsString() + " "
                + order.get("sUserPhone").getAsString() + " " + order.get("sUserAddress").getAsString());
        // The goods rows are tied to the order through iOrderID, one row per chosen goods in the
        // order they were added.
        List<JsonObject> asked = server.db.where("PanicBuyingGoods", g -> g.get("iOrderID").equals(order.get("ID")));
        assertEquals("土豆100 白菜50", asked.get(0).get("sGoodsName").getAsString() + asked.get(0).get("iAmount")
                + " " + asked.get(1).get("sGoodsName").getAsString() + asked.get(1).get("iAmount"));
    }

    @Test
    public void purchaseRequestChecks() {
        login(RESTAURANT, ResturantMainActivity.class);
        Activity purchase = launch(ResturantPurchaseActivity.class);
        // Each check below refuses to publish with its own toast.
        expectToast(() -> click(purchase, R.id.tv_settlement_release_order), "请选择要发布求购的商品！");
        ListView found = purchase.findViewById(R.id.ns_listview_search_result);
        type(purchase, R.id.edt_resturant_purchase, "菠菜");
        click(purchase, R.id.tv_resturant_search);
        waitFor(() -> found.getChildCount() == 1);
        // An empty amount is refused and the row stays unadded, so the next call with 8 adds it.
        expectToast(() -> add(found.getChildAt(0), ""), "请输入正确数量!");
        add(found.getChildAt(0), "8");
        // The consignee field comes filled in, so it is cleared to reach the name check.
        type(purchase, R.id.edt_purchase_consignee, "");
        expectToast(() -> click(purchase, R.id.tv_settlement_release_order), "请填写收货人姓名！");
        type(purchase, R.id.edt_purchase_consignee, "李四");
        // A five-digit contact number fails the phone check.
        type(purchase, R.id.edt_purchase_contactinfo, "12345");
        expectToast(() -> click(purchase, R.id.tv_settlement_release_order), "请填写正确的收货人联系方式！");
        // The stored requests still number one: none of the refused publishes reached the service.
        assertEquals(1, server.db.where("Order", o -> o.get("iState").getAsInt() == 4).size());

        type(purchase, R.id.edt_resturant_purchase, "榴莲");
        // A search with no match gives the not-found toast instead of new rows.
        expectToast(() -> click(purchase, R.id.tv_resturant_search), "未查找到商品");
        ListView chosen = purchase.findViewById(R.id.ns_listview);
        chosen.getChildAt(0).findViewById(R.id.item_resturant_puchase_del).performClick();
        // Deleting asks for confirmation; the positive button removes the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The removal is posted, so idle() runs it before the adapter is counted.
        assertEquals(0, chosen.getAdapter().getCount());
    }

    @Test
    public void quickOrder() {
        Activity quick = fromHome(0, ResturantQuickOrderActivity.class);
        PullToRefreshListView ptr = quick.findViewById(R.id.ns_quick_order_listview);
        ListView list = ptr.getRefreshableView();
        LinearLayout tabs = quick.findViewById(R.id.ll_resturant_quick_order_classic);
        // Eleven counts the header row plus the first page of ten goods; the count and total at
        // the bottom are the cart's, the same 3 lines and 111.00 that manageCart sees.
        waitFor(() -> list.getCount() == 11 && text(quick, R.id.tv_quick_order_num).equals("商品数：3") && tabs.getChildCount() == 3);
        assertEquals("￥111.00", text(quick, R.id.tv_quick_order_total_price_num));
        // A pull past the end loads the next page, which holds the last two goods, hence the
        // end-of-list toast and a count of 13.
        expectToast(() -> pullUp(ptr), "已加载完");
        assertEquals(13, list.getCount());

        type(quick, R.id.edt_resturant_quick_order_search, "白菜");
        click(quick, R.id.tv_resturant_quick_order_search);
        // The search narrows the list to two goods plus the header.
        waitFor(() -> list.getCount() == 3);
        // Pulling again finds no more pages and only gives the end toast.
        expectToast(() -> pullUp(ptr), "已加载完");
        click(quick, R.id.ll_resturant_quick_order_price_sort);
        // Sorting by price puts the cheaper offer first: 2.30 above 2.50.
        waitFor(() -> text(row(list, 1), R.id.item_resturant_quick_order_price).equals("￥2.30"));
        assertEquals("海蓝生鲜", text(row(list, 1), R.id.item_resturant_quick_order_comp_name));
        assertEquals("￥2.50", text(row(list, 2), R.id.item_resturant_quick_order_price));

        // The third tab loads its goods grid while the list still shows the earlier search.
        tabs.getChildAt(2).performClick();
        GridView goods = quick.findViewById(R.id.gv_quick_order_classic);
        waitFor(() -> goods.getChildCount() == 2 && list.getCount() == 3);
        // Checking the second grid goods filters the list down to that goods.
        goods.getChildAt(1).findViewById(R.id.cb_item_gridview).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("基围虾", text(row(list, 1), R.id.item_resturant_quick_order_name));
        assertEquals("已售：30斤", text(row(list, 1), R.id.item_resturant_quick_order_num));
        // The buy button opens the goods detail with that goods' id.
        row(list, 1).findViewById(R.id.item_resturant_quick_order_buy).performClick();
        Intent detail = nextIntent();
        assertEquals(ResturantGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("goodsID", 0));
    }

    @Test
    public void goodsDetail() {
        login(RESTAURANT, ResturantMainActivity.class);
        Activity quick = launch(ResturantQuickOrderActivity.class);
        ListView list = ((PullToRefreshListView) quick.findViewById(R.id.ns_quick_order_listview)).getRefreshableView();
        waitFor(() -> list.getCount() == 11);
        // Row 1 is the first goods under the header.
        row(list, 1).findViewById(R.id.item_resturant_quick_order_buy).performClick();
        Activity detail = next(ResturantGoodsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_resturant_goods_detail_name).equals("白菜"));
        // The texts are joined with spaces so one assertion checks six views at once.
        assertEquals("蔬菜-叶菜 ￥2.50 鲜达食材供应 5.0 4.0 5.0", text(detail, R.id.tv_resturant_goods_detail_style) + " "
                + text(detail, R.id.tv_resturant_goods_detail_price) + " " + text(detail, R.id.tv_resturant_goods_detail_suppliername)
                + " " + text(detail, R.id.tv_resturant_goods_detailsore_one) + " " + text(detail, R.id.tv_resturant_goods_detail_sore_two)
                + " " + text(detail, R.id.tv_resturant_goods_detailsore_three));
        assertEquals("购买满200元及以上免配送费，不足则配送费10.00元", text(detail, R.id.tv_resturant_goods_detail_qisong));

        click(detail, R.id.tv_resturant_goods_detail_supplierdetails);
        Activity supplier = next(SupplierDetailsActivity.class);
        waitFor(() -> text(supplier, R.id.tv_supplier_details_companyname).equals("鲜达食材供应"));
        assertEquals("北京市丰台区新发地2号 王供应 13800000002", text(supplier, R.id.tv_supplier_details_adress) + " "
                + text(supplier, R.id.tv_supplier_details_name) + " " + text(supplier, R.id.tv_supplier_details_phonenumber));
        // The supplier page shows two pictures in its grid.
        assertEquals(2, ((GridView) supplier.findViewById(R.id.nsgv_supplier_details_gird_pic)).getCount());

        click(detail, R.id.tv_resturant_goods_detail_see_more);
        Activity more = next(ResturantMoreEvaluationActivity.class);
        ListView comments = ((PullToRefreshListView) more.findViewById(R.id.ptrlv_more_evaluation)).getRefreshableView();
        // Two counts the header plus one evaluation.
        waitFor(() -> comments.getCount() == 2);
        assertEquals("5.0 4.0 5.0", text(more, R.id.tv_resturant_more_evaluation_one) + " "
                + text(more, R.id.tv_resturant_more_evaluation_sore_two) + " " + text(more, R.id.tv_resturant_more_evaluation_three));
        // Row 1 is that evaluation: its author, time and text.
        assertEquals("好味餐厅 2017-05-02 10:00:00 肉品新鲜，送货及时。", text(row(comments, 1), R.id.tv_evaluation_name) + " "
                + text(row(comments, 1), R.id.tv_evaluation_time) + " " + text(row(comments, 1), R.id.tv_evaluation_content));
    }

    @Test
    public void addToCart() {
        login(RESTAURANT, ResturantMainActivity.class);
        // The detail screen is opened directly with the goods id extra it reads.
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), ResturantGoodsDetailActivity.class)
                .putExtra("goodsID", 7));
        waitFor(() -> text(detail, R.id.tv_resturant_goods_detail_name).equals("鸡腿"));
        expectToast(() -> click(detail, R.id.btn_resturant_goods_detail_confirm), "请输入购买数量！");
        type(detail, R.id.et_resturant_goods_detail_count, "1234567");
        // A seven-digit amount is refused as too large for one order.
        expectToast(() -> click(detail, R.id.btn_resturant_goods_detail_confirm), "单次购买数量过大，请分批购买！");
        type(detail, R.id.et_resturant_goods_detail_count, "6");
        click(detail, R.id.btn_resturant_goods_detail_confirm);
        Intent ask = nextIntent();
        // A valid amount opens the confirm dialog screen, which takes a remark.
        Activity dialog = launch(ask);
        assertEquals(ResturantConfirmDialogActivity.class, dialog.getClass());
        type(dialog, R.id.edt_confirm_dialog, "切块");
        expectToast(() -> click(dialog, R.id.btn_confirm_dialog_ok), "加入购物车成功");
        // The dialog finishes with result code 3 after a successful add.
        assertEquals(3, shadowOf(dialog).getResultCode());
        // Robolectric does not hand a finished activity's result back by itself, so the test
        // delivers code 3 to the detail screen, which then opens the cart.
        shadowOf(detail).receiveResult(ask, 3, null);
        Activity cart = next(ResturantShoppingCarActivity.class);
        waitFor(() -> text(cart, R.id.btn_shopping_car_settlement).equals("结算(4)"));
        // The cart was 3 lines and 111.00; the new line makes 4 and adds 72.00, six at 12.00.
        assertEquals("￥183.00", text(cart, R.id.tv_shopping_car_total_num));
        JsonObject line = last("Cart");
        // The service stored the goods id, amount and remark typed in the dialog.
        assertEquals("7 6 切块", line.get("iGoodsID") + " " + line.get("iAmount") + " " + line.get("sDemo").getAsString());
    }

    @Test
    public void manageCart() {
        TabActivity main = login(RESTAURANT, ResturantMainActivity.class);
        // The rb_02 tab shows the cart inside the main TabActivity.
        click(main, R.id.rb_02);
        Activity cart = main.getCurrentActivity();
        ListView groups = ((PullToRefreshListView) cart.findViewById(R.id.pull_lv_shopping_carlist)).getRefreshableView();
        // Three counts the header plus two supplier groups.
        waitFor(() -> groups.getCount() == 3);
        assertEquals("￥111.00 结算(3)", text(cart, R.id.tv_shopping_car_total_num) + " " + text(cart, R.id.btn_shopping_car_settlement));
        assertEquals("鲜达食材供应", text(row(groups, 1), R.id.tv_item_shopping_car_comname));
        // line(groups, 1, 0) is the first goods of the first group: ten at 2.50.
        assertEquals("￥2.50/斤 数量：10斤", text(line(groups, 1, 0), R.id.item_shopping_car_price_item) + " "
                + text(line(groups, 1, 0), R.id.item_shopping_car_num_item));

        // Every line starts checked, so check-all clears them all and settling is refused.
        click(cart, R.id.cb_shopping_car_check_all);
        expectToast(() -> click(cart, R.id.btn_shopping_car_settlement), "请选择要结算的商品!");
        row(groups, 1).findViewById(R.id.cb_item_shopping_car).performClick();
        // Checking the first group checks its two lines, worth 73.00 of the 111.00.
        assertEquals("￥73.00 结算(2)", text(cart, R.id.tv_shopping_car_total_num) + " " + text(cart, R.id.btn_shopping_car_settlement));

        // The first press of the group's edit button shows the amount fields; the posted change
        // runs before typing.
        row(groups, 1).findViewById(R.id.ll_item_shopping_car_edit).performClick();
        idle();
        type(line(groups, 1, 0), R.id.item_edt_shopping_car_item, "20");
        // The second press saves, and the cart reloads with every line again.
        expectToast(() -> row(groups, 1).findViewById(R.id.ll_item_shopping_car_edit).performClick(), "修改成功");
        // Each of the group's two lines sends the group: two replies, each reloading the cart.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        // The first line went from ten to twenty at 2.50, so the total is 111.00 plus 25.00.
        assertEquals("￥136.00", text(cart, R.id.tv_shopping_car_total_num));
        assertEquals(20, server.db.byId("Cart", 1).get("iAmount").getAsInt());

        row(groups, 1).findViewById(R.id.ll_item_shopping_car_edit).performClick();
        idle();
        // Edit mode again, then deleting the group's second line removes Cart row 2.
        expectToast(() -> line(groups, 1, 1).findViewById(R.id.item_shopping_car_del_item).performClick(), "删除成功");
        waitFor(() -> text(cart, R.id.btn_shopping_car_settlement).equals("结算(2)"));
        assertNull(server.db.byId("Cart", 2));

        // Settling sends the remaining cart ids joined by commas.
        click(cart, R.id.btn_shopping_car_settlement);
        Intent settle = nextIntent();
        assertEquals(ResturantSettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("1,3", settle.getStringExtra("sCartId"));
    }

    @Test
    public void checkOutFromBalance() {
        // Starts from a fresh cart, so all three lines are settled.
        Activity settlement = settleWholeCart();
        // 136.00 is the 111.00 of goods plus 25.00 freight.
        waitFor(() -> text(settlement, R.id.tv_resturant_settlement_total_price).equals("￥136.00"));
        assertEquals("运费 ￥ 25.00", text(settlement, R.id.tv_resturant_settlement_trans));
        ListView suppliers = settlement.findViewById(R.id.nslv_resturant_settlement);
        // The first supplier has two goods and the second one.
        assertEquals("鲜达食材供应 2 海蓝生鲜 1", text(suppliers.getChildAt(0), R.id.tv_item_resturant_settlement_comname) + " "
                + goodsOf(suppliers.getChildAt(0)) + " " + text(suppliers.getChildAt(1), R.id.tv_item_resturant_settlement_comname)
                + " " + goodsOf(suppliers.getChildAt(1)));
        ListView first = suppliers.getChildAt(0).findViewById(R.id.nslv_item_resturant_settlement);
        assertEquals("白菜 ￥2.50/斤 10斤 ￥25.00 备注: 挑新鲜的", text(first.getChildAt(0), R.id.tv_item_resturant_settlement_name_item)
                + " " + text(first.getChildAt(0), R.id.tv_item_resturant_settlement_price_item)
                + " " + text(first.getChildAt(0), R.id.tv_item_resturant_settlement_num_item)
                + " " + text(first.getChildAt(0), R.id.tv_item_resturant_settlement_total_price_item)
                + " " + text(first.getChildAt(0), R.id.tv_item_resturant_settlement_remarks_item));

        click(settlement, R.id.cb_resturant_settlement_myself);
        // Self-pickup drops the freight, leaving the 111.00 of goods.
        assertEquals("商品已选择自提，无运费。 ￥111.00", text(settlement, R.id.tv_resturant_settlement_trans) + " "
                + text(settlement, R.id.tv_resturant_settlement_total_price));
        // One of the goods can't be picked up, so paying with self-pickup is refused and the box
        // is cleared again.
        expectToast(() -> click(settlement, R.id.btn_settlement_balance_payment), "您有商品不能自提！");
        click(settlement, R.id.cb_resturant_settlement_myself);
        click(settlement, R.id.btn_resturant_settlement_user_ticket);
        Intent coupon = nextIntent();
        assertEquals(ResturantTuiJianBonusActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon screen is not run; its answer, code 1 with id and discount, is handed
        // straight to the settlement: 136.00 less 20.00 gives 116.00.
        shadowOf(settlement).receiveResult(coupon, 1, new Intent().putExtra("iCouponID", "1").putExtra("discount", 20.0));
        assertEquals("￥20.00 ￥116.00", text(settlement, R.id.tv_resturant_settlement_discount) + " "
                + text(settlement, R.id.tv_resturant_settlement_total_price));
        click(settlement, R.id.btn_resturant_settlement_user_ticket);
        // A cancelled coupon pick clears the discount and restores 136.00.
        shadowOf(settlement).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("￥0.00 ￥136.00", text(settlement, R.id.tv_resturant_settlement_discount) + " "
                + text(settlement, R.id.tv_resturant_settlement_total_price));
        click(settlement, R.id.btn_resturant_settlement_user_ticket);
        // The coupon is chosen again so the payment carries it.
        shadowOf(settlement).receiveResult(nextIntent(), 1, new Intent().putExtra("iCouponID", "1").putExtra("discount", 20.0));

        Activity pay = payWith(settlement, PAY_PASSWORD, "支付成功");
        // The pay screen's result, code 3, goes back to the settlement, which then opens the
        // success screen.
        shadowOf(settlement).receiveResult(pay.getIntent(), 3, shadowOf(pay).getResultIntent());
        Intent success = nextIntent();
        assertEquals(ResturantSettlementSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1", success.getStringExtra("iState"));
        // The success screen's ID extra holds the order numbers, which select this payment's
        // orders.
        List<JsonObject> orders = server.db.where("Order", o -> success.getStringExtra("ID").contains(o.get("sOrderNo").getAsString()));
        // One paid order per supplier: 63.00 is 73.00 of goods plus 10.00 freight less the 20.00
        // coupon, and 53.00 is 38.00 of goods plus 15.00 freight; together they make 116.00.
        assertEquals("1 2 63.0 20.0 1 4 53.0 15.0", orders.get(0).get("iState") + " " + orders.get(0).get("iSupplierID") + " "
                + orders.get(0).get("dTotalPayable") + " " + orders.get(0).get("dTotalDiscount") + " " + orders.get(1).get("iState") + " "
                + orders.get(1).get("iSupplierID") + " " + orders.get(1).get("dTotalPayable") + " " + orders.get(1).get("dFreight"));
        // The balance drops from 2000.00 by the 116.00 paid.
        assertEquals(1884.0, server.db.byId("Client", 2).get("dCanUseBalance").getAsDouble(), 0.001);
        assertEquals(0, server.db.table("Cart").size());
        // The cart is emptied and the coupon is stored as used.
        assertEquals(1, server.db.byId("ClientCoupon", 1).get("iState").getAsInt());

        Activity result = launch(success);
        // The order number shown is the ID extra the settlement passed.
        waitFor(() -> text(result, R.id.tv_settlement_success_ordernumber).equals(success.getStringExtra("ID")));
        assertEquals("待发货 余额支付 配送到店", text(result, R.id.tv_settlement_success_orderstate) + " "
                + text(result, R.id.tv_settlement_success_pay_way) + " " + text(result, R.id.tv_settlement_success_delivery));
        assertEquals("￥ 20.00 ￥ 116.00", text(result, R.id.tv_settlement_success_youhui) + " "
                + text(result, R.id.tv_settlement_success_pay_totalprice));
        click(result, R.id.btn_settlement_success_return);
        // The return button goes back to the restaurant's main screen.
        assertEquals(ResturantMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void payPasswordChecks() {
        login(RESTAURANT, ResturantMainActivity.class);
        Activity settlement = launch(new Intent(RuntimeEnvironment.getApplication(), ResturantSettlementActivity.class)
                .putExtra("iState", 0).putExtra("sCartId", "3"));
        // 53.00 is that line's 38.00 plus 15.00 freight.
        waitFor(() -> text(settlement, R.id.tv_resturant_settlement_total_price).equals("￥53.00"));
        // The login password is not the pay password, so payment is refused and the pay screen
        // sets no result.
        Activity pay = payWith(settlement, "123456", "支付密码错误");
        assertNull(shadowOf(pay).getResultIntent());
        payWith(settlement, "", "请输入支付密码!");
        // Blanking the logged-in user's pay password makes the screen ask for one to be set, even
        // with the right text typed.
        MyApplication.user.sPayPwd = "";
        payWith(settlement, PAY_PASSWORD, "请去设置支付密码!");
        // None of the attempts touched the balance or the cart.
        assertEquals(2000.0, server.db.byId("Client", 2).get("dCanUseBalance").getAsDouble(), 0.001);
        assertEquals(3, server.db.table("Cart").size());
    }

    @Test
    public void applyForAdvance() {
        Activity settlement = settleWholeCart();
        waitFor(() -> text(settlement, R.id.tv_resturant_settlement_total_price).equals("￥136.00"));
        // The credit level is read from MyApplication.iCredit, so setting it picks each branch: 0
        // refuses, 5000 opens the advance screen.
        MyApplication.iCredit = 0;
        expectToast(() -> click(settlement, R.id.btn_settlement_apply), "信用等级为0,不能申请垫资!");
        MyApplication.iCredit = 5000;
        click(settlement, R.id.btn_settlement_apply);
        Intent ask = nextIntent();
        Activity apply = launch(ask);
        assertEquals(ResturantSettlementApplyActivity.class, apply.getClass());
        assertEquals("￥ 136.00", text(apply, R.id.tv_resturant_settlement_apply_total_price));
        ListView products = ((PullToRefreshListView) apply.findViewById(R.id.ptrlv_returant_settlement_apply)).getRefreshableView();
        // Four counts the header plus three advance products.
        waitFor(() -> products.getCount() == 4);
        assertEquals("半月垫资 0.5% 0.1%", text(row(products, 2), R.id.tv_settlement_apply_type) + " "
                + text(row(products, 2), R.id.tv_settlement_apply_repay) + " " + text(row(products, 2), R.id.tv_settlement_apply_timeout));
        // The note link of a product opens its remark screen, which the back button closes.
        row(products, 1).findViewById(R.id.tv_settlement_apply_beizhu).performClick();
        Activity remark = next(RemarkActivity.class);
        assertEquals("7天内还款免手续费，超期每日收取0.1%罚金。", text(remark, R.id.iremark_content));
        click(remark, R.id.btn_back);
        assertEquals(true, remark.isFinishing());

        row(products, 2).findViewById(R.id.cb_settlement_apply).performClick();
        // Two clicks check and then clear the same product, so applying with none checked is
        // refused.
        row(products, 2).findViewById(R.id.cb_settlement_apply).performClick();
        expectToast(() -> click(apply, R.id.btn_returant_settlement_apply), "请选择要申请的垫资产品");
        row(products, 1).findViewById(R.id.cb_settlement_apply).performClick();
        expectToast(() -> click(apply, R.id.btn_returant_settlement_apply), "申请垫资成功");
        // The apply screen's result, code 4, goes back to the settlement, which opens the success
        // screen.
        shadowOf(settlement).receiveResult(ask, 4, shadowOf(apply).getResultIntent());
        Intent success = nextIntent();
        assertEquals(ResturantSettlementSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("0", success.getStringExtra("iState"));
        List<JsonObject> orders = server.db.where("Order", o -> success.getStringExtra("ID").contains(o.get("sOrderNo").getAsString()));
        // The orders are stored unpaid with the advance product and no coupon: 83.00 is 73.00 of
        // goods plus 10.00 freight, 53.00 is 38.00 plus 15.00.
        assertEquals("0 1 1 83.0 0 1 1 53.0", orders.get(0).get("iState") + " " + orders.get(0).get("iPayMode") + " "
                + orders.get(0).get("iSGID") + " " + orders.get(0).get("dTotalPayable") + " " + orders.get(1).get("iState") + " "
                + orders.get(1).get("iPayMode") + " " + orders.get(1).get("iSGID") + " " + orders.get(1).get("dTotalPayable"));
        // An advance leaves the balance at 2000.00.
        assertEquals(2000.0, server.db.byId("Client", 2).get("dCanUseBalance").getAsDouble(), 0.001);
    }

    /** Logs in as the restaurant and opens a home grid entry. */
    private static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        TabActivity main = login(RESTAURANT, ResturantMainActivity.class);
        GridView grid = main.getCurrentActivity().findViewById(R.id.gv_home_gridview);
        // No view is passed, so only the position and id reach the grid's click listener.
        grid.performItemClick(null, entry, entry);
        idle();
        return next(screen);
    }

    /** Opens the cart tab and settles every line in it. */
    private static Activity settleWholeCart() {
        TabActivity main = login(RESTAURANT, ResturantMainActivity.class);
        click(main, R.id.rb_02);
        Activity cart = main.getCurrentActivity();
        // Waits until all three lines are loaded and checked before settling.
        waitFor(() -> text(cart, R.id.btn_shopping_car_settlement).equals("结算(3)"));
        click(cart, R.id.btn_shopping_car_settlement);
        return next(ResturantSettlementActivity.class);
    }

    /** Pays the settlement with the pay password screen and waits for the toast it gives. */
    private static Activity payWith(Activity settlement, String password, String toast) {
        // Opens the pay password screen from the settlement, types the password and waits for the
        // given toast; the screen is returned so the caller can read its result.
        click(settlement, R.id.btn_settlement_balance_payment);
        Intent intent = nextIntent();
        Activity pay = launch(intent);
        assertEquals(LoanCompanyPayPassWordActivity.class, pay.getClass());
        type(pay, R.id.et_loancompany_pay_password, password);
        expectToast(() -> click(pay, R.id.btn_loancompany_pay_password), toast);
        return pay;
    }

    /** Types an amount into a search-result row and presses its "添加". */
    private static void add(View row, String amount) {
        // The amount is typed in the row's own field, then the row's add button is pressed and its
        // posted work is run.
        type(row, R.id.item_resturant_search_result_num_edt, amount);
        row.findViewById(R.id.item_resturant_search_result_add).performClick();
        idle();
    }

    private static void expectToast(Runnable action, String toast) {
        // Clearing first keeps an older toast with the same text from ending the wait, and
        // showedToast looks at every toast since, so a later one can't hide it.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** The row view at a list position, scrolled into sight. */
    private static View row(ListView list, int position) {
        // A ListView only has child views for rows in sight, so the row is scrolled into view and
        // its child index is the position less the first visible position.
        list.setSelection(position);
        waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A goods line of a cart group. */
    private static View line(ListView groups, int group, int line) {
        // The group row holds its own list of goods lines.
        return ((ListView) row(groups, group).findViewById(R.id.nslv_item_carlist)).getChildAt(line);
    }

    private static int goodsOf(View supplier) {
        // The count of the goods lines in a supplier row of the settlement.
        return ((ListView) supplier.findViewById(R.id.nslv_item_resturant_settlement)).getCount();
    }

    /** Pulls a list up past its end, as a finger does, to load the next page. */
    private static void pullUp(PullToRefreshBase<ListView> ptr) {
        ListView list = ptr.getRefreshableView();
        // Scrolling to the last row makes isReadyForPullEnd true.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, then moves to 380 and 100: once either move passes the touch slop an end
        // pull starts, and the up at dy −300 passes the 60dp release distance at any density up to
        // 5, so the pull-up refresh runs.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}};
        // Every event shares one time and x 100; the parent intercepts once the pull starts, and
        // later events reach its onTouchEvent.
        for (int[] m : moves) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        // Runs the load the refresh listener posted.
        idle();
    }

    /**
     * Overloads of the AppTest helpers that read and type inside a given row view instead of an
     * activity.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, unlike waitFor,
        // which runs it for 50 ms at a time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
