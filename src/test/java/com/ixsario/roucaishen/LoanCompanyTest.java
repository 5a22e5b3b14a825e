/*
 * Exercises the loan-company role against the test server and its database: joining and quitting
 * business types, listing and paging open advance applications, viewing an application and its
 * restaurant, paying an advance with the pay password, business records, the personal centre, the
 * qualification form and the balance screen. The helpers grabList, details, centre and
 * balanceScreen log in, reach their screen and wait on loaded content before returning, so tests
 * start from a filled screen. Tests seed or change server.db rows before opening screens. They
 * then assert on both the displayed text and the rows the server stored.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyBalanceManagerActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyBusinessRecordActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyBusinessTypeActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyGrabOrderActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyGrabOrderdDetailsActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPersonalCenterActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyYanZhengActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.RemarkActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The loan company: business types, grabbing and paying advances, records, personal centre, qualification, balance. */
public class LoanCompanyTest extends AppTest {
    /**
     * Order number of the application shown by the unmodified grab list. The details screen, the
     * pay intent, the business records and the stored trade record are all checked against it.
     */
    private static final String OPEN = "D201705061000000002";

    /**
     * Reads client 4's available balance straight from the server database, so assertions see what
     * the server stored rather than what a screen shows.
     */
    private static double balance() {
        return server.db.byId("Client", 4).get("dCanUseBalance").getAsDouble();
    }

    /** The grab tab with the open applications loaded. */
    private static LoanCompanyGrabOrderActivity grabList(int count) {
        // The middle bottom button switches the tab host to the grab list, which is then read back
        // through getCurrentActivity.
        TabActivity main = login(LOAN, LoanCompanyMainActivity.class);
        click(main, R.id.rl_bottom_btn02);
        LoanCompanyGrabOrderActivity grab = (LoanCompanyGrabOrderActivity) main.getCurrentActivity();
        // The wait compares for equality, so count has to be exactly the number of rows the first
        // load produces.
        waitFor(() -> rows(grab, R.id.ptrlv_loancompany_grab_oreder) == count);
        return grab;
    }

