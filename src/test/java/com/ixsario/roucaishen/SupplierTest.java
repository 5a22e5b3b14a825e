/*
 * Drives the supplier's screens under Robolectric against a server whose tables the tests read and
 * change through server.db. Most tests log in as the supplier, reach a screen from the home grid,
 * the bottom bar or the personal centre, and then act on views by id. Rows of plain and
 * pull-to-refresh lists are read by inflating them through their adapters, and each button is
 * judged by the toast it leaves. Validation toasts come in a fixed order, so fields are filled one
 * at a time and the next message is checked. After a server-side change the tests wait for the
 * list or text to refresh, then check both the screen and the stored rows.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.MapGeocoderActivity;
import com.ixsario.roucaishen.ui.MapNavigationActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHeZuoShangHuActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierBalanceManagerActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierEvaluationActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierEvaluationDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGoodsDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderSeeQuoteActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderSuccessActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderdDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderAlreadyPayDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderCompleteDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderTotalActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderWaitConfirmDetailsActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierPeerQuotationActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierPublishPriceActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierUserCenterActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierYanZhengActivity;
import com.ixsario.roucaishen.widget.PullToRefreshListView;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Supplier: price list, purchase requests and quotes, orders, evaluations, personal centre, balance, qualification. */
public class SupplierTest extends AppTest {

    // ---- price list ----

