/*
 * Drives the consumer side of the app end to end through Robolectric, using the login, click, wait
 * and launch helpers inherited from AppTest, and checks both the screens and the rows of the test
 * server's database. The private helpers build shared starting points: a logged-in personal
 * centre, the pay screen with its pending-bill line loaded, the balance manager, and the ratings
 * list with its detail screen. Each test then walks a flow screen by screen, feeding one
 * activity's outgoing intent into the next with launch or receiveResult. The asserted balances
 * assume the consumer starts at 500.00 and client 2 at 2000.00, as the arithmetic in the payment
 * tests shows.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceManagerActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerConsumptionRecordActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerEvaluationActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerEvaluationDetailsActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPayActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPayNoCompleteActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPersonalCenterActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHeZuoShangHuActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The consumer: paying shops and bills, personal centre, balance, consumption history, ratings. */
public class ConsumerTest extends AppTest {

    /**
     * Logs in as the consumer, switches to the personal-centre tab through the rb_02 button, and
     * waits until the username is filled in, so that callers see the loaded profile rather than an
     * empty layout.
     */
    private static ConsumerPersonalCenterActivity centre() {
        ConsumerMainActivity main = login(CONSUMER, ConsumerMainActivity.class);
        click(main, R.id.rb_02);
        ConsumerPersonalCenterActivity centre = (ConsumerPersonalCenterActivity) main.getCurrentActivity();
        waitFor(() -> text(centre, R.id.tv_consumer_personal_center_username).equals("张消费"));
        return centre;
    }

    /** Opens 付款 from the home grid, its pending-bill line loaded. */
    private static ConsumerPayActivity pay() {
        // The first grid item is taken to be 付款; the method only succeeds if that click leads to
        // ConsumerPayActivity.
        Activity home = login(CONSUMER, ConsumerMainActivity.class).getCurrentActivity();
        ((GridView) home.findViewById(R.id.gv_home_gridview)).performItemClick(null, 0, 0);
        // Idling the main looper runs the work the item click posted, so that the started activity
        // is recorded before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ConsumerPayActivity pay = next(ConsumerPayActivity.class);
        // Waits for the pending-bill line to be filled in, so that tests can read it or click it
        // at once.
        waitFor(() -> !text(pay, R.id.tv_consumer_pay_show).isEmpty());
        return pay;
    }

    /**
     * Reads the server's stored row by table and id; tests use it to check balances and states
     * after a flow, and one test edits a row before opening a screen.
     */
    private static JsonObject row(String table, int id) {
        return server.db.byId(table, id);
    }

    /**
     * Client 1 is the logged-in consumer, whose displayed balance is 500.00 at the start.
     */
    private static double balance() {
        return row("Client", 1).get("dCanUseBalance").getAsDouble();
    }

    /** Enters the pay password on the screen the intent opens. */
    private static LoanCompanyPayPassWordActivity password(Intent intent, String password) {
        // Opens the password screen from the given intent and submits the password; callers then
        // check the toast and whether the screen is finishing.
        LoanCompanyPayPassWordActivity screen = launch(intent);
        type(screen, R.id.et_loancompany_pay_password, password);
        click(screen, R.id.btn_loancompany_pay_password);
        return screen;
    }

    private static ConsumerEvaluationActivity ratings() {
        click(centre(), R.id.tv_consumer_personal_center_pingjia);
        ConsumerEvaluationActivity list = next(ConsumerEvaluationActivity.class);
        // Waits until all three seeded consumption rows appear in the list before any row is used.
        waitFor(() -> rows(list, R.id.ptrlv_consumer_pingjia_record) == 3);
        return list;
    }

    private static ConsumerEvaluationDetailsActivity details(Activity list, int row) {
        // Clicks the details button inside the given row rather than the row itself.
        listRow(list, R.id.ptrlv_consumer_pingjia_record, row).findViewById(R.id.btn_consumr_my_pingjia_details).performClick();
        return next(ConsumerEvaluationDetailsActivity.class);
    }