    /**
     * Clicking the first row's grab text view opens the details screen; the row's grab button
     * opens payment instead. Waiting for the restaurant name means the detail request has filled
     * the screen.
     */
    private static LoanCompanyGrabOrderdDetailsActivity details() {
        listRow(grabList(1), R.id.ptrlv_loancompany_grab_oreder, 0).findViewById(R.id.tv_loancompany_grab_order_grab).performClick();
        LoanCompanyGrabOrderdDetailsActivity details = next(LoanCompanyGrabOrderdDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_loancompany_grab_order_details_resturantname).equals("好味餐厅"));
        return details;
    }

    /**
     * The third bottom button opens the personal centre. Waiting for the company name means the
     * profile has loaded before callers click its entries.
     */
    private static LoanCompanyPersonalCenterActivity centre() {
        TabActivity main = login(LOAN, LoanCompanyMainActivity.class);
        click(main, R.id.ll_bottom_btn03);
        LoanCompanyPersonalCenterActivity centre = (LoanCompanyPersonalCenterActivity) main.getCurrentActivity();
        waitFor(() -> text(centre, R.id.tv_loancompany_personal_center_companyname).equals("信达垫资"));
        return centre;
    }

    @Test
    public void businessTypesJoinOneAndQuitOne() {
        // For this role, home grid cell 0 opens the business-type screen.
        Activity home = login(LOAN, LoanCompanyMainActivity.class).getCurrentActivity();
        ((GridView) home.findViewById(R.id.gv_home_gridview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        LoanCompanyBusinessTypeActivity types = next(LoanCompanyBusinessTypeActivity.class);
        int list = R.id.ptrlv_loancompany_business_type;
        // Three types are listed. Row 0 is already joined, so it shows an exit button. Row 1 is
        // not joined and shows '-' as its order count. Row 2 carries its interest, overdue rate
        // and an order count of 3.
        waitFor(() -> rows(types, list) == 3);
        assertEquals("七天垫资", rowText(types, list, 0, R.id.tv_loancompany_business_type));
        assertEquals(View.VISIBLE, listRow(types, list, 0).findViewById(R.id.btn_loancompany_business_type_exit).getVisibility());
        assertEquals("-", rowText(types, list, 1, R.id.tv_loancompany_business_type_ordercount));
        assertEquals("1.0%", rowText(types, list, 2, R.id.tv_loancompany_business_type_interest));
        assertEquals("0.2%", rowText(types, list, 2, R.id.tv_loancompany_business_type_timeout_interest));
        assertEquals("3", rowText(types, list, 2, R.id.tv_loancompany_business_type_ordercount));
        listRow(types, list, 1).findViewById(R.id.tv_loancompany_business_type_note).performClick();
        Intent remark = nextIntent();
        assertEquals(RemarkActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("15天内还款，收取0.5%手续费，超期每日收取0.1%罚金。", remark.getStringExtra("content"));

        // Confirming with nothing ticked only gives the selection prompt. Ticking row 1 and
        // confirming joins it, after which its count changes from '-' to 0.
        click(types, R.id.btn_loancompany_business_type_confirm);
        toast("请选择要参与的业务");
        listRow(types, list, 1).findViewById(R.id.ck_loancompany_business_type).performClick();
        click(types, R.id.btn_loancompany_business_type_confirm);
        toast("参与业务成功");
        waitFor(() -> rows(types, list) == 3 && rowText(types, list, 1, R.id.tv_loancompany_business_type_ordercount).equals("0"));
        // The newest LoaningType row pairs iSGID 2 with iLoaningCompanyID 3, tying list row 1 to
        // type 2 and this login to org 3.
        assertEquals(2, last("LoaningType").get("iSGID").getAsInt());
        assertEquals(3, last("LoaningType").get("iLoaningCompanyID").getAsInt());

        // Exiting row 0 deletes LoaningType row 1 on the server. The row turns back into a
        // joinable one: a '-' count and a visible checkbox.
        listRow(types, list, 0).findViewById(R.id.btn_loancompany_business_type_exit).performClick();
        toast("已退出该业务");
        waitFor(() -> rows(types, list) == 3 && rowText(types, list, 0, R.id.tv_loancompany_business_type_ordercount).equals("-"));
        assertEquals(View.VISIBLE, listRow(types, list, 0).findViewById(R.id.ck_loancompany_business_type).getVisibility());
        assertNull(server.db.byId("LoaningType", 1));
    }

    @Test
    public void grabTabListsTheOpenAdvanceApplicationsPaged() {
        // Ten copies of order 2 get distinct order numbers and book times earlier than the
        // original, giving 11 open applications. The first load shows 10 rows, and the original,
        // with the latest book time, sorts first.
        JsonObject open = server.db.byId("Order", 2);
        for (int i = 0; i < 10; i++) {
            JsonObject copy = open.deepCopy();
            // The suffix digit i keeps every copy's order number and book time unique.
            copy.addProperty("sOrderNo", "D20170401100000010" + i);
            copy.addProperty("dBookTime", "2017-04-01T10:00:0" + i);
            server.db.insert("Order", copy);
        }
        LoanCompanyGrabOrderActivity grab = grabList(10);
        int list = R.id.ptrlv_loancompany_grab_oreder;
        assertEquals("好味餐厅", rowText(grab, list, 0, R.id.tv_loancompany_grab_order_title));
        assertEquals("2017-05-06 10:00:00", rowText(grab, list, 0, R.id.tv_loancompany_grab_order_ordertime));
        assertEquals("七天垫资", rowText(grab, list, 0, R.id.tv_loancompany_grab_order_type));
        assertEquals("￥ 130.00", rowText(grab, list, 0, R.id.tv_loancompany_grab_order_toatalprice));
        // Calling the list's refresh method reflectively with false is expected to load the next
        // page. The 11th row arriving and the all-loaded toast show that paging reached the end.
        ReflectionHelpers.callInstanceMethod(grab.findViewById(list), "refresh", ClassParameter.from(boolean.class, false));
        waitFor(() -> rows(grab, list) == 11);
        toast("已加载完");
    }

    @Test
    public void orderDetailsShowTheApplicationAndGrabOpensThePayment() {
        LoanCompanyGrabOrderdDetailsActivity details = details();
        assertEquals(OPEN, text(details, R.id.tv_loancompany_grab_order_details_ordernumber));
        assertEquals("2017-05-06 10:00:00", text(details, R.id.tv_loancompany_grab_order_details_ordertime));
        assertEquals("13800000001", text(details, R.id.tv_loancompany_grab_order_details_phone));
        assertEquals("5000分", text(details, R.id.tv_loancompany_grab_order_details_credit));
        assertEquals("￥ 120.00", text(details, R.id.tv_loancompany_grab_order_details_totalprice));
        // The adapter builds the view for position 0 directly, so the first goods line can be
        // checked without laying out the list.
        ListView goods = details.findViewById(R.id.nslv_loancompany_grab_order_details_record);
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals("鸡腿", ((TextView) line.findViewById(R.id.tv_my_order_waitpay_details_name)).getText().toString());
        assertEquals("10斤", ((TextView) line.findViewById(R.id.tv_my_order_waitpay_details_count)).getText().toString());

        // Grabbing from details passes the order number to the payment screen and finishes the
        // details screen.
        click(details, R.id.btn_loancompany_grab_order_details_grab);
        Intent pay = nextIntent();
        assertEquals(LoanCompanyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(OPEN, pay.getStringExtra("sOrderNo"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void restaurantDetailsShowTheRestaurantAndItsPictures() {
        // The restaurant link sends restaurant id 1 under ID. The test launches that exact intent
        // to load the restaurant screen.
        click(details(), R.id.tv_loancompany_grab_order_details_resturantdetails);
        Intent open = nextIntent();
        assertEquals(1, open.getIntExtra("ID", 0));
        ResturantDetailsActivity restaurant = launch(open);
        waitFor(() -> text(restaurant, R.id.tv_returant_details_resturantname).equals("好味餐厅"));
        assertEquals("北京市朝阳区建国路1号", text(restaurant, R.id.tv_returant_details_adress));
        assertEquals("120.0", text(restaurant, R.id.tv_returant_details_area));
        assertEquals("李餐厅", text(restaurant, R.id.tv_returant_details_name));
        assertEquals("13800000001", text(restaurant, R.id.tv_returant_details_phonenumber));
        assertEquals(3, ((GridView) restaurant.findViewById(R.id.nsgv_reaturant_details_gird_pic)).getAdapter().getCount());
        click(restaurant, R.id.btn_returant_details_return);
        assertTrue(restaurant.isFinishing());
    }

    @Test
    public void payTheAdvanceWithThePayPassword() throws Exception {
        LoanCompanyGrabOrderActivity grab = grabList(1);
        // Here the row's grab button goes straight to the payment screen, unlike the text link
        // that details() clicks.
        listRow(grab, R.id.ptrlv_loancompany_grab_oreder, 0).findViewById(R.id.btn_loancompany_grab_order_grab).performClick();
        LoanCompanyPayActivity pay = next(LoanCompanyPayActivity.class);
        waitFor(() -> text(pay, R.id.tv_loancompany_repay_company).equals("信达垫资"));
        assertEquals("13800000001", text(pay, R.id.tv_loancompany_repay_phonenumber));
        assertEquals("好味餐厅", text(pay, R.id.tv_loancompany_repay_resturantname));
        assertEquals("七天垫资", text(pay, R.id.tv_loancompany_repay_type));
        assertEquals("￥ 130.00", text(pay, R.id.tv_loancompany_repay_totalprice));

        // Confirm asks the pay password screen for iState 3 and passes the amount as a two-decimal
        // string.
        click(pay, R.id.btn_loancompany_repay_confirm);
        Intent toPassword = nextIntent();
        assertEquals(3, toPassword.getIntExtra("iState", 0));
        assertEquals("130.00", toPassword.getStringExtra("dPayMoney"));
        LoanCompanyPayPassWordActivity password = launch(toPassword);
        // A wrong password comes first. The screen reports the error, the pay screen stays open,
        // and order 2 keeps iState 0.
        type(password, R.id.et_loancompany_pay_password, "111111");
        click(password, R.id.btn_loancompany_pay_password);
        toast("支付密码错误");
        // Robolectric does not run started activities itself, so the password screen's result code
        // and intent are handed to the pay screen together with the original request intent.
        shadowOf(pay).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        assertFalse(pay.isFinishing());
        assertEquals(0, server.db.byId("Order", 2).get("iState").getAsInt());

        click(pay, R.id.btn_loancompany_repay_confirm);
        toPassword = nextIntent();
        LoanCompanyPayPassWordActivity again = launch(toPassword);
        // With the right password the advance succeeds. The pay screen finishes and opens business
        // records, now three rows with this order first and its product line showing that type's
        // rates.
        type(again, R.id.et_loancompany_pay_password, PAY_PASSWORD);
        click(again, R.id.btn_loancompany_pay_password);
        toast("垫资成功");
        shadowOf(pay).receiveResult(toPassword, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(pay.isFinishing());
        LoanCompanyBusinessRecordActivity records = next(LoanCompanyBusinessRecordActivity.class);
        int list = R.id.lv_loancompany_business_record;
        waitFor(() -> rows(records, list) == 3);
        assertEquals(OPEN, rowText(records, list, 0, R.id.tv_loancompany_business_record_ordernumber));
        assertEquals("七天垫资(利息:0.0%,超期每日罚金:0.1%)", rowText(records, list, 0, R.id.tv_loancompany_business_record_advancesproduct));

        // The balance falls from 100000 to 99870, the 130 advance. Order 2 moves to state 1, and
        // an unpaid trade record (state 0) for client 2 and company 3 holds the 130.
        assertEquals(99870.0, balance(), 0);
        assertEquals(1, server.db.byId("Order", 2).get("iState").getAsInt());
        JsonObject debt = last("LoaningTradeRecord");
        assertEquals(OPEN, debt.get("srderNo").getAsString());
        assertEquals(2, debt.get("iClientID").getAsInt());
        assertEquals(3, debt.get("iLoaningCompanyID").getAsInt());
        assertEquals(130.0, debt.get("dPrice").getAsDouble(), 0);
        assertEquals(0, debt.get("iState").getAsInt());
        // Client 2 now owes 1443, which is 1313, the owed amount the balance test shows, plus this
        // 130.
        assertEquals(1443.0, call("Client_GetMoneyInfo", "{\"ID\": \"2\"}").get("dOweBalance").getAsDouble(), 0);
        // A lookup by this order number with ID 4 reports no success.
        assertFalse(call("LoaningTradeRecord_GetByOrderNo", "{\"sOrderNo\": \"" + OPEN + "\",\"ID\": \"4\"}").get("success").getAsBoolean());
    }

    @Test
    public void grabbingNeedsAValidatedCompany() {
        // Clearing IsPassValidate on org 3 makes the grab button show the unavailable-function
        // toast with the company code, and no activity starts.
        server.db.byId("Org", 3).addProperty("IsPassValidate", false);
        LoanCompanyGrabOrderActivity grab = grabList(1);
        listRow(grab, R.id.ptrlv_loancompany_grab_oreder, 0).findViewById(R.id.btn_loancompany_grab_order_grab).performClick();
        toast("用户信息L0001,功能不可用!");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void businessRecordsInEffectAndExpired() {
        click(centre(), R.id.tv_loancompany_personal_center_yewu_record);
        LoanCompanyBusinessRecordActivity records = next(LoanCompanyBusinessRecordActivity.class);
        int list = R.id.lv_loancompany_business_record;
        // The default tab lists the two records in effect. Row 0's repay amount 505 is the 500
        // advance plus that product's 1.0% interest, and its repay icon is visible.
        waitFor(() -> rows(records, list) == 2);
        assertEquals("好味餐厅", rowText(records, list, 0, R.id.tv_loancompany_business_record_title));
        assertEquals("DZ20170422002", rowText(records, list, 0, R.id.tv_loancompany_business_record_ordernumber));
        assertEquals("2017-04-22 10:00:00", rowText(records, list, 0, R.id.tv_loancompany_business_record_advancestime));
        assertEquals("￥ 500.00", rowText(records, list, 0, R.id.tv_loancompany_business_record_advancesmoney));
        assertEquals("月结垫资(利息:1.0%,超期每日罚金:0.2%)", rowText(records, list, 0, R.id.tv_loancompany_business_record_advancesproduct));
        assertEquals("￥ 505.00", rowText(records, list, 0, R.id.tv_loancompany_business_record_repaymoney));
        assertEquals("2017-05-22 10:00:00", rowText(records, list, 0, R.id.tv_loancompany_business_record_repaytime));
        assertEquals(View.VISIBLE, listRow(records, list, 0).findViewById(R.id.iv_loancompany_business_record_repaymoney).getVisibility());

        // The second radio button switches to expired records: one row, with the label changed to
        // amount collected, no repay icon, and the first button unchecked.
        click(records, R.id.rg_loancompany_business_record_two);
        waitFor(() -> rows(records, list) == 1);
        assertFalse(((android.widget.RadioButton) records.findViewById(R.id.rg_loancompany_business_record_one)).isChecked());
        assertEquals("DZ20170301003", rowText(records, list, 0, R.id.tv_loancompany_business_record_ordernumber));
        assertEquals("已收金额:", rowText(records, list, 0, R.id.tv_loancompany_business_record_repaymoney_name));
        assertEquals("2017-03-30 15:00:00", rowText(records, list, 0, R.id.tv_loancompany_business_record_repaytime));
        assertEquals(View.GONE, listRow(records, list, 0).findViewById(R.id.iv_loancompany_business_record_repaymoney).getVisibility());
    }

    @Test
    public void personalCentreShowsTheCompanyOpensEachEntryAndLogsOut() {
        LoanCompanyPersonalCenterActivity centre = centre();
        assertEquals("赵垫资", text(centre, R.id.tv_loancompany_personal_center_username));
        assertEquals("当前余额: ￥ 100000.00", text(centre, R.id.tv_loancompany_personal_center_balance));
        assertEquals("编码: L0001", text(centre, R.id.tv_loancompany_personal_center_code));
        // Each pair holds a centre entry view and the activity class its click must start, handed
        // to opensEach in this order.
        Object[][] entries = {{R.id.tv_loancompany_personal_center_balance_manager, LoanCompanyBalanceManagerActivity.class},
                {R.id.tv_loancompany_personal_center_yewu_record, LoanCompanyBusinessRecordActivity.class},
                {R.id.tv_loancompany_personal_center_edit_person_info, ResturantEditPersonInfoActivity.class},
                {R.id.tv_loancompany_personal_center_msg_center, ResturantMsgCenterActivity.class},
                {R.id.tv_loancompany_personal_center_setting, SettingActivity.class},
                {R.id.tv_loancompany_personal_center_yanzheng, LoanCompanyYanZhengActivity.class}};
        opensEach(centre, entries);
        // Logging out starts the login screen, leaves MyApplication.user null and finishes the
        // centre.
        click(centre, R.id.tv_loancompany_personal_center_exit);
        assertEquals(LoginController.class.getName(), nextIntent().getComponent().getClassName());
        assertNull(MyApplication.user);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void qualificationUploadsAPhotoMarksTheLocationAndIsStored() throws Exception {
        click(centre(), R.id.tv_loancompany_personal_center_yanzheng);
        LoanCompanyYanZhengActivity yz = next(LoanCompanyYanZhengActivity.class);
        waitFor(() -> text(yz, R.id.et_loancompany_yanzheng_one).equals("信达垫资"));
        assertEquals("北京市西城区金融街3号", text(yz, R.id.et_loancompany_yanzheng_two));
        assertEquals("6222020200112233448", text(yz, R.id.et_loancompany_yanzheng_four));
        assertEquals("招商银行", text(yz, R.id.et_loancompany_yanzheng_five));
        // The third field shows the ID-card-not-uploaded text until a photo result arrives.
        assertEquals("法人身份证未上传", text(yz, R.id.et_loancompany_yanzheng_three));

        click(yz, R.id.btn_loancompany_yanzheng_three);
        // The camera request is not run. A three-byte file is written and its path returned as
        // protraitPath in an OK result; the upload toast and the changed field confirm the screen
        // uploaded it.
        Intent camera = nextIntent();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        shadowOf(yz).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("protraitPath", file.getPath()));
        toast("亲，图片已上传成功");
        assertEquals("法人身份证上传成功", text(yz, R.id.et_loancompany_yanzheng_three));
        click(yz, R.id.btn_loancompany_yanzheng_biaoji);
        // The marker result supplies longitude, latitude and a place name. On submit they replace
        // org 3's stored coordinates and address.
        shadowOf(yz).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("Longitude", 116.36)
                .putExtra("Latitude", 39.91).putExtra("locationName", "北京市西城区金融街8号"));
        type(yz, R.id.et_loancompany_yanzheng_one, "信达垫资有限公司");

        // Submit stores the edited name, the marked address and the coordinates on org 3, returns
        // to the loan main screen, and stores an ID-card picture URL under the server's
        // Files/Client/ path.
        click(yz, R.id.btn_loancompany_yanzheng_confirm);
        toast("信息提交成功！");
        assertEquals(LoanCompanyMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(yz.isFinishing());
        JsonObject org = server.db.byId("Org", 3);
        assertEquals("信达垫资有限公司", org.get("sOrgName").getAsString());
        assertEquals("北京市西城区金融街8号", org.get("sAddress").getAsString());
        assertEquals("116.36", org.get("sLongitude").getAsString());
        assertEquals("39.91", org.get("sLatitude").getAsString());
        assertTrue(org.get("sIdentityCardPic").getAsString().startsWith(server.url() + "Files/Client/"));
    }

    /**
     * A click only records the requested intent, so the balance screen is built from that intent
     * with its own controller. setup takes it through create, start and resume.
     */
    private static ActivityController<LoanCompanyBalanceManagerActivity> balanceScreen() {
        click(centre(), R.id.tv_loancompany_personal_center_balance_manager);
        ActivityController<LoanCompanyBalanceManagerActivity> c =
                Robolectric.buildActivity(LoanCompanyBalanceManagerActivity.class, nextIntent()).setup();
        // Waiting on the available amount means the screen's data request has come back.
        waitFor(() -> text(c.get(), R.id.tv_loancompany_balance_manager_have).equals("￥ 100000.00"));
        return c;
    }

    @Test
    public void balanceShowsTheDebtOwedAndRechargeEachWayStaysUnpaid() {
        ActivityController<LoanCompanyBalanceManagerActivity> c = balanceScreen();
        // 1313 is the amount owed to the company. After every recharge path is tried, the stored
        // balance must still be 100000.
        assertEquals("￥ 1313.00", text(c.get(), R.id.tv_loancompany_balance_manager_collect));
        rechargeEachWayStaysUnpaid(c, 4);
        assertEquals(100000.0, balance(), 0);
    }

    @Test
    public void withdrawChecksTheCashAndStoresTheRequest() {
        LoanCompanyBalanceManagerActivity b = balanceScreen().get();
        // 6000 is more than client 4's withdrawable cash of 5000, so it is refused. 600 fits: the
        // request is stored, and the shown balance drops from 100000 to 99400.
        type(b, R.id.et_balance_manager_money_tixian, "6000");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("可提现余额不足");
        type(b, R.id.et_balance_manager_money_tixian, "600");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("提现申请已提交");
        waitFor(() -> text(b, R.id.tv_loancompany_balance_manager_have).equals("￥ 99400.00"));
        // The newest BalanceRecord row is this withdrawal, owned by client 4.
        JsonObject request = last("BalanceRecord");
        assertEquals("提现", request.get("sActionName").getAsString());
        assertEquals(4, request.get("iClientID").getAsInt());
        click(b, R.id.btn_loancompany_balance_manager_balance_record);
        assertEquals(ConsumerBalanceRecordActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void withdrawWithoutACardAsksToSetOne() {
        // With an empty bank card code, withdrawal prompts the user to set a card, and dCanGetCash
        // stays at 5000.
        server.db.byId("Client", 4).addProperty("sBankCardCode", "");
        LoanCompanyBalanceManagerActivity b = balanceScreen().get();
        type(b, R.id.et_balance_manager_money_tixian, "600");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请去设置银行卡!");
        assertEquals(5000.0, server.db.byId("Client", 4).get("dCanGetCash").getAsDouble(), 0);
    }
}
