/*
 * Tests the restaurant account screens against the test server's database. Each test logs in as
 * the restaurant and reaches its screen from the personal centre (centre), the balance screen
 * (balance) or the home grid (gathering). A started screen is reached by taking its intent and
 * launching it. Results go back by hand through the shadow's receiveResult, so in multi-screen
 * flows (camera upload, map marking, repayment) each child's result is passed to its parent,
 * innermost first, as returning through the screens would. The test class hands payment library
 * classes their next answers and reads back the last order each was given. Assertions read the
 * screens and the stored rows, with client row 2 holding this restaurant's account.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.CarmerActivity;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.MapGeocoderActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.UpdatePwdActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerBalanceRecordActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPayPassWordActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantBalanceManagerActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantCaiWuRecordActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEvaluationActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGatheringActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGouMaiRecordActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHeZuoShangHuActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPayDialogActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPersonalCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantRepayDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantYanZhengActivity;

import com.tencent.mm.sdk.modelpay.WXPayService;
import com.unionpay.UPPayAssistEx;

import cn.jpush.android.api.JPushInterface;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The restaurant's account: personal centre, profile, qualification, balance, records, bills. */
public class RestaurantAccountTest extends AppTest {

    /** Logs the restaurant in and opens tab 3, the personal centre, with its data loaded. */
    private static ResturantPersonalCenterActivity centre() {
        // Tab button 3 is the personal centre.
        ResturantMainActivity main = login(RESTAURANT, ResturantMainActivity.class);
        click(main, R.id.rb_03);
        ResturantPersonalCenterActivity centre = (ResturantPersonalCenterActivity) main.getCurrentActivity();
        // The centre loads its data after it opens, so it is returned only once the user name has
        // arrived.
        waitFor(() -> text(centre, R.id.tv_personal_center_username).equals("李餐厅"));
        return centre;
    }

    /**
     * Tests read this row after actions and, in one case, edit it before the screen loads.
     */
    private static JsonObject client(int id) {
        return server.db.byId("Client", id);
    }

    /** Opens the balance screen from the personal centre, kept as a controller to pause and resume it. */
    private static ActivityController<ResturantBalanceManagerActivity> balance() {
        click(centre(), R.id.tv_personal_center_balance_manager);
        // Built as a controller, not launched, so a test can pause and resume the same screen
        // between payments.
        ActivityController<ResturantBalanceManagerActivity> c =
                Robolectric.buildActivity(ResturantBalanceManagerActivity.class, nextIntent()).setup();
        // Returned only once the loaded balance of 2000.00 is shown.
        waitFor(() -> text(c.get(), R.id.tv_balance_manager_have).equals("￥ 2000.00"));
        return c;
    }