    @Test
    public void payAShopByItsNumberWithACouponAndThePayPassword() {
        // Pays shop R0001 60.5 with a coupon: 60.5 minus the 5.00 coupon gives 55.5, so the
        // balance falls from 500 to 444.5 and the shop's rises from 2000 to 2055.5.
        ConsumerPayActivity pay = pay();
        type(pay, R.id.et_consumer_pay_number, "R0001");
        type(pay, R.id.et_consumer_pay_money, "60.5");
        click(pay, R.id.btn_consumer_pay_coupons);
        Intent toCoupons = nextIntent();
        // The amount is passed to the coupon screen as an int extra, so the typed 60.5 arrives as
        // 60.
        assertEquals(60, toCoupons.getIntExtra("dMoney", 0));
        ResturantTuiJianBonusActivity coupons = launch(toCoupons);
        waitFor(() -> rows(coupons, R.id.ptrlv_tuijian_bonus) == 1);
        assertEquals("￥5.00", rowText(coupons, R.id.ptrlv_tuijian_bonus, 0, R.id.tv_tuijan_bonus_bonus));
        listRow(coupons, R.id.ptrlv_tuijian_bonus, 0).findViewById(R.id.ll_tuijian_bonus_content).performClick();
        click(coupons, R.id.public_title_return_img_bonus);
        // The coupon screen was launched separately from the recorded intent, so its result code
        // and intent are handed to the pay screen's onActivityResult by hand.
        shadowOf(pay).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        click(pay, R.id.btn_consumer_pay_confirm);
        Intent toPassword = nextIntent();
        // The shop payment sends iState 5 and the coupon id as the string "4"; the pending-bill
        // flow sends iState 2 instead.
        assertEquals(5, toPassword.getIntExtra("iState", 0));
        assertEquals("4", toPassword.getStringExtra("iCouponID"));
        LoanCompanyPayPassWordActivity password = password(toPassword, PAY_PASSWORD);
        toast("付款成功");
        assertTrue(password.isFinishing());
        shadowOf(pay).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        // After a successful payment, the result clears both the amount and the shop number
        // fields.
        assertEquals("", text(pay, R.id.et_consumer_pay_money));
        assertEquals("", text(pay, R.id.et_consumer_pay_number));

        assertEquals(444.5, balance(), 0);
        assertEquals(2055.5, row("Client", 2).get("dCanUseBalance").getAsDouble(), 0);
        // Using the coupon changes its stored iState to 1.
        assertEquals(1, row("ClientCoupon", 4).get("iState").getAsInt());
        // Checks the newest consumption record: the payee, the rated client 2, and the price after
        // the coupon.
        JsonObject paid = last("ConsumeInfo");
        assertEquals("好味餐厅", paid.get("sPayeeName").getAsString());
        assertEquals(2, paid.get("iRatedClientID").getAsInt());
        assertEquals(55.5, paid.get("dPrice").getAsDouble(), 0);
    }

    @Test
    public void payingAShopNeedsAnAmountANumberAndTheRightPassword() {
        ConsumerPayActivity pay = pay();
        // Each missing input produces its own toast: asking for coupons without an amount,
        // confirming without an amount, and confirming without a shop number.
        click(pay, R.id.btn_consumer_pay_coupons);
        toast("请输入付款金额!");
        click(pay, R.id.btn_consumer_pay_confirm);
        toast("请输入还款金额!");
        type(pay, R.id.et_consumer_pay_money, "20");
        click(pay, R.id.btn_consumer_pay_confirm);
        toast("请输入餐厅/菜市店铺编号!");
        type(pay, R.id.et_consumer_pay_number, "X0009");
        click(pay, R.id.btn_consumer_pay_confirm);
        // The unknown shop number X0009 is only rejected after the password is submitted.
        password(nextIntent(), PAY_PASSWORD);
        toast("店铺编号不存在");
        type(pay, R.id.et_consumer_pay_number, "R0001");
        click(pay, R.id.btn_consumer_pay_confirm);
        // With the right shop but a wrong password, the password screen stays open so that the
        // password can be entered again.
        LoanCompanyPayPassWordActivity password = password(nextIntent(), "111111");
        toast("支付密码错误");
        assertFalse(password.isFinishing());
        // None of the failed attempts changes anything: the balance stays 500 and the three seeded
        // consumption records stay three.
        assertEquals(500.0, balance(), 0);
        assertEquals(3, server.db.table("ConsumeInfo").size());
    }

