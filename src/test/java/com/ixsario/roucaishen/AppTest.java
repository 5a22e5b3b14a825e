package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.CarmerActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.widget.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/**
 * Test helper: the stand-in web service on the port AppRunner chose, a clean app state for each
 * test, waiting for replies by idling the main looper, and login through the real screens.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected static final String CONSUMER = "13800000000", RESTAURANT = "13800000001",
            SUPPLIER = "13800000002", LOAN = "13800000003", PASSWORD = "123456", PAY_PASSWORD = "888888";
    protected static StubServer server;
    /** Stops this sandbox's service; a test with its own @Config runs in another sandbox, which takes the port over. */
    private static Runnable stop;

    @Before
    public void resetApp() throws Exception {
        Object running = System.getProperties().get("roucaishen.stub.stop");
        if (server == null || running != stop) {
            if (running != null) ((Runnable) running).run();
            server = new StubServer(Integer.getInteger("roucaishen.stub.port"));
            stop = server::stop;
            System.getProperties().put("roucaishen.stub.stop", stop);
        }
        server.reset();
        MyApplication.user = null;
        MyApplication.pay = 0;
        MyApplication.editor.clear().commit();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens a former test started but did not open
        }
    }

    /** Lets the replies still on their way reach this test's screens while the user is logged in. */
    @After
    public void settle() {
        pause(300);
    }

    /** Runs the main looper this long, so the replies on their way and the delayed steps arrive. */
    protected static void pause(int millis) {
        long until = System.nanoTime() + millis * 1_000_000L;
        waitFor(() -> System.nanoTime() > until);
    }

    /**
     * Runs the main looper, with its clock going on, until the condition holds (replies arrive on
     * background threads; the screens post delayed steps).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the app has started another activity and returns its intent. */
    protected static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts (creates, resumes, shows) the activity of an intent the app started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next started activity, checks its class and starts it. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Recharges on a balance screen with each way (Baidu 0, Alipay 1, WeChat 3, UnionPay 2): each
     * billing stand-in answers cancelled and the client's four orders stay unpaid.
     */
    protected static void rechargeEachWayStaysUnpaid(ActivityController<? extends Activity> c, int clientId) {
        Activity b = c.get();
        click(b, R.id.balance_manager_balance_confirm);
        toast("请输入充值金额!");
        for (int way : new int[] {R.id.baidu_qianbao, R.id.zhifubao_zhifu, R.id.weixin_zhifu}) {
            recharge(c, way, "50");
            toast("支付取消");
            c.pause().resume();
        }
        recharge(c, R.id.yinlian_zhifu, "50");
        toast("取消支付");
        assertEquals(UPPayAssistEx.lastTn, last("RechargeRecord").get("sTn").getAsString());
        int n = 0;
        for (JsonObject order : server.db.table("RechargeRecord")) {
            assertEquals(new int[] {0, 1, 3, 2}[n++], order.get("iPayMode").getAsInt());
            assertEquals(clientId, order.get("iClientID").getAsInt());
            assertEquals(0, order.get("iState").getAsInt());
        }
        assertEquals(4, n);
    }

    /** Recharges the amount one way on a balance screen; the UnionPay plugin's answer is handed back to the screen. */
    protected static void recharge(ActivityController<? extends Activity> c, int way, String amount) {
        Activity b = c.get();
        ShadowToast.reset();
        click(b, way);
        type(b, R.id.et_balance_manager_money, amount);
        click(b, R.id.balance_manager_balance_confirm);
        if (way == R.id.yinlian_zhifu) {
            Intent plugin = nextIntent();
            Activity unionPay = launch(plugin);
            shadowOf(b).receiveResult(plugin, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        }
    }

    /** A picture file the camera screen returns, answered to the request that opened it. */
    protected static void photo(Activity screen, int button) throws Exception {
        click(screen, button);
        Intent camera = nextIntent();
        assertEquals(CarmerActivity.class.getName(), camera.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ShadowToast.reset();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("protraitPath", file.getPath()));
    }

    /** Each {view id, screen class} entry, clicked, starts its screen. */
    protected static void opensEach(Activity a, Object[][] entries) {
        for (Object[] e : entries) {
            click(a, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), nextIntent().getComponent().getClassName());
        }
    }

    /** Clicks a view and returns the toast it leads to. */
    protected static String toastAfter(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return waitForToast();
    }

    /** Waits for a toast with this text (among those shown since the last one found), so a later toast can't hide it. */
    protected static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through the login tab of LoginController and starts the role's main screen. */
    protected static <T extends Activity> T login(String phone, Class<T> main) {
        LoginController controller = launch(LoginController.class);
        Activity login = controller.getCurrentActivity();
        type(login, R.id.et_login_userphone, phone);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login_confirm);
        waitFor(() -> MyApplication.user != null);
        return next(main);
    }

    /** The list behind a list id (a pull-to-refresh list holds a ListView with a header row in front). */
    protected static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    protected static int rows(Activity a, int id) {
        ListView l = list(a, id);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
    }

    /** The view the list's adapter makes for a row (0 is the first row under any header). */
    protected static View listRow(Activity a, int id, int row) {
        ListView l = list(a, id);
        return l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l);
    }

    protected static String rowText(Activity a, int id, int row, int view) {
        return ((TextView) listRow(a, id, row).findViewById(view)).getText().toString();
    }

    /** What the list does when the user pulls it down (reload) or up (next page) and lets go. */
    protected static void pull(Activity a, int id, boolean down) {
        ReflectionHelpers.callInstanceMethod(a.findViewById(id), "refresh", ClassParameter.from(boolean.class, down));
    }

    protected static JsonObject last(String table) {
        List<JsonObject> rows = server.db.table(table);
        return rows.get(rows.size() - 1);
    }

    /** Back once shows the exit hint; back again within two seconds closes the app. */
    protected static void backTwiceExits(Activity pressed, Activity closed) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        pressed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(closed.isFinishing());
        pressed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(closed.isFinishing());
    }

    /** Runs a command on the stand-in web service, to read what it stored. */
    protected static JsonObject call(String command, String sInput) throws Exception {
        return server.run(command, JsonParser.parseString(sInput).getAsJsonObject());
    }
}
