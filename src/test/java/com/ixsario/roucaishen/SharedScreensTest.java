/*
 * Robolectric tests for the screens that every account role reaches outside its own order flows:
 * the service and about pages, the settings toggles, login and pay password changes, sharing,
 * announcement web pages, paged notices, the message centre, life services and push handling. Most
 * tests log a role in through base class helpers, drive views by clicking and typing, and then
 * check toasts, view texts, started intents and rows in server.db. State is shared through static
 * fields such as MyApplication.user, MyApplication.mSharedPreferences and JPushInterface.stopped,
 * so some tests clear MyApplication.user by hand before another login. The push tests skip the
 * login screen: they call the login service directly and broadcast JPush intents to the
 * application.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.ResturantAnnouncementEntity;
import com.ixsario.roucaishen.entity.User;
import com.ixsario.roucaishen.jpush.MyReceiver;
import com.ixsario.roucaishen.ui.AboutUsActivity;
import com.ixsario.roucaishen.ui.CustomerServiceActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.ShareActivity;
import com.ixsario.roucaishen.ui.UpdatePwdActivity;
import com.ixsario.roucaishen.ui.WebViewActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerLifePageActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantAnnouncementActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantBalanceManagerActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantCaiWuRecordActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgDetailsActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierBalanceManagerActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierOrderActivity;
import com.ixsario.roucaishen.utils.MD5Utils;
import com.ixsario.roucaishen.utils.UtilJSONHelper;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The screens every role shares: settings, service phone, passwords, share, web pages, notices, messages, life services, pushes. */
public class SharedScreensTest extends AppTest {

    /** Logs in and opens the role's personal centre tab. */
    private static Activity personalCentre(String phone) {
        // The main tab screen is chosen from the phone. The consumer, restaurant and supplier
        // phones each map to their own screen, and any other phone, LOAN included, maps to the
        // loan company screen.
        Class<? extends TabActivity> main = phone.equals(CONSUMER) ? ConsumerMainActivity.class
                : phone.equals(RESTAURANT) ? ResturantMainActivity.class
                : phone.equals(SUPPLIER) ? SupplierMainActivity.class : LoanCompanyMainActivity.class;
        TabActivity tabs = login(phone, main);
        // The personal centre sits at tab index 1 on the consumer screen and at index 2 for the
        // other roles. A wrong index would return a different tab's activity.
        tabs.getTabHost().setCurrentTab(phone.equals(CONSUMER) ? 1 : 2);
        // The child activity hosted by the current tab is returned, not the TabActivity itself, so
        // callers can find the personal centre's views directly.
        return tabs.getCurrentActivity();
    }

    private static Activity home() {
        // A restaurant login lands on its first tab, and that child activity holds the home grid
        // and the announcement views that several tests use.
        return login(RESTAURANT, ResturantMainActivity.class).getCurrentActivity();
    }

    private static void clickItem(AdapterView<?> grid, int position) {
        // Before layout, getChildAt returns null, so the grid must first have a child at this
        // index. Position 3 needs at least four children.
        waitFor(() -> grid.getChildCount() > position);
        // The position is passed as both the position and the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String loadedUrl(Activity web) {
        // The shadow reports the URL of the last loadUrl call on web_life, not any rendered page.
        return shadowOf((WebView) web.findViewById(R.id.web_life)).getLastLoadedUrl();
    }

    private static String title(Activity a) {
        return text(a, R.id.public_title_tv);
    }

    @Test
    public void serviceAndAboutShowThePhoneAndVersion() {
        LoginController controller = launch(LoginController.class);
        click(controller.getCurrentActivity(), R.id.tv_login_forgetpwd);
        CustomerServiceActivity service = next(CustomerServiceActivity.class);
        // The phone text is filled in later, so the test waits for it rather than asserting at
        // once.
        waitFor(() -> text(service, R.id.tv_phone).equals("400-800-8888"));
        // Opened from the login screen, the back title is empty. Opened from settings below, the
        // same activity shows the feedback title, so its label depends on how it was started.
        assertEquals("", text(service, R.id.back_title));

        // Settings stays open under each screen it starts, so it can be clicked again after the
        // feedback and about screens.
        Activity settings = launchSettings();
        click(settings, R.id.setting_suggestion_back);
        CustomerServiceActivity feedback = next(CustomerServiceActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.back_title));
        waitFor(() -> text(feedback, R.id.tv_phone).equals("400-800-8888"));