    @Test
    public void payThePendingBillAShopRaised() throws Exception {
        ConsumerPayActivity pay = pay();
        // The seed holds one pending bill of 36.50; paying it moves 36.5 from 500 to 463.5 and
        // adds it to client 2's 2000 to give 2036.5.
        assertEquals("您有1笔待付款，共￥36.50，点击付款", text(pay, R.id.tv_consumer_pay_show));
        click(pay, R.id.tv_consumer_pay_show);
        // Tapping the pending-bill line closes the pay screen and opens the bill screen.
        assertTrue(pay.isFinishing());
        ConsumerPayNoCompleteActivity bill = next(ConsumerPayNoCompleteActivity.class);
        waitFor(() -> text(bill, R.id.tv_consumer_pay_two_resturantname).equals("好味餐厅"));
        assertEquals("￥ 36.50", text(bill, R.id.tv_consumer_pay_two_totalprice));
        assertEquals("2017-05-10 12:30:00", text(bill, R.id.tv_consumer_pay_two_time));

        click(bill, R.id.btn_consumer_pay_two_confirm);
        Intent toPassword = nextIntent();
        assertEquals(2, toPassword.getIntExtra("iState", 0));
        LoanCompanyPayPassWordActivity password = password(toPassword, PAY_PASSWORD);
        toast("付款成功");
        // Once the password screen's result is delivered, the bill screen opens the main activity
        // and finishes.
        shadowOf(bill).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        next(ConsumerMainActivity.class);
        assertTrue(bill.isFinishing());

        // The paid bill's Money row changes to iState 1, and fetching it by id afterwards reports
        // failure.
        assertEquals(1, row("Money", 1).get("iState").getAsInt());
        assertEquals(463.5, balance(), 0);
        assertEquals(2036.5, row("Client", 2).get("dCanUseBalance").getAsDouble(), 0);
        assertEquals(36.5, last("ConsumeInfo").get("dPrice").getAsDouble(), 0);
        assertFalse(call("Money_Getbyid", "{\"ID\": \"1\"}").get("success").getAsBoolean());

        // A fresh bill screen now gets a reply with no bill; waiting for the dialog to close
        // ensures the reply has been handled before confirming.
        ConsumerPayNoCompleteActivity none = launch(ConsumerPayNoCompleteActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply holds no bill
        click(none, R.id.btn_consumer_pay_two_confirm);
        // Confirming with no bill loaded is refused with a toast instead of opening the password
        // screen.
        toast("还款金额为空");
    }

    @Test
    public void personalCentreShowsTheAccountOpensEachEntryAndLogsOut() {
        ConsumerPersonalCenterActivity centre = centre();
        // The balance and code labels come from the logged-in consumer's profile.
        assertEquals("当前余额: ￥ 500.00", text(centre, R.id.tv_consumer_personal_center_balance));
        assertEquals("编码: C0001", text(centre, R.id.tv_consumer_personal_center_coding));
        // Each pair gives an entry's view id and the activity that clicking it must start;
        // opensEach checks them in turn.
        Object[][] entries = {{R.id.tv_consumer_personal_center_edit, ResturantEditPersonInfoActivity.class},
                {R.id.tv_consumer_personal_center_balance_manager, ConsumerBalanceManagerActivity.class},
                {R.id.tv_consumer_personal_center_consume, ConsumerConsumptionRecordActivity.class},
                {R.id.tv_consumer_personal_center_tuijian, ResturantTuiJianBonusActivity.class},
                {R.id.tv_consumer_personal_center_pingjia, ConsumerEvaluationActivity.class},
                {R.id.tv_consumer_personal_center_msg_center, ResturantMsgCenterActivity.class},
                {R.id.tv_consumer_personal_center_setting, SettingActivity.class},
                {R.id.tv_consumer_personal_center_hezuoshanghu, ResturantHeZuoShangHuActivity.class}};
        opensEach(centre, entries);
        // Logging out opens the login screen, clears MyApplication.user and finishes the centre.
        click(centre, R.id.tv_consumer_personal_center_exit);
        assertEquals(LoginController.class.getName(), nextIntent().getComponent().getClassName());
        assertNull(MyApplication.user);
        assertTrue(centre.isFinishing());
    }

    /**
     * The balance manager is built through an ActivityController rather than launch, because the
     * recharge helper takes the controller; it waits for the 500.00 balance to be shown.
     */
    private static ActivityController<ConsumerBalanceManagerActivity> balanceScreen() {
        click(centre(), R.id.tv_consumer_personal_center_balance_manager);
        ActivityController<ConsumerBalanceManagerActivity> c =
                Robolectric.buildActivity(ConsumerBalanceManagerActivity.class, nextIntent()).setup();
        waitFor(() -> text(c.get(), R.id.tv_cosumer_balance_manager_have).equals("￥ 500.00"));
        return c;
    }

    @Test
    public void rechargeEachWayCreatesAnOrderAndTheBalanceStays() {
        // Recharge only creates orders and never pays them, so the stored balance is still 500.
        rechargeEachWayStaysUnpaid(balanceScreen(), 1);
        assertEquals(500.0, balance(), 0);
    }

    @Test
    public void withdrawChecksTheAmountAndStoresTheRequest() {
        ConsumerBalanceManagerActivity b = balanceScreen().get();
        // An empty amount, 300, and 60 are tried in turn: 300 is refused for lack of cash-out
        // balance and 60 is accepted.
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请输入提现金额!");
        type(b, R.id.et_balance_manager_money_tixian, "300");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("可提现余额不足");
        type(b, R.id.et_balance_manager_money_tixian, "60");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("提现申请已提交");
        assertEquals("", text(b, R.id.et_balance_manager_money_tixian));
        // The accepted 60 is deducted at once (500 to 440), and the newest BalanceRecord row
        // stores the request as 提现.
        assertEquals(440.0, balance(), 0);
        JsonObject request = last("BalanceRecord");
        assertEquals("提现", request.get("sActionName").getAsString());
        assertEquals(60.0, request.get("dPrice").getAsDouble(), 0);

        // The record entry must open ConsumerBalanceRecordActivity.
        click(b, R.id.cosumer_balance_manager_balance_record);
        assertEquals(ConsumerBalanceRecordActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void withdrawWithoutACardAsksToSetOne() {
        // Blanks the consumer's bank card in the stored row before the screen loads, so the
        // withdrawal has no card to use.
        row("Client", 1).addProperty("sBankCardCode", "");
        ConsumerBalanceManagerActivity b = balanceScreen().get();
        type(b, R.id.et_balance_manager_money_tixian, "60");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请去设置银行卡!");
        // The refused withdrawal leaves the cash-out balance at 100.
        assertEquals(100.0, row("Client", 1).get("dCanGetCash").getAsDouble(), 0);
    }

    @Test
    public void consumptionHistoryListsWhatTheConsumerPaid() {
        click(centre(), R.id.tv_consumer_personal_center_consume);
        ConsumerConsumptionRecordActivity history = next(ConsumerConsumptionRecordActivity.class);
        int list = R.id.ptrlv_consumer_xiaofei_record;
        // The seed holds three consumption records; row 0 is the 120.00 restaurant meal and row 1
        // is the supplier purchase.
        waitFor(() -> rows(history, list) == 3);
        assertEquals("好味餐厅", rowText(history, list, 0, R.id.tv_xiaofei_record_title));
        assertEquals("XF201705061900003", rowText(history, list, 0, R.id.tv_xiaofei_record_ordernumber));
        assertEquals("2017-05-06 19:00:00", rowText(history, list, 0, R.id.tv_xiaofei_record_time));
        assertEquals("￥ 120.00", rowText(history, list, 0, R.id.tv_xiaofei_record_totalprice));
        assertEquals("鲜达食材供应", rowText(history, list, 1, R.id.tv_xiaofei_record_title));
    }

    @Test
    public void rateAConsumptionThenSeeItReadOnlyInTheRatedTab() throws Exception {
        ConsumerEvaluationActivity list = ratings();
        // The rated tab starts empty and shows a toast; switching back reloads the three unrated
        // records.
        click(list, R.id.rg_consumer_pingjia_record_two);
        toast("暂无评价记录");
        click(list, R.id.rg_consumer_pingjia_record_one);
        waitFor(() -> rows(list, R.id.ptrlv_consumer_pingjia_record) == 3);
        assertEquals("XF201705031800002", rowText(list, R.id.ptrlv_consumer_pingjia_record, 1, R.id.tv_consumr_my_pingjia_ordernumber));

        // Row 1 is order XF201705031800002 for the supplier, so the stored comment takes order id
        // 2 and rated client 3.
        ConsumerEvaluationDetailsActivity rate = details(list, 1);
        assertEquals("鲜达食材供应", text(rate, R.id.tv_consumer_consumer_pingjia_details_name));
        assertEquals("￥ 45.50", text(rate, R.id.tv_consumer_pingjia_details_totalprice));
        click(rate, R.id.btn_consumer_pingjia_details_tijiao);
        // Submitting without any text is refused, even though the ratings are set afterwards.
        toast("请填写评价内容!");
        ((RatingBar) rate.findViewById(R.id.tv_consumer_pingjia_details_fuwu)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.tv_consumer_pingjia_details_caiping)).setRating(5);
        // The content holds quote characters, and the read-only view must show them back
        // unchanged.
        type(rate, R.id.et_consumer_pingjia_details_content, "送货快，\"很新鲜\"");
        click(rate, R.id.btn_consumer_pingjia_details_tijiao);
        Intent rated = nextIntent();
        // After a successful submit, the screen finishes and opens the rated tab, passing iState
        // 1.
        assertEquals(1, rated.getIntExtra("iState", 0));
        assertTrue(rate.isFinishing());
        JsonObject comment = last("Comment");
        assertEquals(2, comment.get("iOrderID").getAsInt());
        assertEquals(3, comment.get("iRatedClientID").getAsInt());

        ConsumerEvaluationActivity ratedList = launch(rated);
        waitFor(() -> rows(ratedList, R.id.ptrlv_consumer_pingjia_record) == 1);
        ConsumerEvaluationDetailsActivity view = details(ratedList, 0);
        // The rated view shows the saved text and both star ratings, with the text box disabled
        // and the submit button hidden.
        waitFor(() -> text(view, R.id.et_consumer_pingjia_details_content).equals("送货快，\"很新鲜\""));
        assertEquals(4f, ((RatingBar) view.findViewById(R.id.tv_consumer_pingjia_details_fuwu)).getRating(), 0);
        assertEquals(5f, ((RatingBar) view.findViewById(R.id.tv_consumer_pingjia_details_caiping)).getRating(), 0);
        assertFalse(view.findViewById(R.id.et_consumer_pingjia_details_content).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btn_consumer_pingjia_details_tijiao).getVisibility());
        // The server now returns two unrated records for the consumer out of the three it started
        // with.
        assertEquals(2, call("ConsumeInfo_GetConsumerRecord",
                "{\"ID\": \"1\",\"conditionList\": {\"iPageIndex\": \"1\",\"iPageSize\": \"10\",\"iState\": \"0\"}}").getAsJsonArray("Rows").size());
    }

    @Test
    public void complainAboutAConsumptionOpensCustomerService() {
        // The complaint button on the details screen of the first record opens customer service
        // with the online-complaint title.
        click(details(ratings(), 0), R.id.btn_consumer_pingjia_details_toushu);
        CustomerServiceActivity service = next(CustomerServiceActivity.class);
        assertEquals("在线投诉", text(service, R.id.back_title));
    }
}
