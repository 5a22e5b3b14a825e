/*
 * Drives the restaurant side of the app under Robolectric through its order list, purchase-request
 * quotes, checkout, receipt confirmation, evaluations and full-screen picture screens. Each test
 * logs in and walks from the personal centre or the home grid. It checks both the views each
 * screen shows and the rows it writes to the tables in `server.db`. The helpers build on each
 * other: `centreEntry` feeds `orders`, which feeds `request`. Each screen change is read with
 * `expect`, which takes the next started intent. So `expect` calls must follow the order in which
 * the code under test starts activities, and a skipped one shifts every later check.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.resturant.MaxImageActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantBaojiaDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEvaluationActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEvaluationDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGoodsDetailActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderCompleteDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderConfirmDeliveryActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderQiuGouDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderWaitConfirmDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderWaitPayDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantQuickOrderActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantSeeQuoteActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantSettlementActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierDetailsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The restaurant's orders (我的订单), purchase-request quotes, receipt, evaluations and the full-screen image. */
public class RestaurantOrdersTest extends AppTest {

    /** Opens the personal centre (tab 3) and taps one of its entries. */
    private static void centreEntry(int entry) {
        // Logs in afresh on every call, so each helper that goes through here starts from a new
        // main screen.
        ResturantMainActivity main = login(RESTAURANT, ResturantMainActivity.class);
        click(main, R.id.rb_03);
        Activity centre = main.getCurrentActivity();
        // The centre loads its user asynchronously; waiting for the username ensures its data is
        // in before the entry is tapped, so the tap is not lost on a half-built screen.
        waitFor(() -> text(centre, R.id.tv_personal_center_username).equals("李餐厅"));
        click(centre, entry);
    }

    /** "我的订单" from the personal centre, on its first tab (求购中) with the request loaded. */
    private static ActivityController<ResturantOrderActivity> orders() {
        centreEntry(R.id.tv_personal_center_order);
        // The intent fired by the centre entry is built into a full activity with `setup()`. The
        // controller is returned, not just the activity, so a test can pause and resume it by
        // hand.
        ActivityController<ResturantOrderActivity> c = Robolectric.buildActivity(ResturantOrderActivity.class, nextIntent()).setup();
        // The first tab holds exactly one row, the seeded purchase request, so a count of 1 is the
        // sign that the initial load has finished.
        waitFor(() -> rows(c.get(), R.id.ptrlv_my_order) == 1);
        return c;
    }