        click(settings, R.id.setting_about);
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals("关于我们", title(about));
        assertEquals("当前版本号：1.1", text(about, R.id.tv_version));
    }

    private static Activity launchSettings() {
        // This logs in as the restaurant and opens settings from its personal centre.
        click(personalCentre(RESTAURANT), R.id.tv_personal_center_setting);
        return next(SettingActivity.class);
    }

    @Test
    public void settingsClearCacheSwitchPushAndPicturesAndCheckTheNetwork() throws Exception {
        Activity settings = launchSettings();
        assertEquals("APP设置", title(settings));
        // Push must already be running after login, or the off and on steps below would prove
        // nothing.
        assertFalse(JPushInterface.stopped);

        File cached = new File(settings.getCacheDir(), "pic.png");
        // A real file in the cache directory lets the test confirm that clearing the cache deletes
        // it, not just that a toast appears.
        assertTrue(cached.createNewFile());
        assertEquals("应用程序缓存已清除！", toastAfter(settings, R.id.setting_clearcache));
        assertFalse(cached.exists());

        // Clicking the checkbox turns reminders off: push stops and the "isMsg" preference is
        // saved as false.
        assertEquals("取消消息提醒！", toastAfter(settings, R.id.ck_setmsg));
        assertTrue(JPushInterface.stopped);
        assertFalse(MyApplication.mSharedPreferences.getBoolean("isMsg", true));
        // The alias is cleared so the next assertion shows that turning reminders on sets it
        // again. "2" is the same client ID that the password tests read for this account.
        JPushInterface.alias = null;
        // Clicking the row, not the checkbox, also toggles the setting, this time back on.
        assertEquals("接收消息提醒！", toastAfter(settings, R.id.setting_setmsg));
        assertFalse(JPushInterface.stopped);
        assertEquals("2", JPushInterface.alias);
        assertTrue(((CheckBox) settings.findViewById(R.id.ck_setmsg)).isChecked());

        click(settings, R.id.setting_setpicture);
        assertTrue(((CheckBox) settings.findViewById(R.id.ck_setpicture)).isChecked());
        MyApplication.isWifi = false;
        // onCreate reads the preferences again. isWifi coming back true after being forced to
        // false shows the checked state was saved, not only held in the static field.
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again
        assertTrue(MyApplication.isWifi);
        click(settings, R.id.ck_setpicture);
        // Unchecking the box stores "isWifi" as false.
        assertFalse(MyApplication.mSharedPreferences.getBoolean("isWifi", true));

        assertEquals("网络正常！", toastAfter(settings, R.id.setting_netdiacrisis));
        ConnectivityManager cm = (ConnectivityManager) settings.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is marked disconnected, so the diagnosis must find no
        // connection whichever network it inspects.
        for (NetworkInfo network : cm.getAllNetworkInfo()) shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals("网络不可用！", toastAfter(settings, R.id.setting_netdiacrisis));
    }

    /**
     * The started intent must carry a "type" extra: 0 for the login password and 1 for the pay
     * password in these tests. -1 is the default if the extra is missing. The screen is then
     * launched from that exact intent.
     */
    private static UpdatePwdActivity passwordScreen(Activity edit, int entry, int type) {
        click(edit, entry);
        Intent started = nextIntent();
        assertEquals(type, started.getIntExtra("type", -1));
        UpdatePwdActivity screen = launch(started);
        assertEquals("密码修改", title(screen));
        return screen;
    }

    /**
     * All three fields are typed every time, so text left from an earlier attempt cannot affect
     * the next check.
     */
    private static String confirm(Activity a, String old, String pwd, String again) {
        type(a, R.id.et_edit_oldpwd, old);
        type(a, R.id.et_edit_newpwd, pwd);
        type(a, R.id.et_edit_confirm_newpwd, again);
        return toastAfter(a, R.id.btn_edit_confirm);
    }

    private static String clientField(int id, String key) {
        // The raw db row is read, so the test sees what the server stored. A missing key makes get
        // return null and the call fails.
        return server.db.byId("Client", id).get(key).getAsString();
    }

    @Test
    public void loginPasswordChangesAndTheNewOneLogsIn() {
        LoginController controller = launch(LoginController.class);
        Activity login = controller.getCurrentActivity();
        type(login, R.id.et_login_userphone, RESTAURANT);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.login_rbpassword);
        click(login, R.id.btn_login_confirm);
        TabActivity main = next(ResturantMainActivity.class);
        main.getTabHost().setCurrentTab(2);
        click(main.getCurrentActivity(), R.id.tv_personal_center_edit);
        Activity edit = next(ResturantEditPersonInfoActivity.class);
        waitFor(() -> text(edit, R.id.et_edit_info_username).equals("李餐厅")); // its profile load sets the stored pay password

        UpdatePwdActivity pwd = passwordScreen(edit, R.id.btn_edit_info_edit_logpwd, 0);
        // The validations are checked in order: empty old password, wrong old password, empty new
        // password, empty confirmation, then a mismatch. Each call changes only the field that the
        // previous message named.
        assertEquals("请输入旧密码!", confirm(pwd, "", "", ""));
        assertEquals("旧密码不正确!", confirm(pwd, "111111", "", ""));
        assertEquals("请输入新密码!", confirm(pwd, PASSWORD, "", ""));
        assertEquals("请输入确认的新密码!", confirm(pwd, PASSWORD, "654321", ""));
        assertEquals("两次密码输入不一致!", confirm(pwd, PASSWORD, "654321", "654322"));
        // Toasts are reset so the success text read below cannot be left over from the failed
        // attempts.
        ShadowToast.reset();
        confirm(pwd, PASSWORD, "654321", "654321");
        waitFor(pwd::isFinishing);
        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the MD5 hash, while the shared preferences keep the plain new password.
        assertEquals(MD5Utils.MD5("654321"), clientField(2, "sPassword"));
        assertEquals("654321", MyApplication.mSharedPreferences.getString("sPassWord", ""));

        // A second change in the same session checks against the new password.
        pwd = passwordScreen(edit, R.id.btn_edit_info_edit_logpwd, 0);
        // The old password given here is the one just set, so the screen must compare against the
        // updated value, not the one loaded at login.
        confirm(pwd, "654321", "112233", "112233");
        waitFor(pwd::isFinishing);
        assertEquals(MD5Utils.MD5("112233"), clientField(2, "sPassword"));

        // The user is cleared so the login screen does not go straight on. The original password
        // must now be rejected with the server's message.
        MyApplication.user = null;
        login = launch(LoginController.class).getCurrentActivity();
        type(login, R.id.et_login_userphone, RESTAURANT);
        type(login, R.id.et_login_password, PASSWORD);
        assertEquals("密码错误", toastAfter(login, R.id.btn_login_confirm));
        type(login, R.id.et_login_password, "112233");
        click(login, R.id.btn_login_confirm);
        next(ResturantMainActivity.class);
    }

    @Test
    public void payPasswordIsSetThenChanged() {
        // An empty sPayPwd makes the account's pay password unset, so the screen below hides the
        // old password field and asks only for the new one twice.
        server.db.byId("Client", 2).addProperty("sPayPwd", "");
        Activity centre = personalCentre(RESTAURANT);
        click(centre, R.id.tv_personal_center_edit);
        Activity edit = next(ResturantEditPersonInfoActivity.class);
        waitFor(() -> text(edit, R.id.et_edit_info_username).equals("李餐厅")); // its profile load sets the stored pay password

        UpdatePwdActivity pwd = passwordScreen(edit, R.id.btn_edit_info_edit_paypwd, 1);
        assertEquals(View.GONE, pwd.findViewById(R.id.updatepwd_old).getVisibility());
        assertEquals("请输入新密码!", confirm(pwd, "", "", ""));
        assertEquals("两次密码输入不一致!", confirm(pwd, "", "246810", "246811"));
        confirm(pwd, "", "246810", "246810");
        waitFor(pwd::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.MD5("246810"), clientField(2, "sPayPwd"));

        // Once a pay password exists, the old field is shown and the original PAY_PASSWORD is
        // rejected.
        pwd = passwordScreen(edit, R.id.btn_edit_info_edit_paypwd, 1);
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.updatepwd_old).getVisibility());
        assertEquals("旧密码不正确!", confirm(pwd, PAY_PASSWORD, "135790", "135790"));
        confirm(pwd, "246810", "135790", "135790");
        waitFor(pwd::isFinishing);
        assertEquals(MD5Utils.MD5("135790"), clientField(2, "sPayPwd"));
    }

    @Test
    public void shareReachesQqAndWeChat() {
        // Grid item 3 on the restaurant home opens the share screen.
        clickItem(home().findViewById(R.id.gv_home_gridview), 3);
        ShareActivity share = next(ShareActivity.class);

        // The toast after the QQ click carries the reply, which must contain a zero "ret" code.
        String answer = toastAfter(share, R.id.iv_share_qq);
        assertEquals("肉财神", QQShare.lastRequest.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("餐厅一站式采购平台。手机下单，轻松方便；天天都买最低价。", QQShare.lastRequest.getString(QQShare.SHARE_TO_QQ_SUMMARY));
        assertEquals("http://www.shop-site.example/", QQShare.lastRequest.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertTrue(answer, answer.contains("\"ret\":0"));

        // The cast exposes lastReq, the last request handed to the WeChat API object.
        WXAPIFactory.Api wx = (WXAPIFactory.Api) MyApplication.api;
        // The array holds pairs of button id and expected scene, so the loop below steps by two:
        // chat session first, then timeline.
        int[] scenes = { R.id.iv_share_weixin, SendMessageToWX.Req.WXSceneSession, R.id.iv_share_friend, SendMessageToWX.Req.WXSceneTimeline };
        for (int i = 0; i < scenes.length; i += 2) {
            click(share, scenes[i]);
            SendMessageToWX.Req req = (SendMessageToWX.Req) wx.lastReq;
            assertEquals(scenes[i + 1], req.scene);
            assertEquals("肉财神", req.message.title);
            assertEquals("餐厅一站式采购平台。手机下单，轻松方便；天天都买最低价。", req.message.description);
            assertEquals("http://www.shop-site.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // Clearing lastReq means the next pair cannot pass on the previous request.
            wx.lastReq = null;
        }
        click(share, R.id.btn_share_return);
        assertTrue(share.isFinishing());
    }

    @Test
    public void announcementOpensInTheWebPageAndLinksAreFollowed() throws Exception {
        Activity home = home();
        // The test waits for the home screen to load the newest notice before clicking its title.
        waitFor(() -> text(home, R.id.tv_news_title).equals("五一配送安排"));
        click(home, R.id.tv_news_title);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("公告", title(web));
        String url = ConfigUrl.IP_URL + "Admin/AppNotice/Index?id=2";
        assertEquals(url, loadedUrl(web));
        WebView view = web.findViewById(R.id.web_life);
        // Returning true means the client handles the link itself and loads it into the same view,
        // which the next assertion confirms with id 1.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ConfigUrl.IP_URL + "Admin/AppNotice/Index?id=1"));
        assertEquals(ConfigUrl.IP_URL + "Admin/AppNotice/Index?id=1", loadedUrl(web));
    }

    @Test
    public void noticeListPagesByPullingUpAndOpensANotice() {
        // Ten extra notices with rising insert times are added, each not deleted, so one page is
        // full and at least one more page must be loaded.
        for (int d = 1; d <= 10; d++) {
            JsonObject n = new JsonObject();
            n.addProperty("sTitle", "通知" + d);
            n.addProperty("sContent", "第" + d + "号通知");
            n.addProperty("dInsertTime", String.format("2018-01-%02dT08:00:00", d));
            n.addProperty("bIsDeleted", false);
            server.db.insert("Notice", n);
        }
        int total = server.db.table("Notice").size();
        // The last inserted row has the highest ID, and it is the notice the first list row should
        // open.
        int newest = server.db.table("Notice").get(total - 1).get("ID").getAsInt();
        Activity home = home();
        waitFor(() -> home.findViewById(R.id.ll_home_announcement).getVisibility() == View.VISIBLE);
        click(home, R.id.tv_goto_see_more);
        ResturantAnnouncementActivity notices = next(ResturantAnnouncementActivity.class);
        assertEquals("公告", title(notices));
        PullToRefreshListView ptr = notices.findViewById(R.id.ptrlv_announcement);
        ListView list = ptr.getRefreshableView();
        // The first page gives 11 adapter items: the pull-to-refresh header plus ten notices. A
        // full page does not yet trigger the end-of-list toast.
        waitFor(() -> list.getAdapter().getCount() == 11); // the header row and 10 notices
        assertNotEquals("已加载完", ShadowToast.getTextOfLatestToast()); // a full page may have more

        // Scrolling to the last row before pulling up is what makes the pull load the next page
        // rather than refresh.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(ptr, -1);
        // total + 1 means every notice plus the header. A final page shorter than ten shows the
        // end-of-list toast.
        waitFor(() -> list.getAdapter().getCount() == total + 1);
        assertEquals("已加载完", ShadowToast.getTextOfLatestToast());
        // Newest first: rows 1 to 10 hold the inserted notices in reverse order, and any notices
        // seeded earlier come after them.
        assertEquals("通知10", ((ResturantAnnouncementEntity) list.getAdapter().getItem(1)).sTitle);
        assertEquals("通知1", ((ResturantAnnouncementEntity) list.getAdapter().getItem(10)).sTitle);

        // Row 1 is the first notice below the header, so it opens the newest ID.
        list.performItemClick(null, 1, 1);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals(ConfigUrl.IP_URL + "Admin/AppNotice/Index?id=" + newest, loadedUrl(web));
    }

    /** A finger drags down (1) or up (-1) over the list by 200 pixels. */
    private static void pull(View v, int direction) {
        // One gesture shares a single down time t. Events are stamped 10 ms apart and the up event
        // comes at t + 50.
        long t = SystemClock.uptimeMillis();
        // With a height of 400, y is 200. Pulling up (-1) moves to 150, 100, 50 and 0, and the up
        // event lands at 0, 200 pixels from the start.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 4; step++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50, y + direction * step * 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + direction * 200, 0));
        // Idling the main looper runs the callbacks the list posted while handling the touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageCentreListsReadsAndDeletes() throws Exception {
        click(personalCentre(RESTAURANT), R.id.tv_personal_center_msg_center);
        ResturantMsgCenterActivity centre = next(ResturantMsgCenterActivity.class);
        assertEquals("消息中心", title(centre));
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.ptrlv_msg_center)).getRefreshableView();
        // Three children are the header and two messages.
        waitFor(() -> list.getChildCount() == 3);
        // Child 0 is the header, so child 1 is the newest message.
        View newest = list.getChildAt(1);
        assertEquals("系统推送", text(newest, R.id.tv_msg_center_type));
        assertEquals("2017-04-24 09:00:00", text(newest, R.id.tv_msg_center_time));
        assertEquals("通知提示", text(list.getChildAt(2), R.id.tv_msg_center_type));

        newest.findViewById(R.id.tv_msg_center_details).performClick();
        ResturantMsgDetailsActivity details = next(ResturantMsgDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_msg_details_content).equals("您有垫资订单需要在本周还款。"));
        assertEquals("系统推送", text(details, R.id.tv_msg_details_type));
        // Opening the details marks letter 4 as read on the server (iState 1).
        assertEquals(1, server.db.byId("InsideLetter", 4).get("iState").getAsInt());

        ShadowToast.reset();
        // The row is fetched again after returning from the details screen, rather than reusing
        // the earlier reference.
        list.getChildAt(1).findViewById(R.id.tv_msg_center_del).performClick();
        assertEquals("删除成功", waitForToast());
        assertNull(server.db.byId("InsideLetter", 4));
        // The list shrinks to the header and the one remaining message.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("通知提示", text(list.getChildAt(1), R.id.tv_msg_center_type));

        // Every role reaches its own messages from its personal centre.
        String[] phones = { CONSUMER, SUPPLIER, LOAN };
        // The restaurant and supplier personal centres use the same entry id; consumer and loan
        // company have their own.
        int[] entries = { R.id.tv_consumer_personal_center_msg_center, R.id.tv_personal_center_msg_center,
                R.id.tv_loancompany_personal_center_msg_center };
        String[] newestType = { "广告", "通知提示", "系统推送" };
        for (int r = 0; r < 3; r++) {
            // The user is cleared so each role logs in afresh instead of reusing the last session.
            MyApplication.user = null;
            click(personalCentre(phones[r]), entries[r]);
            // Every role's entry opens the same message centre activity, which lists that role's
            // own letters.
            ListView rows = ((PullToRefreshListView) next(ResturantMsgCenterActivity.class).findViewById(R.id.ptrlv_msg_center)).getRefreshableView();
            waitFor(() -> rows.getChildCount() == 3);
            assertEquals(newestType[r], text(rows.getChildAt(1), R.id.tv_msg_center_type));
        }
    }

    private static String text(View row, int id) {
        // The search runs only under the given view, so a row's own field is read even though
        // every row uses the same id. A non-TextView view throws ClassCastException.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lifeServicesOpenTheirLinks() {
        // Grid item 4 on the restaurant home opens life services.
        clickItem(home().findViewById(R.id.gv_home_gridview), 4);
        ConsumerLifePageActivity life = next(ConsumerLifePageActivity.class);
        assertEquals("生活服务", title(life));
        AdapterView<?> grid = life.findViewById(R.id.gv_life_gridview);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("水电缴费", text(grid.getChildAt(0), R.id.tv_life_name));
        assertEquals("快递查询", text(grid.getChildAt(2), R.id.tv_life_name));

        // A plain click on the child, not an item click on the grid, opens the link. The web
        // page's title is taken from the item's name.
        grid.getChildAt(1).performClick();
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("话费充值", title(web));
        assertEquals("http://life.shop-site.example/mobile", loadedUrl(web));
    }

    // ---- pushes ----

    /** Signs the account in on the stand-in, as a login leaves the app. */
    private static void signedIn(String phone) throws Exception {
        // The same request the login screen would send is built by hand, with the MD5 hash of the
        // shared PASSWORD.
        String reply = call("Client_ValidateLogin", "{\"sAccount\": \"" + phone + "\", \"sPassword\": \"" + MD5Utils.MD5(PASSWORD) + "\"}").toString();
        // The reply's "Item" object becomes the signed-in user, which the push receiver reads to
        // choose a role.
        MyApplication.user = UtilJSONHelper.getSingleBean(reply, "Item", User.class);
    }

    private static void push(String action, String key, String text) {
        // The intent is broadcast to the application, and idling the looper delivers it before the
        // caller checks any result.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(key, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opened(String alert) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, alert);
        // If the alert starts nothing, this is null and the flag check below fails with an
        // exception.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Screens started from a broadcast have no activity behind them, so each one must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(alert, (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private static void assertOpens(String alert, Class<?> screen) {
        // The alert text is the failure message, so a failing row names its alert.
        assertEquals(alert, screen.getName(), opened(alert).getComponent().getClassName());
    }

    @Test
    public void receivedNotificationsRingForTheirRole() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports 1000 ms with no preparation delay. Robolectric's media player
        // rejects a data source with no media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each player created while handling a push is collected, so the test can count players
        // and read their source.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        // Sources are built from raw resource URIs so they can be compared with what each player
        // was given.
        DataSource regcall = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.regcall));
        DataSource rebackcall = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.rebackcall));
        // Each index is one case: the signed-in phone, the alert received and the expected sound
        // (null means no player). For example, index 4 is a consumer getting a payment alert,
        // which must make no player.
        String[] phones = { RESTAURANT, SUPPLIER, LOAN, SUPPLIER, CONSUMER, LOAN };
        String[] alerts = { "有消费者付款", "有餐厅支付订单", "有餐厅发布抢购单", "你有一笔拒绝收货", "有消费者付款", "有消费者付款" };
        DataSource[] sounds = { regcall, regcall, regcall, rebackcall, null, null };
        for (int i = 0; i < phones.length; i++) {
            signedIn(phones[i]);
            players.clear();
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, alerts[i]);
            // Exactly one player must be made when a sound is expected, and none otherwise.
            assertEquals(alerts[i], sounds[i] == null ? 0 : 1, players.size());
            if (sounds[i] != null) {
                assertEquals(sounds[i], players.get(0).getDataSource());
                assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            }
            // The user's bIsDenyRecive flag is set only for the refused-delivery alert at index 3.
            assertEquals(i == 3, MyApplication.user.bIsDenyRecive);
        }

        signedIn(RESTAURANT);
        players.clear();
        // The repayment alert plays nothing, sets MyApplication.pay to 1 and restarts the
        // restaurant main screen with exactly CLEAR_TOP and NEW_TASK.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您有垫资订单需要在今日还款");
        assertEquals(0, players.size());
        assertEquals(1, MyApplication.pay);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResturantMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
    }

    @Test
    public void openedNotificationsStartTheirScreensAndAnotherLoginLogsOut() throws Exception {
        // Each opened alert maps to a restaurant screen, and an unknown alert opens the main
        // screen.
        signedIn(RESTAURANT);
        assertOpens("有供应商抢单", ResturantOrderActivity.class);
        assertOpens("有垫资公司抢单", ResturantCaiWuRecordActivity.class);
        assertOpens("有消费者付款", ResturantBalanceManagerActivity.class);
        // The delivery alert passes the order states "1,2,5" as a string extra.
        assertEquals("1,2,5", opened("供应商发货").getStringExtra("iState"));
        assertOpens("您有垫资订单需要在今日还款", ResturantCaiWuRecordActivity.class);
        assertOpens("新版本上线", ResturantMainActivity.class);

        signedIn(SUPPLIER);
        // For the supplier, a new grab order opens the main screen with the userCenter extra set
        // to 2.
        assertEquals(2, opened("有餐厅发布抢购单").getIntExtra("userCenter", 0));
        assertOpens("有餐厅发布订单", SupplierOrderActivity.class);
        assertOpens("有消费者付款", SupplierBalanceManagerActivity.class);
        assertEquals("2,5", opened("你有一笔拒绝收货").getStringExtra("iState"));
        assertOpens("新版本上线", SupplierMainActivity.class);

        signedIn(LOAN);
        // The loan company sees new orders on its main screen, tab extra 2. A consumer payment
        // alert starts nothing for this role.
        Intent grab = opened("有餐厅发布订单");
        assertEquals(LoanCompanyMainActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals(2, grab.getIntExtra("userCenter", 0));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "有消费者付款");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A custom message, not a notification, with "-1" logs the user out: it shows a toast,
        // clears MyApplication.user and starts the login screen.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "-1"));
        assertEquals("账号在别处登录！", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.user);
        assertEquals(LoginController.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