    @Test
    public void personalCentreShowsTheAccountAndOpensEachEntry() {
        ResturantPersonalCenterActivity centre = centre();
        assertEquals("好味餐厅", text(centre, R.id.tv_personal_center_resturantname));
        assertEquals("当前余额: ￥  2000.00", text(centre, R.id.tv_personal_center_balance));
        assertEquals("编码: R0001", text(centre, R.id.tv_personal_center_coding));
        // Each pair holds an entry's id and the screen it must open.
        Object[][] entries = {{R.id.tv_personal_center_balance_manager, ResturantBalanceManagerActivity.class},
                {R.id.tv_personal_center_order, ResturantOrderActivity.class},
                {R.id.tv_personal_center_goumaijilu, ResturantGouMaiRecordActivity.class},
                {R.id.tv_personal_center_caiwujilu, ResturantCaiWuRecordActivity.class},
                {R.id.tv_personal_center_tuijian, ResturantTuiJianBonusActivity.class},
                {R.id.tv_personal_center_pingjia, ResturantEvaluationActivity.class},
                {R.id.tv_personal_center_edit, ResturantEditPersonInfoActivity.class},
                {R.id.tv_personal_center_yanzheng, ResturantYanZhengActivity.class},
                {R.id.tv_personal_center_msg_center, ResturantMsgCenterActivity.class},
                {R.id.tv_personal_center_setting, SettingActivity.class},
                {R.id.tv_personal_center_hezuoshanghu, ResturantHeZuoShangHuActivity.class}};
        opensEach(centre, entries);

        // The flag is cleared first, so the check after exit shows that exit itself stopped push.
        JPushInterface.stopped = false;
        click(centre, R.id.tv_personal_center_exit);
        assertEquals(LoginController.class.getName(), nextIntent().getComponent().getClassName());
        assertNull(MyApplication.user);
        assertTrue(JPushInterface.stopped);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void profileShowsTheAccountUploadsAPictureAndSavesCardAndFields() {
        click(centre(), R.id.tv_personal_center_edit);
        ResturantEditPersonInfoActivity edit = next(ResturantEditPersonInfoActivity.class);
        waitFor(() -> text(edit, R.id.et_edit_info_username).equals("李餐厅"));
        assertEquals("13800000001", text(edit, R.id.et_edit_info_phonenumber));
        // The masked card shows the first four and last four digits of the stored number.
        assertEquals("6222 **** **** 3446", text(edit, R.id.tv_edit_info_card));
        assertEquals("******", text(edit, R.id.tv_edit_info_paypwd));

        click(edit, R.id.tv_edit_info_edit_icon);
        Intent toCamera = nextIntent();
        // The camera screen is launched from the intent the profile screen started, and that
        // intent is used again below to pass the result back.
        CarmerActivity camera = launch(toCamera);
        click(camera, R.id.btn_take_photo);
        Intent capture = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Answers the capture with an 8 by 8 bitmap in the data extra, as a camera app would.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Passes the camera screen's result back to the profile screen, which is expected to
        // upload the picture and store one file.
        shadowOf(edit).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        toast("亲，图片已上传成功");
        assertEquals(1, server.files.size());

        // The first click on the card button shows the full number for editing; the second click
        // below saves the typed number.
        click(edit, R.id.btn_edit_info_edit_card);
        assertEquals("6222020200112233446", text(edit, R.id.et_edit_info_card));
        type(edit, R.id.et_edit_info_card, "6222020200112233990");
        click(edit, R.id.btn_edit_info_edit_card);
        toast("银行卡设置成功");
        assertEquals("6222020200112233990", client(2).get("sBankCardCode").getAsString());
        // After saving, the masked text is rebuilt from the new number and ends in 3990.
        assertEquals("6222 **** **** 3990", text(edit, R.id.tv_edit_info_card));

        // Each pair holds a button and the type extra the password screen must receive: 0 for the
        // login password, 1 for the pay password.
        int[][] passwords = {{R.id.btn_edit_info_edit_logpwd, 0}, {R.id.btn_edit_info_edit_paypwd, 1}};
        for (int[] p : passwords) {
            click(edit, p[0]);
            Intent intent = nextIntent();
            assertEquals(UpdatePwdActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(p[1], intent.getIntExtra("type", -1));
        }
        click(edit, R.id.btn_edit_info_find_paypwd);
        assertEquals(CustomerServiceActivity.class.getName(), nextIntent().getComponent().getClassName());

        type(edit, R.id.et_edit_info_username, "李老板");
        type(edit, R.id.et_edit_info_phonenumber, "13900000009");
        click(edit, R.id.btn_edit_info_confirm);
        toast("个人信息修改成功");
        Intent main = nextIntent();
        assertEquals(ResturantMainActivity.class.getName(), main.getComponent().getClassName());
        // After saving, the profile screen returns to the main screen with userCenter 1.
        assertEquals(1, main.getIntExtra("userCenter", 0));
        JsonObject stored = client(2);
        assertEquals("李老板", stored.get("sUserName").getAsString());
        assertEquals("13900000009", stored.get("sPhone").getAsString());
        String pic = stored.get("sPic").getAsString();
        // The stored picture is a server URL under Files/Client/, and its last path part names a
        // file the server holds.
        assertTrue(pic, pic.startsWith(server.url() + "Files/Client/") && server.files.containsKey(pic.substring(pic.lastIndexOf('/') + 1)));
    }

    @Test
    public void profileRules() {
        click(centre(), R.id.tv_personal_center_edit);
        ResturantEditPersonInfoActivity edit = next(ResturantEditPersonInfoActivity.class);
        waitFor(() -> text(edit, R.id.et_edit_info_username).equals("李餐厅"));
        click(edit, R.id.btn_edit_info_edit_card);
        // This number differs from the accepted one only in its last digits and must be rejected.
        type(edit, R.id.et_edit_info_card, "6222020200112233991");
        click(edit, R.id.btn_edit_info_edit_card);
        toast("请输入正确的银行卡号!");
        type(edit, R.id.et_edit_info_username, "");
        click(edit, R.id.btn_edit_info_confirm);
        toast("请输入姓名");
        type(edit, R.id.et_edit_info_username, "李餐厅");
        type(edit, R.id.et_edit_info_phonenumber, "1380000");
        click(edit, R.id.btn_edit_info_confirm);
        toast("请输入正确的电话号码");
        // Neither the rejected card nor the rejected name or phone changed the stored row.
        assertEquals("6222020200112233446", client(2).get("sBankCardCode").getAsString());
        assertEquals("13800000001", client(2).get("sPhone").getAsString());
    }

    @Test
    public void qualificationShowsItsDataUploadsDocumentsMarksTheLocationAndSubmits() throws Exception {
        click(centre(), R.id.tv_personal_center_yanzheng);
        ResturantYanZhengActivity yz = next(ResturantYanZhengActivity.class);
        waitFor(() -> text(yz, R.id.et_yanzheng_one).equals("好味餐厅"));
        assertEquals("北京市朝阳区建国路1号", text(yz, R.id.et_yanzheng_two));
        assertEquals("6222020200112233446", text(yz, R.id.et_yanzheng_nine));
        assertEquals("中国工商银行", text(yz, R.id.et_yanzheng_ten));
        assertEquals("营业执照已上传", text(yz, R.id.et_yanzheng_four));
        assertEquals("服务许可证未上传", text(yz, R.id.et_yanzheng_five));
        // The shop picture grid starts with one picture.
        assertEquals(1, ((GridView) yz.findViewById(R.id.nsgv_reaturant_gird_pic)).getAdapter().getCount());

        photo(yz, R.id.btn_yanzheng_five);
        waitFor(() -> text(yz, R.id.et_yanzheng_five).equals("服务许可证上传成功"));
        photo(yz, R.id.btn_yanzheng_seven);
        waitFor(() -> text(yz, R.id.et_yanzheng_seven).equals("租赁合同上传成功"));

        click(yz, R.id.btn_yanzheng_biaoji);
        Intent toMap = nextIntent();
        // Permission, an enabled GPS provider and a last known fix at 39.9, 116.4 are set before
        // the map screen is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapGeocoderActivity map = launch(toMap);
        // Clicking the map view is expected to finish the map screen with the marked location.
        click(map, R.id.mapView);
        shadowOf(yz).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The marked point replaces the address text as latitude and longitude joined by a comma.
        assertEquals("39.9,116.4", text(yz, R.id.et_yanzheng_two));

        click(yz, R.id.btn_yanzheng_confirm);
        toast("信息提交成功！");
        assertEquals(ResturantMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        JsonObject org = server.db.byId("Org", 1);
        assertEquals("39.9,116.4", org.get("sAddress").getAsString());
        // The longitude is also stored on its own.
        assertEquals("116.4", org.get("sLongitude").getAsString());
        assertTrue(org.get("sServiceLicensePic").getAsString().startsWith(server.url() + "Files/Client/"));
        assertTrue(org.get("sLeaseAgreementPic").getAsString().startsWith(server.url() + "Files/Client/"));
        // The business licence and shop picture were not re-uploaded, so they keep their stored
        // relative paths.
        assertEquals("images/license/r1-business.png", org.get("sBusinessLicensePic").getAsString());
        assertEquals("images/shop/r1-1.png", org.get("sCompanyPic").getAsString());
    }

    @Test
    public void balanceShowsTheThreeBalances() {
        ResturantBalanceManagerActivity b = balance().get();
        assertEquals("￥ 1313.00", text(b, R.id.tv_balance_manager_repayment));
        assertEquals("￥ 300.00", text(b, R.id.tv_balance_manager_have_tixian));
    }

    @Test
    public void rechargeEachWayCreatesAnOrderTheBillingAnswersUnpaid() {
        ActivityController<ResturantBalanceManagerActivity> c = balance();
        // Recharge records are created in the order Baidu Wallet, Alipay, WeChat, so the first
        // three rows line up with the three orders checked below.
        rechargeEachWayStaysUnpaid(c, 2);
        List<JsonObject> ids = server.db.table("RechargeRecord");
        assertTrue(BaiduWallet.lastOrder.contains("order_no=" + ids.get(0).get("ID") + "&total_amount=5000"));
        assertTrue(PayTask.lastOrder.contains("out_trade_no=\"" + ids.get(1).get("ID") + "\""));
        assertTrue(WXPayService.lastOrder.contains("out_trade_no=" + ids.get(2).get("ID")));
        assertTrue(c.get().isFinishing());
        // Unpaid recharges leave the stored and shown balance at 2000.00.
        assertEquals(2000.0, client(2).get("dCanUseBalance").getAsDouble(), 0);
        assertEquals("￥ 2000.00", text(c.get(), R.id.tv_balance_manager_have));
    }

    @Test
    public void eachWayThatTheBillingAnswersPaidShowsThePayment() {
        ActivityController<ResturantBalanceManagerActivity> c = balance();
        // Each payment library is given a success answer before any way is tried.
        BaiduWallet.setNextStateCode(BaiduWallet.PAY_SUCCESS);
        PayTask.setNextResultStatus("9000");
        WXPayService.setNextErrCode(WXPayService.ERR_OK);
        UPPayAssistEx.setNextResult("success");
        for (int way : new int[] {R.id.baidu_qianbao, R.id.zhifubao_zhifu, R.id.weixin_zhifu, R.id.yinlian_zhifu}) {
            recharge(c, way, "100");
            toast("支付成功");
            // Pauses and resumes the balance screen between ways, as returning from another app
            // would.
            c.pause().resume();
        }
    }

    @Test
    public void withdrawWithACardStoresTheRequestAndReloadsTheBalances() {
        ResturantBalanceManagerActivity b = balance().get();
        type(b, R.id.et_balance_manager_money_tixian, "100");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("提现申请已提交");
        // The withdrawable amount drops from 300 to 200 and the balance from 2000 to 1900, once
        // the screen reloads.
        waitFor(() -> text(b, R.id.tv_balance_manager_have_tixian).equals("￥ 200.00"));
        assertEquals("￥ 1900.00", text(b, R.id.tv_balance_manager_have));
        // The amount field is cleared after a request is sent.
        assertEquals("", text(b, R.id.et_balance_manager_money_tixian));
        JsonObject request = last("BalanceRecord");
        assertEquals("提现", request.get("sActionName").getAsString());
        assertEquals(2, request.get("iClientID").getAsInt());
        assertEquals(100.0, request.get("dPrice").getAsDouble(), 0);
    }

    @Test
    public void rechargeAndWithdrawNeedAnAmount() {
        ResturantBalanceManagerActivity b = balance().get();
        click(b, R.id.balance_manager_balance_confirm);
        toast("请输入充值金额!");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请输入提现金额!");
        // An amount of a lone dot counts as no amount, for both recharge and withdrawal.
        type(b, R.id.et_balance_manager_money, ".");
        click(b, R.id.balance_manager_balance_confirm);
        toast("请输入充值金额!");
        type(b, R.id.et_balance_manager_money_tixian, ".");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请输入提现金额!");
        // None of the refused attempts created a recharge record for client 2.
        assertEquals(0, server.db.where("RechargeRecord", r -> r.get("iClientID").getAsInt() == 2).size());
    }

    @Test
    public void withdrawWithoutACardAsksToSetOne() {
        // The card is removed before the balance screen loads, so the screen sees an account with
        // no card.
        client(2).addProperty("sBankCardCode", "");
        ResturantBalanceManagerActivity b = balance().get();
        type(b, R.id.et_balance_manager_money_tixian, "100");
        click(b, R.id.balance_manager_balance_confirm_tixian);
        toast("请去设置银行卡!");
        // The refused request leaves the withdrawable 300 untouched.
        assertEquals(300.0, client(2).get("dCanGetCash").getAsDouble(), 0);
    }

    @Test
    public void balanceHistoryAndRepaymentRecordsArePaged() {
        ResturantBalanceManagerActivity b = balance().get();
        click(b, R.id.balance_manager_balance_record);
        ConsumerBalanceRecordActivity history = next(ConsumerBalanceRecordActivity.class);
        // The first page holds 10 rows; loading the next page brings the list to 12.
        waitFor(() -> rows(history, R.id.ptrlv_balance_record) == 10);
        assertEquals("收款", rowText(history, R.id.ptrlv_balance_record, 0, R.id.tv_balance_record_type));
        assertEquals("￥ 33.00", rowText(history, R.id.ptrlv_balance_record, 0, R.id.tv_balance_record_money));
        assertEquals("2017-04-12 09:30:00", rowText(history, R.id.ptrlv_balance_record, 0, R.id.tv_balance_record_time));
        pull(history, R.id.ptrlv_balance_record, false);
        waitFor(() -> rows(history, R.id.ptrlv_balance_record) == 12);
        assertEquals("充值", rowText(history, R.id.ptrlv_balance_record, 11, R.id.tv_balance_record_type));

        click(b, R.id.balance_manager_balance_repayment);
        Intent records = nextIntent();
        assertEquals(ResturantCaiWuRecordActivity.class.getName(), records.getComponent().getClassName());
        // The repayment button opens the records with iState 0 and finishes the balance screen.
        assertEquals(0, records.getIntExtra("iState", -1));
        assertTrue(b.isFinishing());
        ResturantCaiWuRecordActivity caiwu = launch(records);
        waitFor(() -> rows(caiwu, R.id.ptrlv_caiwu_record) == 2);
        // With both rows already shown, loading more reports the end and adds nothing.
        pull(caiwu, R.id.ptrlv_caiwu_record, false);
        toast("已加载完");
        assertEquals(2, rows(caiwu, R.id.ptrlv_caiwu_record));
    }

    @Test
    public void financialRecordsByStateAndRepayingWithThePayPassword() {
        // The pay flag is set first, so the check below shows that repaying clears it.
        MyApplication.pay = 1;
        click(centre(), R.id.tv_personal_center_caiwujilu);
        ResturantCaiWuRecordActivity caiwu = next(ResturantCaiWuRecordActivity.class);
        int list = R.id.ptrlv_caiwu_record;
        waitFor(() -> rows(caiwu, list) == 2);
        assertEquals("1313.00", text(caiwu, R.id.tv_caiwu_record_total_price));
        assertEquals("2017-05-20 10:00:00", text(caiwu, R.id.tv_caiwu_record_time));
        assertEquals("DZ20170422002", rowText(caiwu, list, 0, R.id.tv_caiwu_record_ordernumber));
        assertEquals("￥ 505.00", rowText(caiwu, list, 0, R.id.tv_caiwu_record_pay));
        assertEquals("信达垫资", rowText(caiwu, list, 0, R.id.tv_caiwu_record_company));
        // The second state tab lists one record, with its payment time.
        click(caiwu, R.id.rg_caiwu_record_two);
        waitFor(() -> rows(caiwu, list) == 1);
        assertEquals("2017-03-30 15:00:00", rowText(caiwu, list, 0, R.id.tv_caiwu_record_two_pay_time));
        click(caiwu, R.id.rg_caiwu_record_one);
        waitFor(() -> rows(caiwu, list) == 2);

        click(caiwu, R.id.btn_caiwu_record_repay);
        Intent toRepay = nextIntent();
        ResturantRepayDetailsActivity repay = launch(toRepay);
        waitFor(() -> text(repay, R.id.tv_repay_details_count).equals("￥ 1313.00"));
        assertEquals("￥ 2000.00", text(repay, R.id.tv_repay_details_balance));
        assertTrue(text(repay, R.id.tv_repay_details_content).contains("DZ20170420001"));
        click(repay, R.id.btn_repay_details_confirm);
        Intent toPassword = nextIntent();
        // The password screen is opened with iState 4.
        assertEquals(4, toPassword.getIntExtra("iState", -1));
        LoanCompanyPayPassWordActivity password = launch(toPassword);
        type(password, R.id.et_loancompany_pay_password, PAY_PASSWORD);
        click(password, R.id.btn_loancompany_pay_password);
        toast("还款成功");
        // Results go back innermost first: password to repay details, which then finishes, then
        // repay details to the records screen.
        shadowOf(repay).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        assertTrue(repay.isFinishing());
        shadowOf(caiwu).receiveResult(toRepay, shadowOf(repay).getResultCode(), shadowOf(repay).getResultIntent());
        Intent history = nextIntent();
        assertEquals(ResturantCaiWuRecordActivity.class.getName(), history.getComponent().getClassName());
        // The records screen then opens the history with iState 1.
        assertEquals(1, history.getIntExtra("iState", -1));
        assertEquals(0, MyApplication.pay);

        for (JsonObject t : server.db.table("LoaningTradeRecord")) assertEquals(1, t.get("iState").getAsInt());
        // The repayment moves 1313 from the restaurant to client 4: 2000 minus 1313 leaves 687,
        // and client 4 goes from 100000 to 101313.
        assertEquals(687.0, client(2).get("dCanUseBalance").getAsDouble(), 0);
        assertEquals(101313.0, client(4).get("dCanUseBalance").getAsDouble(), 0);
    }

    @Test
    public void repayingWithAWrongPayPasswordIsRefused() {
        click(centre(), R.id.tv_personal_center_caiwujilu);
        ResturantCaiWuRecordActivity caiwu = next(ResturantCaiWuRecordActivity.class);
        waitFor(() -> rows(caiwu, R.id.ptrlv_caiwu_record) == 2);
        click(caiwu, R.id.btn_caiwu_record_repay);
        ResturantRepayDetailsActivity repay = launch(nextIntent());
        waitFor(() -> text(repay, R.id.tv_repay_details_count).equals("￥ 1313.00"));
        click(repay, R.id.btn_repay_details_confirm);
        LoanCompanyPayPassWordActivity password = launch(nextIntent());
        type(password, R.id.et_loancompany_pay_password, "111111");
        click(password, R.id.btn_loancompany_pay_password);
        toast("支付密码错误");
        // A wrong password leaves the first loan record unpaid and the balance at 2000.
        assertEquals(0, server.db.byId("LoaningTradeRecord", 1).get("iState").getAsInt());
        assertEquals(2000.0, client(2).get("dCanUseBalance").getAsDouble(), 0);
    }

    @Test
    public void repayTodayPushShowsTheReminderUntilTheUserGoesToRepay() {
        login(RESTAURANT, ResturantMainActivity.class);
        // Simulates a received push whose alert tells of a repayment due today.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您有垫资订单需要在今日还款"));
        shadowOf(Looper.getMainLooper()).idle();
        // Receiving it sets the pay flag to 1.
        assertEquals(1, MyApplication.pay);
        // The push restarts the main screen and then opens the reminder on top of it.
        next(ResturantMainActivity.class);
        ResturantPayDialogActivity reminder = next(ResturantPayDialogActivity.class);
        assertEquals("温馨提醒", text(reminder, R.id.public_title_tv));
        // A full back key press must not close the reminder.
        reminder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reminder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(reminder.isFinishing());
        click(reminder, R.id.btn_resturant_goto_pay);
        assertEquals(ResturantCaiWuRecordActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void bonusesAreListedAndStayListedWhenPulled() {
        click(centre(), R.id.tv_personal_center_tuijian);
        ResturantTuiJianBonusActivity all = next(ResturantTuiJianBonusActivity.class);
        int list = R.id.ptrlv_tuijian_bonus;
        waitFor(() -> rows(all, list) == 3);
        assertEquals("推荐用户：张消费", rowText(all, list, 0, R.id.tv_tuijan_bonus_username));
        assertEquals("￥20.00", rowText(all, list, 0, R.id.tv_tuijan_bonus_bonus));
        assertEquals("满100.00元可用", rowText(all, list, 0, R.id.tv_tuijian_bonus_content));
        // The true argument is the pull that reloads the list; it must keep the same three
        // bonuses, not add copies.
        pull(all, list, true);
        waitFor(() -> rows(all, list) == 3);
        assertEquals("推荐用户：赵垫资", rowText(all, list, 2, R.id.tv_tuijan_bonus_username));
    }

    @Test
    public void purchaseRecordsAndPartnersAreListedFromTheService() throws Exception {
        ResturantPersonalCenterActivity centre = centre();
        click(centre, R.id.tv_personal_center_goumaijilu);
        ResturantGouMaiRecordActivity bought = next(ResturantGouMaiRecordActivity.class);
        int list = R.id.ptrlv_goumai_record;
        // The expected count is read from the service itself; the first page shows at most 10
        // rows.
        int total = call("Order_GetAccountRecord", "{\"iClientID\": \"2\"}").get("total").getAsInt();
        waitFor(() -> rows(bought, list) == Math.min(total, 10));
        View row = null;
        // The purchase is found by its name, not by position, because the row order is not fixed
        // by the test.
        for (int i = 0; i < rows(bought, list); i++)
            if (rowText(bought, list, i, R.id.tv_goumai_record_name).equals("五花肉")) row = listRow(bought, list, i);
        assertEquals("￥16.00元/斤", ((TextView) row.findViewById(R.id.tv_goumai_record_price)).getText().toString());
        assertEquals("15斤", ((TextView) row.findViewById(R.id.tv_goumai_record_count)).getText().toString());
        assertEquals("2017-05-02 09:00:00", ((TextView) row.findViewById(R.id.tv_goumai_record_time)).getText().toString());

        click(centre, R.id.tv_personal_center_hezuoshanghu);
        ResturantHeZuoShangHuActivity partners = next(ResturantHeZuoShangHuActivity.class);
        // The partner list must hold every org of type 1 or 2.
        int companies = server.db.where("Org", o -> o.get("iType").getAsInt() == 1 || o.get("iType").getAsInt() == 2).size();
        waitFor(() -> rows(partners, R.id.ptrlv_hezuo_shanghu) == companies);
        assertEquals("好味餐厅", rowText(partners, R.id.ptrlv_hezuo_shanghu, 0, R.id.tv_hezuo_shanghu_name));
        assertEquals("鲜达食材供应", rowText(partners, R.id.ptrlv_hezuo_shanghu, 1, R.id.tv_hezuo_shanghu_name));
        assertEquals("北京市丰台区新发地2号", rowText(partners, R.id.ptrlv_hezuo_shanghu, 1, R.id.tv_hezuo_shanghu_adress));
    }

    /** Opens 收款 from the home page grid. */
    private static ResturantGatheringActivity gathering() {
        Activity home = login(RESTAURANT, ResturantMainActivity.class).getCurrentActivity();
        ((GridView) home.findViewById(R.id.gv_home_gridview)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return next(ResturantGatheringActivity.class);
    }

    @Test
    public void takingAPaymentCreatesAPendingBillForTheConsumer() throws Exception {
        ResturantGatheringActivity g = gathering();
        type(g, R.id.et_gathering_number, "C0001");
        type(g, R.id.et_gathering_money, "58.5");
        click(g, R.id.gathering_confirm);
        toast("收款信息已发送，等待消费者付款");
        // The consumer number field is cleared after sending.
        assertEquals("", text(g, R.id.et_gathering_number));
        JsonObject bill = last("Money");
        assertEquals(1, bill.get("iConsumerID").getAsInt());
        assertEquals(2, bill.get("iPayeeID").getAsInt());
        assertEquals("好味餐厅", bill.get("sPayeeName").getAsString());
        assertEquals(58.5, bill.get("dPrice").getAsDouble(), 0);
        assertEquals(0, bill.get("iState").getAsInt());
        // The new bill is the last row of consumer 1's pending bills.
        JsonArray pending = call("Money_GetbyMsg", "{\"ID\": \"1\"}").getAsJsonArray("Rows");
        assertEquals(bill.get("ID"), pending.get(pending.size() - 1).getAsJsonObject().get("ID"));
    }

    @Test
    public void takingAPaymentNeedsAKnownConsumerAndAnAmount() {
        ResturantGatheringActivity g = gathering();
        int bills = server.db.table("Money").size();
        type(g, R.id.et_gathering_money, "10");
        click(g, R.id.gathering_confirm);
        // Each check runs on its own: a missing number, a missing amount, then a number no
        // consumer has.
        toast("请输入消费者编号!");
        type(g, R.id.et_gathering_number, "C0001");
        type(g, R.id.et_gathering_money, "");
        click(g, R.id.gathering_confirm);
        toast("请输入金额!");
        type(g, R.id.et_gathering_number, "C9999");
        type(g, R.id.et_gathering_money, "10");
        click(g, R.id.gathering_confirm);
        toast("消费者编号不存在");
        // No refused attempt added a bill.
        assertEquals(bills, server.db.table("Money").size());
    }
}