    /**
     * Clicks a view inside row `n` of a list rather than the row itself, because the list screens
     * hang their actions on buttons within each row.
     */
    private static void clickRow(Activity a, int id, int n, int view) {
        listRow(a, id, n).findViewById(view).performClick();
        // Runs whatever the click posted to the main thread, so the started intent or toast is
        // already recorded when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches the order list to another status tab and blocks until that tab shows `count` rows.
     * The caller must know the seeded row count for the tab.
     */
    private static void tab(Activity a, int radio, int count) {
        click(a, radio);
        waitFor(() -> rows(a, R.id.ptrlv_my_order) == count);
    }

    /**
     * Consumes the next started intent and fails unless it targets `type`. The intent is returned
     * so the caller can read its extras or launch it.
     */
    private static Intent expect(Class<?> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the live row, so state changes made by the app through the server show up here.
     */
    private static JsonObject order(int id) {
        return server.db.byId("Order", id);
    }

    @Test
    public void orderListShowsEachStateAndOpensItsDetails() {
        // Ten copies of order 5, each with a distinct `dBookTime` for n = 0..9. With the two
        // seeded completed orders, this gives the completed tab 2 + 10 = 12 rows, which is more
        // than its first load shows.
        for (int n = 0; n < 10; n++) {
            JsonObject old = order(5).deepCopy();
            old.addProperty("dBookTime", "2017-03-1" + n + "T10:00:00");
            server.db.insert("Order", old);
        }
        ResturantOrderActivity orders = orders().get();
        assertEquals("D201705081000000001", rowText(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_qiugou_ordernumber));
        // The purchase-request row has its own details view id (`qiugou`), unlike the other tabs'
        // rows.
        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_qiugou_details);
        assertEquals(1, expect(ResturantOrderQiuGouDetailsActivity.class).getIntExtra("ID", 0));

        tab(orders, R.id.rg_my_order_two, 1);
        assertEquals("￥ 130.00", rowText(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_totalprice));
        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_details);
        ResturantOrderWaitPayDetailsActivity waitPay = launch(expect(ResturantOrderWaitPayDetailsActivity.class));
        waitFor(() -> rows(waitPay, R.id.nslv_order_waitpay_details) == 1);
        assertEquals("D201705061000000002", text(waitPay, R.id.tv_order_waitpay_details_ordernumber));
        assertEquals("鸡腿", rowText(waitPay, R.id.nslv_order_waitpay_details, 0, R.id.tv_my_order_waitpay_details_name));
        click(waitPay, R.id.btn_order_waitpay_details_pay);
        // Paying from the unpaid details passes `iState` 1 to checkout and closes the details
        // screen.
        Intent pay = expect(ResturantSettlementActivity.class);
        assertEquals(1, pay.getIntExtra("iState", 0));
        assertTrue(waitPay.isFinishing());
        ResturantSettlementActivity settlement = launch(pay);
        waitFor(() -> text(settlement, R.id.tv_resturant_settlement_total_price).equals("￥130.00"));

        tab(orders, R.id.rg_my_order_three, 3);
        // The third tab mixes three sub-states in this fixed order, so row 1 is order 4, the one
        // awaiting confirmation.
        String[] states = {"待发货", "待确认", "拒绝收货"};
        for (int n = 0; n < 3; n++) assertEquals(states[n], rowText(orders, R.id.ptrlv_my_order, n, R.id.tv_my_order_state));
        clickRow(orders, R.id.ptrlv_my_order, 1, R.id.tv_my_order_details);
        ResturantOrderWaitConfirmDetailsActivity confirm = launch(expect(ResturantOrderWaitConfirmDetailsActivity.class));
        waitFor(() -> text(confirm, R.id.tv_order_waitconfirm_details_ordernumber).equals("D201705031000000004"));
        assertEquals("海蓝生鲜", rowText(confirm, R.id.nslv_order_waitconfirm_details, 0, R.id.tv_my_order_waitpay_details_companyname));
        click(confirm, R.id.btn_order_waitconfirm_details_continue);
        // The continue button on the confirm details hands its own order id, 4, to the delivery
        // screen as an int extra named `ID`.
        assertEquals(4, expect(ResturantOrderConfirmDeliveryActivity.class).getIntExtra("ID", 0));

        // This row, styled for a refused order, is kept so that it can be offered to the completed
        // tab's adapter as a recycled view.
        View refused = listRow(orders, R.id.ptrlv_my_order, 2);
        tab(orders, R.id.rg_my_order_four, 10);
        ListView done = list(orders, R.id.ptrlv_my_order);
        // Passing the old row as `convertView` makes the adapter reuse it. The asserts then show
        // that the adapter clears the state text and background, not just the fields it fills.
        View reused = done.getAdapter().getView(done.getHeaderViewsCount(), refused, done);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_my_order_state)).getText().toString());
        assertNull(reused.getBackground());
        pull(orders, R.id.ptrlv_my_order, false);
        // The completed tab first shows 10 rows; pulling up loads the remaining 2 to reach 12, and
        // the end-of-data toast follows.
        waitFor(() -> rows(orders, R.id.ptrlv_my_order) == 12);
        toast("已加载完");
        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_details);
        // Row 0 still opens order 6, so the ten inserted copies do not take the top place.
        assertEquals(6, expect(ResturantOrderCompleteDetailsActivity.class).getIntExtra("ID", 0));
    }

    /** The purchase request's details from the order list. */
    private static ResturantOrderQiuGouDetailsActivity request() {
        // Shared start for the quote tests: the first row of the first tab is the request with id
        // 1.
        ResturantOrderActivity orders = orders().get();
        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_qiugou_details);
        return launch(expect(ResturantOrderQiuGouDetailsActivity.class));
    }

    @Test
    public void purchaseRequestShowsItsGoodsAndQuotes() {
        ResturantOrderQiuGouDetailsActivity request = request();
        // Three rows here are the three goods lines of request 1. Row 1 is the potatoes line
        // checked next.
        waitFor(() -> rows(request, R.id.nslv_order_qiugou_details_record) == 3);
        assertEquals("D201705081000000001", text(request, R.id.tv_order_qiugou_details_ordernumber));
        assertEquals("北京市朝阳区建国路1号", text(request, R.id.tv_order_qiugou_details_adress));
        assertEquals("土豆", rowText(request, R.id.nslv_order_qiugou_details_record, 1, R.id.tv_my_order_qiugou_details_name));
        assertEquals("100斤", rowText(request, R.id.nslv_order_qiugou_details_record, 1, R.id.tv_my_order_qiugou_details_count));
        // The banner counts quoting suppliers (2 here), not quote rows (3 further down).
        assertEquals("有2个供应商报价，请尽快查看!", text(request, R.id.tv_order_qiugou_details_display));
        click(request, R.id.btn_order_qiugou_details_check);
        Intent see = expect(ResturantSeeQuoteActivity.class);
        // The quote screen gets the order id as a string extra `iOrderId`, while the details
        // screens use an int `ID`. A change to either side must keep these types.
        assertEquals("1", see.getStringExtra("iOrderId"));
        assertTrue(request.isFinishing());

        ResturantSeeQuoteActivity quotes = launch(see);
        waitFor(() -> rows(quotes, R.id.nslv_see_baojia) == 3);
        assertEquals("白菜", rowText(quotes, R.id.nslv_see_baojia_goods, 0, R.id.tv_see_baojia_goods_name_one));
        assertEquals("100斤", rowText(quotes, R.id.nslv_see_baojia_goods, 0, R.id.tv_see_baojia_goods_count_two));
        // Quote totals here carry one decimal place, while checkout later shows two (`￥260.00`).
        // The speed text is the quote's response time as the app formats it.
        String[][] shown = {{"海蓝生鲜", "蔬菜", "01小时报价", "￥ 260.0"}, {"鲜达食材供应", "蔬菜", "30分报价", "￥ 290.0"},
                {"鲜达食材供应", "肉禽", "45分30秒报价", "￥ 316.0"}};
        int[] views = {R.id.tv_see_baojia_companyname, R.id.tv_see_baojia_type, R.id.tv_see_baojia_speed, R.id.tv_see_baojia_totalprice};
        for (int n = 0; n < 3; n++)
            for (int v = 0; v < 4; v++) assertEquals(shown[n][v], rowText(quotes, R.id.nslv_see_baojia, n, views[v]));

        // Emptying `GrabOrder` removes every quote, so a relaunch with the same intent shows the
        // request with no quotes. The banner is then hidden and the check button only toasts.
        server.db.table("GrabOrder").clear();
        // A copy of the original intent reopens the same request, because the first instance is
        // already finishing.
        ResturantOrderQiuGouDetailsActivity none = launch(new Intent(request.getIntent()));
        waitFor(() -> rows(none, R.id.nslv_order_qiugou_details_record) == 3);
        assertEquals(View.GONE, none.findViewById(R.id.tv_order_qiugou_details_display).getVisibility());
        click(none, R.id.btn_order_qiugou_details_check);
        toast("暂无供应商报价！");
    }

    @Test
    public void comparingQuotesAndBuyingOneGoesToCheckout() {
        ResturantOrderQiuGouDetailsActivity request = request();
        waitFor(() -> rows(request, R.id.nslv_order_qiugou_details_record) == 3);
        click(request, R.id.btn_order_qiugou_details_check);
        ResturantSeeQuoteActivity quotes = launch(expect(ResturantSeeQuoteActivity.class));
        waitFor(() -> rows(quotes, R.id.nslv_see_baojia) == 3);

        clickRow(quotes, R.id.nslv_see_baojia, 0, R.id.btn_see_baojia_details);
        ResturantBaojiaDetailsActivity quote = launch(expect(ResturantBaojiaDetailsActivity.class));
        // Quote 0 covers two goods lines. Request 1 has three goods, so 3 − 2 = 1 goods line has
        // no chosen quote, which the dialog below reports.
        waitFor(() -> rows(quote, R.id.ptrlv_baojia_details) == 2);
        assertEquals("￥2.20元/斤", rowText(quote, R.id.ptrlv_baojia_details, 0, R.id.tv_my_order_waitpay_details_price));
        assertEquals("50斤", rowText(quote, R.id.ptrlv_baojia_details, 0, R.id.tv_my_order_waitpay_details_count));
        assertEquals("海蓝生鲜", rowText(quote, R.id.ptrlv_baojia_details, 1, R.id.tv_my_order_waitpay_details_companyname));

        // Buying before choosing any quote is refused with a toast.
        click(quotes, R.id.btn_see_baojia_buy);
        toast("未选择供应商报价!");
        View first = listRow(quotes, R.id.nslv_see_baojia, 0);
        first.findViewById(R.id.btn_see_baojia_choose).performClick();
        // Choosing a quote turns its button into a cancel toggle.
        assertEquals("取消", ((TextView) first.findViewById(R.id.btn_see_baojia_choose)).getText().toString());
        // Rows 0 and 1 are both vegetable quotes. While row 0 is chosen, choosing row 1 is refused
        // with a toast, so only quote 0 stays selected.
        clickRow(quotes, R.id.nslv_see_baojia, 1, R.id.btn_see_baojia_choose);
        toast("已选中其他供应商报价");
        click(quotes, R.id.btn_see_baojia_buy);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你有1份商品未选择供应商报价，该商品不会被采购!", shadowOf(ask).getMessage().toString());
        // Confirming the dialog goes on with the partial selection.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent checkout = expect(ResturantSettlementActivity.class);
        assertEquals("qoute", checkout.getStringExtra("qoute"));
        // Buying writes one cart line per goods line of the chosen quote, tagged with its
        // grab-order id 1. This gives two lines, and their ids are joined by a comma in table
        // order as the `sCartID` extra.
        List<JsonObject> lines = server.db.where("Cart", c -> c.get("iGrabOrderID").getAsInt() == 1);
        assertEquals(2, lines.size());
        assertEquals(lines.get(0).get("ID").getAsString() + "," + lines.get(1).get("ID").getAsString(), checkout.getStringExtra("sCartID"));
        ResturantSettlementActivity settlement = launch(checkout);
        // The checkout total equals quote 0's total of 260.
        waitFor(() -> text(settlement, R.id.tv_resturant_settlement_total_price).equals("￥260.00"));
        assertEquals("好味餐厅", text(settlement, R.id.edt_resturant_settlement_consignee));

        // Backing out of a quote checkout deletes the cart lines created for it. The cart is left
        // with its 3 other rows.
        settlement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> server.db.where("Cart", c -> c.get("iGrabOrderID").getAsInt() == 1).isEmpty());
        assertEquals(3, server.db.table("Cart").size());
    }

    @Test
    public void completedOrderShowsItsDetailsAndLeadsToEvaluation() {
        ResturantOrderActivity orders = orders().get();
        // Without extra inserts the completed tab holds the 2 seeded orders: row 0 is order 6, not
        // yet rated, and row 1 is already rated.
        tab(orders, R.id.rg_my_order_four, 2);
        clickRow(orders, R.id.ptrlv_my_order, 1, R.id.tv_my_order_details);
        ResturantOrderCompleteDetailsActivity rated = launch(expect(ResturantOrderCompleteDetailsActivity.class));
        // A rated order shows a disabled button, so it cannot be rated twice.
        waitFor(() -> text(rated, R.id.btn_order_complete_details_continue).equals("已评价"));
        assertFalse(rated.findViewById(R.id.btn_order_complete_details_continue).isEnabled());
        assertEquals("自提", text(rated, R.id.tv_order_complete_details_delivery));

        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_details);
        ResturantOrderCompleteDetailsActivity done = launch(expect(ResturantOrderCompleteDetailsActivity.class));
        waitFor(() -> text(done, R.id.tv_order_complete_details_ordernumber).equals("D201705071000000006"));
        assertEquals("￥ 96.00", text(done, R.id.tv_order_complete_details_pay_totalprice));
        assertEquals("余额支付", text(done, R.id.tv_order_complete_details_pay_way));
        assertEquals("2017-05-08 09:00:00", text(done, R.id.tv_order_complete_details_confirm_time));
        assertEquals("鸡腿", rowText(done, R.id.nslv_order_complete_details, 0, R.id.tv_my_order_waitpay_details_name));
        // Order 6 is unrated, so its button leads to rating.
        assertEquals("去评价", text(done, R.id.btn_order_complete_details_continue));
        click(done, R.id.btn_order_complete_details_continue);
        Intent rate = expect(ResturantEvaluationDetailsActivity.class);
        // `type` 1 opens the evaluation screen for writing. The order id and the supplier id 2
        // tell it what is being rated.
        assertEquals(1, rate.getIntExtra("type", 0));
        assertEquals(6, rate.getIntExtra("iOrderID", 0));
        assertEquals(2, rate.getIntExtra("SupplierID", 0));
        assertTrue(done.isFinishing());
    }

    @Test
    public void confirmingReceiptNeedsThePayPasswordAndCompletesTheOrder() {
        ActivityController<ResturantOrderActivity> c = orders();
        tab(c.get(), R.id.rg_my_order_three, 3);
        clickRow(c.get(), R.id.ptrlv_my_order, 1, R.id.tv_my_order_details);
        Intent toConfirm = expect(ResturantOrderWaitConfirmDetailsActivity.class);
        // The list is paused by hand while the child screens run, as the app would be, so that the
        // resume further down triggers its reload.
        c.pause();
        ResturantOrderWaitConfirmDetailsActivity confirm = launch(toConfirm);
        waitFor(() -> confirm.findViewById(R.id.btn_order_waitconfirm_details_continue).getVisibility() == View.VISIBLE);
        click(confirm, R.id.btn_order_waitconfirm_details_continue);
        Intent toDelivery = expect(ResturantOrderConfirmDeliveryActivity.class);
        ResturantOrderConfirmDeliveryActivity delivery = launch(toDelivery);

        click(delivery, R.id.btn_order_delivery_confirm);
        toast("请输入支付密码!");
        type(delivery, R.id.et_order_delivery_pwd, "123456");
        click(delivery, R.id.btn_order_delivery_confirm);
        toast("支付密码错误");
        // A wrong password leaves the order in state 2.
        assertEquals(2, order(4).get("iState").getAsInt());
        type(delivery, R.id.et_order_delivery_pwd, PAY_PASSWORD);
        click(delivery, R.id.btn_order_delivery_confirm);
        toast("确认收货成功");
        assertTrue(delivery.isFinishing());
        // The right password moves order 4 to state 3 and changes client 5's balance.
        assertEquals(3, order(4).get("iState").getAsInt());
        assertEquals(1180.0, server.db.byId("Client", 5).get("dCanUseBalance").getAsDouble(), 0.001);

        // Robolectric does not pass results between separately launched activities. Each child's
        // result is therefore handed to its parent by hand, innermost first, so that each parent
        // can react in turn.
        shadowOf(confirm).receiveResult(toDelivery, shadowOf(delivery).getResultCode(), shadowOf(delivery).getResultIntent());
        // On that result the confirm screen closes itself.
        assertTrue(confirm.isFinishing());
        shadowOf(c.get()).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        c.resume();
        waitFor(() -> rows(c.get(), R.id.ptrlv_my_order) == 3);
        // After the result and the resume, the list sits on the completed tab, which now has 3
        // rows: the 2 seeded orders plus order 4 in row 1.
        assertTrue(((RadioButton) c.get().findViewById(R.id.rg_my_order_four)).isChecked());
        assertEquals("D201705031000000004", rowText(c.get(), R.id.ptrlv_my_order, 1, R.id.tv_my_order_ordernumber));
    }

    @Test
    public void evaluationsGivenAndReceivedAreListedInTwoTabs() throws Exception {
        centreEntry(R.id.tv_personal_center_pingjia);
        ResturantEvaluationActivity list = launch(expect(ResturantEvaluationActivity.class));
        // The given tab holds one evaluation; the pull-up that follows finds no more.
        waitFor(() -> rows(list, R.id.ptrlv_pingjia_record) == 1);
        assertEquals("五花肉", rowText(list, R.id.ptrlv_pingjia_record, 0, R.id.tv_pingjia_record_title));
        assertEquals("￥ 240.00", rowText(list, R.id.ptrlv_pingjia_record, 0, R.id.tv_pingjia_record_totalprice));
        // Clears earlier toasts, so the check that follows can only match the toast raised by this
        // pull.
        ShadowToast.reset();
        pull(list, R.id.ptrlv_pingjia_record, false);
        toast("已加载完");
        assertEquals(1, rows(list, R.id.ptrlv_pingjia_record));

        click(list, R.id.rg_pingjia_record_two);
        waitFor(() -> rows(list, R.id.ptrlv_pingjia_record) == 1);
        View received = listRow(list, R.id.ptrlv_pingjia_record, 0);
        assertEquals("鲜达食材供应", ((TextView) received.findViewById(R.id.tv_pingjia_record_two_name)).getText().toString());
        assertEquals("4.0", ((TextView) received.findViewById(R.id.tv_pingjia_record_two_sore_two)).getText().toString());
        // Received evaluations hide the service-rating block shown for given ones.
        assertEquals(View.GONE, received.findViewById(R.id.ll_pingjia_fuwu).getVisibility());

        // The supplier rates another order; pulling down on this tab reloads this tab.
        assertTrue(call("Comment_Add", "{\"iState\": \"0\", \"Item\": {\"iOrderID\": \"6\", \"sOrderNo\": \"D201705071000000006\","
                + " \"iClientID\": \"3\", \"iRatedClientID\": \"1\", \"iAtitude\": \"0\", \"iSatisfaction\": \"0\", \"iSpeed\": \"5.0\","
                + " \"iRatedType\": \"1\", \"sContent\": \"付款爽快\", \"bIsDeleted\": \"false\"}}").get("success").getAsBoolean());
        pull(list, R.id.ptrlv_pingjia_record, true);
        waitFor(() -> rows(list, R.id.ptrlv_pingjia_record) == 2);
        // The supplier's new evaluation appears first, above the one seeded before.
        assertEquals("付款爽快", rowText(list, R.id.ptrlv_pingjia_record, 0, R.id.tv_pingjia_record_two_content));
    }

    @Test
    public void evaluatingAnOrderStoresItAndShowsItReadOnly() {
        ResturantOrderActivity orders = orders().get();
        tab(orders, R.id.rg_my_order_four, 2);
        clickRow(orders, R.id.ptrlv_my_order, 0, R.id.tv_my_order_details);
        ResturantOrderCompleteDetailsActivity done = launch(expect(ResturantOrderCompleteDetailsActivity.class));
        waitFor(() -> text(done, R.id.tv_order_complete_details_ordernumber).equals("D201705071000000006"));
        click(done, R.id.btn_order_complete_details_continue);
        ResturantEvaluationDetailsActivity rate = launch(expect(ResturantEvaluationDetailsActivity.class));
        waitFor(() -> text(rate, R.id.tv_pingjia_details_supplier).equals("鲜达食材供应"));
        assertEquals("2017-05-08 09:00:00", text(rate, R.id.tv_pingjia_details_time));
        assertEquals("￥96.00", rowText(rate, R.id.nslv_pingjia_record_details, 0, R.id.tv_pingjia_details_totalprice));

        click(rate, R.id.btn_pingjia_details_toushu);
        // Complaining goes to the customer service screen with its title passed as an extra.
        assertEquals("在线投诉", expect(CustomerServiceActivity.class).getStringExtra("title"));
        click(rate, R.id.btn_pingjia_details_lahei);
        toast("拉黑成功");
        // A second blacklist tap for the same supplier only toasts that it is already listed.
        click(rate, R.id.btn_pingjia_details_lahei);
        toast("该供应商已在黑名单中");
        assertEquals(2, server.db.table("Blacklist").get(0).get("iSupplierID").getAsInt());

        click(rate, R.id.btn_pingjia_details_tijiao);
        // Submitting with no text is refused before anything is stored.
        toast("请填写评价内容!");
        ((RatingBar) rate.findViewById(R.id.tv_pingjia_details_fuwu)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.tv_pingjia_details_fahuo)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.tv_pingjia_details_roupin)).setRating(3);
        type(rate, R.id.et_pingjia_details_content, "鸡腿很新鲜");
        click(rate, R.id.btn_pingjia_details_tijiao);
        toast("评价成功");
        List<JsonObject> comments = server.db.table("Comment");
        JsonObject stored = comments.get(comments.size() - 1);
        assertEquals(6, stored.get("iOrderID").getAsInt());
        assertEquals(2, stored.get("iRatedClientID").getAsInt());
        // The first rating bar is stored as `iAtitude`, so 4 stars become 4.0.
        assertEquals(4.0, stored.get("iAtitude").getAsDouble(), 0);
        assertEquals("鸡腿很新鲜", stored.get("sContent").getAsString());

        // Submitting opens the evaluation list, which now holds 2 given evaluations, the new one
        // first.
        ResturantEvaluationActivity list = launch(expect(ResturantEvaluationActivity.class));
        waitFor(() -> rows(list, R.id.ptrlv_pingjia_record) == 2);
        assertEquals("鸡腿", rowText(list, R.id.ptrlv_pingjia_record, 0, R.id.tv_pingjia_record_title));
        clickRow(list, R.id.ptrlv_pingjia_record, 0, R.id.btn_pingjia_record_details);
        Intent view = expect(ResturantEvaluationDetailsActivity.class);
        // `type` 0 opens an evaluation for reading, as against 1 for writing.
        assertEquals(0, view.getIntExtra("type", 1));
        ResturantEvaluationDetailsActivity given = launch(view);
        waitFor(() -> text(given, R.id.et_pingjia_details_content).equals("鸡腿很新鲜"));
        assertEquals(4.0f, ((RatingBar) given.findViewById(R.id.tv_pingjia_details_fuwu)).getRating(), 0);
        assertEquals("鲜达食材供应", text(given, R.id.tv_pingjia_details_supplier));
        assertEquals(1, rows(given, R.id.nslv_pingjia_record_details));
        // In read mode the content is shown but disabled and the submit button is gone.
        assertFalse(given.findViewById(R.id.et_pingjia_details_content).isEnabled());
        assertEquals(View.GONE, given.findViewById(R.id.btn_pingjia_details_tijiao).getVisibility());
    }

    @Test
    public void aSupplierPictureOpensFullScreenAndATapClosesIt() {
        ResturantMainActivity main = login(RESTAURANT, ResturantMainActivity.class);
        Activity home = main.getCurrentActivity();
        ((GridView) home.findViewById(R.id.gv_home_gridview)).performItemClick(null, 0, 0);
        ResturantQuickOrderActivity quick = launch(expect(ResturantQuickOrderActivity.class));
        waitFor(() -> rows(quick, R.id.ns_quick_order_listview) > 0);
        clickRow(quick, R.id.ns_quick_order_listview, 0, R.id.item_resturant_quick_order_buy);
        ResturantGoodsDetailActivity goods = launch(expect(ResturantGoodsDetailActivity.class));
        waitFor(() -> !text(goods, R.id.tv_resturant_goods_detail_suppliername).isEmpty());
        click(goods, R.id.tv_resturant_goods_detail_supplierdetails);
        SupplierDetailsActivity supplier = launch(expect(SupplierDetailsActivity.class));
        GridView pictures = supplier.findViewById(R.id.nsgv_supplier_details_gird_pic);
        waitFor(() -> pictures.getAdapter() != null);
        // The first cell is built straight from the adapter instead of waiting for a laid-out grid
        // child.
        View cell = pictures.getAdapter().getView(0, null, pictures);
        cell.findViewById(R.id.iv_details_girdview).performClick();
        Intent big = expect(MaxImageActivity.class);
        // The picture URL is a relative path under `images/company/`.
        assertTrue(big.getStringExtra("url").startsWith("images/company/"));
        MaxImageActivity image = launch(big);
        // Tapping the image closes the full-screen view.
        click(image, R.id.max_img);
        assertTrue(image.isFinishing());
    }
}