    @Test
    public void priceListPublishesAndDeletesGoods() throws Exception {
        // The price list starts with the seven goods the supplier already sells. Row 0 shows the
        // name, a price with two decimals, and a count.
        SupplierPublishPriceActivity prices = priceList();
        assertEquals("白菜", rowText(prices, 0, R.id.tv_supplier_publish_price_type));
        assertEquals("2.50", rowText(prices, 0, R.id.tv_supplier_publish_price_price));
        assertEquals("120", rowText(prices, 0, R.id.tv_supplier_publish_price_count));

        // With nothing chosen, publish, delete and edit each refuse with their own toast.
        assertEquals("请选择要发布的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_add));
        assertEquals("请选择要删除的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_delete));
        assertEquals("请选择要编辑的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_edit));

        // 海鲜 has no second level: its goods come straight into the grid.
        LinearLayout chips = prices.findViewById(R.id.ll_supplier_public_price);
        // Three category chips load from the server. The third chip's goods fill the grid
        // directly.
        waitFor(() -> chips.getChildCount() == 3);
        chips.getChildAt(2).performClick();
        GridView grid = prices.findViewById(R.id.gridview_supplier_public_price_classic);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("草鱼", ((TextView) cell.findViewById(R.id.tv_item_gridview)).getText().toString());
        cell.findViewById(R.id.cb_item_gridview).performClick();
        // Ticking the first of the two grid cells and publishing adds it as the eighth row, index
        // 7, with its price shown as a dash. It is stored for supplier 2 as goods 8 with flag
        // true.
        assertEquals("发布成功", toastAfter(prices, R.id.btn_supplier_publish_price_add));
        waitFor(() -> rows(prices) == 8);
        assertEquals("草鱼", rowText(prices, 7, R.id.tv_supplier_publish_price_type));
        assertEquals("-", rowText(prices, 7, R.id.tv_supplier_publish_price_price));
        JsonObject stored = server.db.first("SupplierGoods", g -> g.get("iSupplierID").getAsInt() == 2 && g.get("iGID").getAsInt() == 8);
        assertTrue(stored.get("flag").getAsBoolean());

        // Ticking row 1 twice leaves it unticked, so delete still finds nothing chosen. This shows
        // that the box toggles rather than only setting.
        tick(prices, 1);
        tick(prices, 1);
        assertEquals("请选择要删除的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_delete));
        // Deleting row 0 takes the list from 8 rows back to 7 and moves the next goods up to row
        // 0. The stored row stays but is marked deleted. The selection is empty afterwards, so
        // delete and edit refuse again.
        tick(prices, 0);
        assertEquals("删除成功", toastAfter(prices, R.id.btn_supplier_publish_price_delete));
        waitFor(() -> rows(prices) == 7);
        assertEquals("请选择要删除的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_delete));
        assertEquals("请选择要编辑的商品!", toastAfter(prices, R.id.btn_supplier_publish_price_edit));
        assertEquals("菠菜", rowText(prices, 0, R.id.tv_supplier_publish_price_type));
        assertTrue(server.db.byId("SupplierGoods", 1).get("bIsDeleted").getAsBoolean());

        // A frozen account blocks publishing. Delete is then tried with the account both frozen
        // and unvalidated, and it shows the validation toast, so for delete that check comes
        // before the freeze.
        MyApplication.user.bIsDenyRecive = true;
        assertEquals("账户冻结,功能不可用!", toastAfter(prices, R.id.btn_supplier_publish_price_add));
        MyApplication.IsPassValidate = false;
        assertEquals("用户信息S0001,功能不可用!", toastAfter(prices, R.id.btn_supplier_publish_price_delete));
    }

    @Test
    public void editingGoodsChecksEachFieldAndShowsPeersPrices() {
        SupplierPublishPriceActivity prices = priceList();
        // Editing row 0 opens its details with the name, price, two-level category path and
        // self-pickup box already filled from the stored goods.
        tick(prices, 0);
        click(prices, R.id.btn_supplier_publish_price_edit);
        SupplierGoodsDetailsActivity details = next(SupplierGoodsDetailsActivity.class);
        assertEquals("白菜", text(details, R.id.et_supplier_goods_details_goodsname));
        assertEquals("2.50", text(details, R.id.et_supplier_goods_details_price));
        assertEquals("蔬菜>叶菜", text(details, R.id.tv_supplier_goods_details_type));
        assertTrue(((CheckBox) details.findViewById(R.id.ck_supplier_goods_details_yes)).isChecked());

        click(details, R.id.tv_supplier_goods_details_seequote);
        // Clearing old toasts before the peers screen opens means the toast awaited next is the
        // one that screen shows once everything has loaded.
        ShadowToast.reset();
        SupplierPeerQuotationActivity peers = next(SupplierPeerQuotationActivity.class);
        assertEquals("已加载完", waitForToast());
        // The quotes sit in the refreshable view inside the pull-to-refresh widget. Row 1 is
        // another supplier's price per jin.
        ListView list = ((PullToRefreshListView) peers.findViewById(R.id.ptrlv_supplier_see_quotation)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("海蓝生鲜", ((TextView) row.findViewById(R.id.tv_peer_quotation_comp)).getText().toString());
        assertEquals("￥2.30/斤", ((TextView) row.findViewById(R.id.tv_peer_quotation_price)).getText().toString());


        // Each step types one field. An invalid value must raise its own toast on save, and the
        // valid value typed next lets the check move on to the following field; for example, a
        // price of 0, a starting amount of 1234567 and a freight of 0 are all refused.
        String[][] steps = {{"et_supplier_goods_details_goodsname", "", "请填写商品名"},
                {"et_supplier_goods_details_goodsname", "精品白菜", null}, {"et_supplier_goods_details_price", "0", "请填写商品价格"},
                {"et_supplier_goods_details_price", "3.2", null}, {"et_supplier_goods_details_content", "", "请填写商品描述"},
                {"et_supplier_goods_details_content", "有机白菜", null}, {"et_supplier_goods_details_peisong", "", "请填写配送描述"},
                {"et_supplier_goods_details_peisong", "次日送达", null}, {"et_supplier_goods_details_count", "1234567", "请填写正确的起送金额"},
                {"et_supplier_goods_details_count", "150", null}, {"et_supplier_goods_details_yunfei", "0", "请填写正确的邮费"},
                {"et_supplier_goods_details_yunfei", "8", null}};
        for (String[] step : steps) {
            // Field names are turned into view ids by reading the static field of R.id that has
            // that name.
            type(details, (int) ReflectionHelpers.getStaticField(R.id.class, step[0]), step[1]);
            if (step[2] != null) assertEquals(step[2], toastAfter(details, R.id.btn_supplier_goods_details_save));
        }
        // Marking the stored goods as deleted makes the save fail on the server and keeps the
        // details open. Restoring the goods lets the same save go through.
        server.db.byId("SupplierGoods", 1).addProperty("bIsDeleted", true);
        assertEquals("商品不存在", toastAfter(details, R.id.btn_supplier_goods_details_save));
        assertFalse(details.isFinishing());
        server.db.byId("SupplierGoods", 1).addProperty("bIsDeleted", false);
        assertEquals("修改成功", toastAfter(details, R.id.btn_supplier_goods_details_save));
        // After saving, the price list comes back with seven rows, and row 0 shows the new name
        // and 3.2 as 3.20. The stored row keeps the delivery text, a minimum of 150 and
        // self-pickup true.
        SupplierPublishPriceActivity back = next(SupplierPublishPriceActivity.class);
        waitFor(() -> rows(back) == 7);
        assertEquals("精品白菜", rowText(back, 0, R.id.tv_supplier_publish_price_name));
        assertEquals("3.20", rowText(back, 0, R.id.tv_supplier_publish_price_price));
        JsonObject stored = server.db.byId("SupplierGoods", 1);
        assertEquals("次日送达", stored.get("sLogiticsInfo").getAsString());
        assertEquals(150, stored.get("dLimitJin").getAsInt());
        assertTrue(stored.get("bIsSelfPickup").getAsBoolean());

    }

    // ---- purchase requests ----

    @Test
    public void openPurchaseRequestsArePaged() throws Exception {
        // Nine extra requests from the restaurant, one for each platform goods id from 1 to 9 with
        // amount 5, make the list longer than one page.
        for (int goods = 1; goods <= 9; goods++)
            call("Order_GrabOrder", "{\"iClientID\": \"2\", \"sConsignee\": \"好味餐厅\", \"Item\": [{\"iPlatFormGoodsID\": \"" + goods + "\", \"iAmount\": \"5\"}]}");
        SupplierGrabOrderActivity grab = grabTab(login(SUPPLIER, SupplierMainActivity.class));
        // With the header row not counted, the list first settles at ten rows. Loading more with
        // refresh(false) brings it to eleven, so one page holds ten.
        waitFor(() -> count(grab, R.id.ptrlv_grab_bill) == 10);
        ReflectionHelpers.callInstanceMethod(grab.findViewById(R.id.ptrlv_grab_bill), "refresh", ClassParameter.from(boolean.class, false));
        waitFor(() -> count(grab, R.id.ptrlv_grab_bill) == 11);
        // The first and the eleventh rows are checked: the title, the first goods name, the order
        // time text, and a nested goods list of two.
        View first = listRow(grab, R.id.ptrlv_grab_bill, 0), last = listRow(grab, R.id.ptrlv_grab_bill, 10);
        assertEquals("好味餐厅", ((TextView) first.findViewById(R.id.tv_bill_title)).getText().toString());
        assertEquals("基围虾", nested(first, R.id.nslv_purchase_goods, 0, R.id.tv_goods_name));
        assertEquals("下单时间：2017-05-08 10:00:00", ((TextView) last.findViewById(R.id.tv_bill_time)).getText().toString());
        assertEquals(2, ((ListView) last.findViewById(R.id.nslv_purchase_goods)).getAdapter().getCount());
    }

    @Test
    public void quotingARequestGrabsItAfterSeeingPeersQuotes() throws Exception {
        SupplierMainActivity main = login(SUPPLIER, SupplierMainActivity.class);
        SupplierGrabOrderActivity grab = grabTab(main);
        waitFor(() -> count(grab, R.id.ptrlv_grab_bill) == 2);
        // Row 1's grab button opens the request's details, which load asynchronously, so the test
        // waits for the order number before reading the rest.
        listRow(grab, R.id.ptrlv_grab_bill, 1).findViewById(R.id.tv_bill_grab).performClick();
        SupplierGrabOrderdDetailsActivity details = next(SupplierGrabOrderdDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_supplier_grab_order_details_ordernumber).equals("D201705081000000001"));
        assertEquals("好味餐厅", text(details, R.id.tv_supplier_grab_order_details_resturantname));
        assertEquals("4.0", text(details, R.id.tv_supplier_grab_order_details_confirmspeed));
        assertEquals("明早送到", text(details, R.id.tv_supplier_grab_order_details_beizhu));

        // Before quoting, the see-quotes button lists the two quotes already made. Row 0's total
        // and first goods price are read from its nested record list.
        click(details, R.id.btn_supplier_grab_order_details_see);
        SupplierGrabOrderSeeQuoteActivity quotes = next(SupplierGrabOrderSeeQuoteActivity.class);
        waitFor(() -> count(quotes, R.id.ptrlv_supplier_grab_order_see_quote) == 2);
        View quote = listRow(quotes, R.id.ptrlv_supplier_grab_order_see_quote, 0);
        assertEquals("海蓝生鲜", ((TextView) quote.findViewById(R.id.tv_see_quote_title)).getText().toString());
        assertEquals("￥ 260.00", ((TextView) quote.findViewById(R.id.tv_see_quote_totalprice)).getText().toString());
        assertEquals("￥2.20", nested(quote, R.id.lv_see_quote_record, 0, R.id.tv_see_quote_record_price));

        ListView goods = details.findViewById(R.id.lv_supplier_grab_order_details_record);
        // The goods rows must be laid out before their price fields can be set, hence the wait for
        // two children. Grabbing needs a price on every row, so it refuses both with no prices and
        // with only the first filled.
        waitFor(() -> goods.getChildCount() == 2);
        assertEquals("报价不能为空或0，请填写报价！", toastAfter(details, R.id.btn_supplier_grab_order_details_grab));
        ((TextView) goods.getChildAt(0).findViewById(R.id.et_supplier_grab_order_details_count)).setText("2.6");
        assertEquals("报价不能为空或0，请填写报价！", toastAfter(details, R.id.btn_supplier_grab_order_details_grab));
        ((TextView) goods.getChildAt(1).findViewById(R.id.et_supplier_grab_order_details_count)).setText("1.9");
        assertEquals("抢单成功", toastAfter(details, R.id.btn_supplier_grab_order_details_grab));
        SupplierGrabOrderSuccessActivity success = next(SupplierGrabOrderSuccessActivity.class);
        assertEquals("￥ 320.00", text(success, R.id.tv_supplier_grab_order_success_totalprice));
        assertEquals("D201705081000000001", text(success, R.id.tv_supplier_grab_order_success_ordernumber));
        // The supplier's earlier quote (290.00) now holds the new prices, as the restaurant sees it.
        JsonObject mine = server.db.byId("GrabOrder", 2);
        // The stored quote 2 and its first goods line now hold the new total and 2.6. Asking the
        // server for the order's quotes, as the restaurant would, returns the supplier's entry
        // second with the same total.
        assertEquals(320.0, mine.get("dTotalPrice").getAsDouble(), 0);
        assertEquals(2.6, server.db.first("GrabOrderGoods", g -> g.get("iGrabOrderID").getAsInt() == 2).get("dPrice").getAsDouble(), 0);
        JsonObject seen = call("Order_CheckQuote", "{\"sOrderNo\": \"D201705081000000001\"}").getAsJsonArray("GrabOrderItem").get(1).getAsJsonObject();
        assertEquals("鲜达食材供应", seen.get("sName").getAsString());
        assertEquals(320.0, seen.get("dTotalPrice").getAsDouble(), 0);

        // Returning from the success screen reopens the main screen on the grab tab.
        click(success, R.id.btn_supplier_grab_order_success_return);
        SupplierMainActivity again = next(SupplierMainActivity.class);
        assertTrue(again.getCurrentActivity() instanceof SupplierGrabOrderActivity);
    }

    // ---- orders and evaluations ----

    @Test
    public void shippingAPaidOrderMovesItToAwaitingConfirmation() {
        click(centre(), R.id.tv_personal_center_order);
        // The order screen is built by hand from the intent the centre started, so that its
        // controller can pause and resume it around the result delivered below.
        ActivityController<SupplierOrderActivity> c = Robolectric.buildActivity(SupplierOrderActivity.class, nextIntent()).setup();
        SupplierOrderActivity orders = c.get();
        waitFor(() -> count(orders, R.id.ptrlv_supplier_order) == 1);
        // The one paid order shows its number and total. Its details button starts a details
        // screen, and the test keeps the intent that started it.
        View paid = listRow(orders, R.id.ptrlv_supplier_order, 0);
        assertEquals("D201705051000000003", ((TextView) paid.findViewById(R.id.tv_my_order_ordernumber)).getText().toString());
        assertEquals("￥ 170.00", ((TextView) paid.findViewById(R.id.tv_my_order_totalprice)).getText().toString());
        paid.findViewById(R.id.tv_my_order_details).performClick();
        Intent opened = nextIntent();
        SupplierOrderAlreadyPayDetailsActivity details = launch(opened);
        waitFor(() -> text(details, R.id.tv_supplier_order_already_pay_resturantname).equals("好味餐厅"));
        assertEquals("配送到店", text(details, R.id.tv_supplier_order_already_pay_type));
        assertEquals("2017-05-05 10:05:00", text(details, R.id.tv_supplier_order_already_pay_paytime));
        assertEquals(2, ((ListView) details.findViewById(R.id.nslv_supplier_order_already_pay_record)).getAdapter().getCount());

        // The map button starts navigation with the delivery address. Confirming shipment finishes
        // the details screen and moves stored order 3 to state 2.
        click(details, R.id.btn_supplier_order_already_pay_map);
        Intent map = nextIntent();
        assertEquals(MapNavigationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("北京市朝阳区建国路1号", map.getStringExtra("Address"));
        assertEquals("发货成功", toastAfter(details, R.id.btn_lsupplier_order_already_pay_confirm));
        assertTrue(details.isFinishing());
        assertEquals(2, server.db.byId("Order", 3).get("iState").getAsInt());

        // The test pauses the order screen, hands it the details screen's result code and intent,
        // then resumes it, as happens on return from a started screen. The list then reloads on
        // the second tab, now with two rows.
        c.pause();
        shadowOf(orders).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        c.resume();
        waitFor(() -> count(orders, R.id.ptrlv_supplier_order) == 2);
        assertTrue(((RadioButton) orders.findViewById(R.id.rg_supplier_order_two)).isChecked());
        // The summary screen lists two goods lines, and row 1 shows the goods name and its count
        // in jin.
        click(orders, R.id.btn_supplier_order_summary);
        SupplierOrderTotalActivity total = next(SupplierOrderTotalActivity.class);
        ListView sums = total.findViewById(R.id.lv_supplier_order_total);
        assertEquals(2, sums.getAdapter().getCount());
        View ribs = sums.getAdapter().getView(1, null, sums);
        assertEquals("排骨", ((TextView) ribs.findViewById(R.id.supplier_order_total_name)).getText().toString());
        assertEquals("15斤", ((TextView) ribs.findViewById(R.id.supplier_order_total_count)).getText().toString());

        // Opening the same order again now leads to the awaiting-confirmation details.
        listRow(orders, R.id.ptrlv_supplier_order, 0).findViewById(R.id.tv_my_order_details).performClick();
        SupplierOrderWaitConfirmDetailsActivity waiting = next(SupplierOrderWaitConfirmDetailsActivity.class);
        waitFor(() -> text(waiting, R.id.tv_supplier_order_wait_confirm_ordernumber).equals("D201705051000000003"));
        assertEquals("￥ 170.00", text(waiting, R.id.tv_supplier_order_wait_confirm_totalprice));
    }

    @Test
    public void aCompletedOrderIsRatedOnce() {
        click(centre(), R.id.tv_personal_center_order);
        SupplierOrderActivity orders = next(SupplierOrderActivity.class);
        waitFor(() -> count(orders, R.id.ptrlv_supplier_order) == 1);
        // The third tab holds two completed orders. Row 1 is already rated, so its button reads as
        // rated and is disabled; row 0 is not.
        click(orders, R.id.rg_supplier_order_three);
        waitFor(() -> count(orders, R.id.ptrlv_supplier_order) == 2);

        listRow(orders, R.id.ptrlv_supplier_order, 1).findViewById(R.id.tv_my_order_details).performClick();
        SupplierOrderCompleteDetailsActivity rated = next(SupplierOrderCompleteDetailsActivity.class);
        waitFor(() -> text(rated, R.id.btn_supplier_order_complete_confirm).equals("已评价"));
        assertFalse(rated.findViewById(R.id.btn_supplier_order_complete_confirm).isEnabled());

        listRow(orders, R.id.ptrlv_supplier_order, 0).findViewById(R.id.tv_my_order_details).performClick();
        SupplierOrderCompleteDetailsActivity done = next(SupplierOrderCompleteDetailsActivity.class);
        waitFor(() -> text(done, R.id.tv_supplier_order_complete_ordernumber).equals("D201705071000000006"));
        assertEquals("￥ 96.00", text(done, R.id.tv_supplier_order_complete_totalprice));
        assertEquals("￥ 0.00", text(done, R.id.tv_supplier_order_complete_youhui));
        click(done, R.id.btn_supplier_order_complete_confirm);
        SupplierEvaluationDetailsActivity rate = next(SupplierEvaluationDetailsActivity.class);
        waitFor(() -> text(rate, R.id.tv_supplier_evaluation_returantname).equals("好味餐厅"));
        // Submitting without text is refused. The service rating bar set to 3 is stored as iSpeed
        // 3.0 in a Comment for order 6, with rater 3, rated client 1 and rated type 1.
        assertEquals("请填写评价内容!", toastAfter(rate, R.id.btn_supplier_evaluation_tijiao));
        ((RatingBar) rate.findViewById(R.id.tv_supplier_evaluation_fuwu)).setRating(3);
        type(rate, R.id.et_supplier_evaluation_content, "按时收货");
        assertEquals("评价成功", toastAfter(rate, R.id.btn_supplier_evaluation_tijiao));
        // Submitting returns to the evaluation list, which now has two given evaluations with the
        // new one first.
        SupplierEvaluationActivity list = next(SupplierEvaluationActivity.class);
        waitFor(() -> count(list, R.id.ptrlv_pingjia_record) == 2);
        assertEquals("D201705071000000006", ((TextView) listRow(list, R.id.ptrlv_pingjia_record, 0).findViewById(R.id.tv_pingjia_record_ordernumber)).getText().toString());
        JsonObject stored = server.db.first("Comment", k -> k.get("iOrderID").getAsInt() == 6);
        assertEquals(3, stored.get("iClientID").getAsInt());
        assertEquals(1, stored.get("iRatedClientID").getAsInt());
        assertEquals(1, stored.get("iRatedType").getAsInt());
        assertEquals(3.0, stored.get("iSpeed").getAsDouble(), 0);
    }

    @Test
    public void evaluationsGivenAndReceived() {
        click(centre(), R.id.tv_personal_center_pingjia);
        SupplierEvaluationActivity list = next(SupplierEvaluationActivity.class);
        // The given tab holds one evaluation with its goods title and total.
        waitFor(() -> count(list, R.id.ptrlv_pingjia_record) == 1);
        View given = listRow(list, R.id.ptrlv_pingjia_record, 0);
        assertEquals("五花肉", ((TextView) given.findViewById(R.id.tv_pingjia_record_title)).getText().toString());
        assertEquals("￥ 240.00", ((TextView) given.findViewById(R.id.tv_pingjia_record_totalprice)).getText().toString());

        click(list, R.id.rg_pingjia_record_two);
        // Both tabs have one row, so the count alone cannot show that the reload happened. The
        // wait also needs the row to carry the received layout's content view.
        waitFor(() -> count(list, R.id.ptrlv_pingjia_record) == 1 && listRow(list, R.id.ptrlv_pingjia_record, 0).findViewById(R.id.tv_evaluation_content) != null);
        View received = listRow(list, R.id.ptrlv_pingjia_record, 0);
        assertEquals("好味餐厅", ((TextView) received.findViewById(R.id.tv_evaluation_name)).getText().toString());
        assertEquals("肉品新鲜，送货及时。", ((TextView) received.findViewById(R.id.tv_evaluation_content)).getText().toString());

        // The given row's details button opens a read-only copy. The stored text and 4-star rating
        // show, the text field is disabled and the submit button is gone.
        given.findViewById(R.id.btn_pingjia_record_details).performClick();
        SupplierEvaluationDetailsActivity read = next(SupplierEvaluationDetailsActivity.class);
        waitFor(() -> text(read, R.id.et_supplier_evaluation_content).equals("收货及时，合作愉快。"));
        assertEquals("好味餐厅", text(read, R.id.tv_supplier_evaluation_returantname));
        assertEquals(4f, ((RatingBar) read.findViewById(R.id.tv_supplier_evaluation_fuwu)).getRating(), 0);
        assertFalse(read.findViewById(R.id.et_supplier_evaluation_content).isEnabled());
        assertEquals(View.GONE, read.findViewById(R.id.btn_supplier_evaluation_tijiao).getVisibility());
    }

    // ---- personal centre, balance, qualification ----

    @Test
    public void personalCentreShowsTheAccountAndOpensEachEntry() {
        SupplierUserCenterActivity centre = centre();
        // The centre shows the name, the balance with two decimals, the supplier code and the
        // edit-qualification caption, and keeps ll2 gone.
        assertEquals("鲜达食材供应", text(centre, R.id.tv_personal_center_resturantname));
        assertEquals("当前余额: ￥1000.00", text(centre, R.id.tv_personal_center_balance));
        assertEquals("编码: S0001", text(centre, R.id.tv_personal_center_coding));
        assertEquals("修改资质验证", text(centre, R.id.tv_personal_center_yanzheng));
        assertEquals(View.GONE, centre.findViewById(R.id.ll2).getVisibility());
        // Each pair is a centre entry's view id and the screen class it must start. Several
        // entries reuse restaurant screens.
        Object[][] entries = {{R.id.tv_personal_center_balance_manager, SupplierBalanceManagerActivity.class},
                {R.id.tv_personal_center_order, SupplierOrderActivity.class},
                {R.id.tv_personal_center_tuijian, ResturantTuiJianBonusActivity.class},
                {R.id.tv_personal_center_pingjia, SupplierEvaluationActivity.class},
                {R.id.tv_personal_center_edit, ResturantEditPersonInfoActivity.class},
                {R.id.tv_personal_center_yanzheng, SupplierYanZhengActivity.class},
                {R.id.tv_personal_center_msg_center, ResturantMsgCenterActivity.class},
                {R.id.tv_personal_center_setting, SettingActivity.class},
                {R.id.tv_personal_center_hezuoshanghu, ResturantHeZuoShangHuActivity.class}};
        opensEach(centre, entries);
        // Exit clears the user, starts the login controller and finishes the centre.
        click(centre, R.id.tv_personal_center_exit);
        assertNull(MyApplication.user);
        assertEquals(LoginController.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void withdrawalChecksFrozenCardAndAmountInOrder() {
        click(centre(), R.id.tv_personal_center_balance_manager);
        SupplierBalanceManagerActivity balance = next(SupplierBalanceManagerActivity.class);
        // Of the balance of 1000.00, 600.00 may be withdrawn and none is frozen.
        waitFor(() -> text(balance, R.id.tv_balance_manager_have_tixian).equals("￥ 600.00"));
        assertEquals("￥ 1000.00", text(balance, R.id.tv_supplier_balance_manager_have));
        assertEquals("￥ 0.00", text(balance, R.id.tv_supplier_balance_manager_dongjie));

        // The checks run in order: frozen account, missing bank card, then an empty or zero
        // amount. Each value is put back before the next check, so only one check fails at a time.
        MyApplication.user.bIsDenyRecive = true;
        assertEquals("账户冻结,功能不可用!", toastAfter(balance, R.id.balance_manager_balance_confirm_tixian));
        MyApplication.user.bIsDenyRecive = false;
        String card = MyApplication.user.sBankCardCode;
        MyApplication.user.sBankCardCode = "";
        assertEquals("请去设置银行卡!", toastAfter(balance, R.id.balance_manager_balance_confirm_tixian));
        MyApplication.user.sBankCardCode = card;
        assertEquals("请输提现金额!", toastAfter(balance, R.id.balance_manager_balance_confirm_tixian));
        type(balance, R.id.et_balance_manager_money_tixian, "0");
        assertEquals("请输提现金额!", toastAfter(balance, R.id.balance_manager_balance_confirm_tixian));

        // Withdrawing 100 lowers both figures by that amount, 600 to 500 and 1000 to 900, and
        // empties the amount field.
        type(balance, R.id.et_balance_manager_money_tixian, "100");
        assertEquals("提现申请已提交", toastAfter(balance, R.id.balance_manager_balance_confirm_tixian));
        waitFor(() -> text(balance, R.id.tv_balance_manager_have_tixian).equals("￥ 500.00"));
        assertEquals("￥ 900.00", text(balance, R.id.tv_supplier_balance_manager_have));
        assertEquals("", text(balance, R.id.et_balance_manager_money_tixian));
        // The record button opens the consumer's balance record screen.
        click(balance, R.id.btn_supplier_balance_manager_balance_record);
        assertEquals(ConsumerBalanceRecordActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void qualificationShowsStoredDocumentsAndSubmitsChanges() throws Exception {
        click(centre(), R.id.tv_personal_center_yanzheng);
        SupplierYanZhengActivity form = next(SupplierYanZhengActivity.class);
        // The form loads stored values. An uploaded document and one not yet uploaded show
        // different captions, and the picture grid holds two stored pictures.
        waitFor(() -> text(form, R.id.et_supplier_yanzheng_one).equals("鲜达食材供应"));
        assertEquals("6222020200112233447", text(form, R.id.et_supplier_yanzheng_nine));
        assertEquals("营业执照已上传", text(form, R.id.et_supplier_yanzheng_three));
        assertEquals("税务登记证未上传", text(form, R.id.et_supplier_yanzheng_five));
        GridView pictures = form.findViewById(R.id.nsgv_supplier_gird_pic);
        waitFor(() -> pictures.getCount() == 2);

        // Supplying a photo for the tax document uploads it and changes its caption. A company
        // picture upload keeps the grid at two pictures.
        photo(form, R.id.btn_supplier_yanzheng_five);
        waitFor(() -> text(form, R.id.et_supplier_yanzheng_five).equals("税务登记证上传成功"));
        photo(form, R.id.iv_supplier_yanzheng_companyicon);
        waitFor(() -> pictures.getAdapter().getCount() == 2 && "亲，图片已上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The mark-location button opens the geocoder map. The result's location name fills the
        // address field, and its coordinates are saved along with it on submit.
        click(form, R.id.btn_supplier_yanzheng_biaoji);
        Intent map = nextIntent();
        assertEquals(MapGeocoderActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("Longitude", 116.4)
                .putExtra("Latitude", 39.9).putExtra("locationName", "北京市丰台区新发地8号"));
        assertEquals("北京市丰台区新发地8号", text(form, R.id.et_supplier_yanzheng_two));

        // Submitting returns to the main screen and writes the data to Org 2: the address, a
        // server file path for the tax document, the longitude, and the company pictures with the
        // uploaded one first and the stored second one after it.
        assertEquals("信息提交成功！", toastAfter(form, R.id.btn_supplier_yanzheng_confirm));
        next(SupplierMainActivity.class);
        JsonObject org = server.db.byId("Org", 2);
        assertEquals("北京市丰台区新发地8号", org.get("sAddress").getAsString());
        assertTrue(org.get("sTaxRegisterLicensePic").getAsString().contains("Files/Client/"));
        assertEquals(116.4, org.get("sLongitude").getAsDouble(), 0);
        String[] company = org.get("sCompanyPic").getAsString().split(",");
        assertEquals(2, company.length);
        assertTrue(company[0].contains("Files/Client/"));
        assertEquals("images/company/xianda-2.png", company[1]);
    }

    /** The camera screen returns a picture file to the request that opened it. */
    private static SupplierUserCenterActivity centre() {
        // Logs in as the supplier, opens the third bottom tab, and waits until the user name has
        // loaded before returning the centre.
        SupplierMainActivity main = login(SUPPLIER, SupplierMainActivity.class);
        click(main, R.id.ll_bottom_btn03);
        SupplierUserCenterActivity centre = (SupplierUserCenterActivity) main.getCurrentActivity();
        waitFor(() -> text(centre, R.id.tv_personal_center_username).equals("王供应"));
        return centre;
    }

    private static SupplierGrabOrderActivity grabTab(SupplierMainActivity main) {
        // The second bottom button switches the main screen to the grab tab.
        click(main, R.id.rl_bottom_btn02);
        return (SupplierGrabOrderActivity) main.getCurrentActivity();
    }

    private static SupplierPublishPriceActivity priceList() {
        SupplierMainActivity main = login(SUPPLIER, SupplierMainActivity.class);
        // The first home grid item opens the price list, which is ready once its seven stored
        // goods are shown.
        GridView grid = main.getCurrentActivity().findViewById(R.id.gv_home_gridview);
        grid.performItemClick(null, 0, 0);
        SupplierPublishPriceActivity prices = next(SupplierPublishPriceActivity.class);
        waitFor(() -> rows(prices) == 7);
        return prices;
    }

    private static int rows(SupplierPublishPriceActivity prices) {
        return ((ListView) prices.findViewById(R.id.lv_supplier_publish_price)).getAdapter().getCount();
    }

    private static String rowText(Activity a, int row, int id) {
        // Reads the price list's ListView in whichever activity is passed, by inflating a fresh
        // view for the row from the adapter.
        ListView list = a.findViewById(R.id.lv_supplier_publish_price);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void tick(SupplierPublishPriceActivity prices, int row) {
        ListView list = prices.findViewById(R.id.lv_supplier_publish_price);
        // The box that is clicked belongs to a freshly inflated view, not one on screen. The tests
        // depend on that click still changing the list's selection.
        list.getAdapter().getView(row, null, list).findViewById(R.id.cb_supplier_publish_price_choose).performClick();
    }

    /** Rows of a pull-to-refresh list (its header row not counted). */
    private static int count(Activity a, int list) {
        // For example, a getCount of 3 means two data rows.
        return ((PullToRefreshListView) a.findViewById(list)).getRefreshableView().getCount() - 1;
    }

    /** A text of a row of a list nested in a row. */
    private static String nested(View row, int list, int position, int id) {
        ListView view = row.findViewById(list);
        // Inflates a fresh view for the given position from the nested list's adapter.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
    }
}
