/*
 * Drives the app's start-up screens under Robolectric and checks what the user sees and what is
 * stored. Each test launches the welcome screen or the login controller, acts on views by id, and
 * then asserts on the next screen, the latest toast or dialog, and the shared state in
 * MyApplication: the logged-in user, organisation name, credit and saved preferences. Checks that
 * are made before any request are asserted at once, while results that come back from the server
 * are waited for. The dialog helpers at the end find, read and click views inside dialogs, and run
 * the main looper after each click.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.WelcomeActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.login.LoginActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.login.RegisterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.utils.HttpUtilHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: version check, update offer, automatic and manual login, the login screen's boxes and tabs. */
public class StartTest extends AppTest {

    @Test
    public void sameVersionGoesToLogin() {
        // With the server's edition unchanged, the welcome screen hands over to the login
        // controller, whose current tab must be the login screen rather than registration.
        launch(WelcomeActivity.class);
        LoginController controller = next(LoginController.class);
        assertTrue(controller.getCurrentActivity() instanceof LoginActivity);
    }

    @Test
    public void aHelperMadeWithNoCallbackSendsAndClosesItsDialog() {
        launch(WelcomeActivity.class);
        // A helper built from the controller alone still sends the edition request. The progress
        // dialog it shows must be open straight after the call and must close by itself once the
        // request ends.
        new HttpUtilHelper(next(LoginController.class)).webServiceHttp(true, "", ConfigUrl.GetEdition, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void newVersionOffersUpdateThatCanWaitOrDownload() {
        // Raising the edition number on the server's first Edition row makes it newer than the
        // installed app, so the welcome screen shows the update offer instead of moving on.
        server.db.table("Edition").get(0).addProperty("AndroidEditionNum", "1.2");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        Dialog offer = waitForDialog();
        assertEquals("亲，有最新版本，是否需要升级？", text(offer, R.id.message));
        // Cancelling the offer lets start-up continue to the login controller. The second launch
        // then tests the other button.
        click(offer, R.id.cancel_btn);
        next(LoginController.class);

        welcome = launch(WelcomeActivity.class);
        offer = waitForDialog();
        click(offer, R.id.confirm_btn);
        // Confirming downloads the package and asks the system to install it with a view intent of
        // the Android package type. Its file must be exactly 64 × 1024 = 65536 bytes, so a
        // download that is cut short fails here.
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
    }

    @Test
    public void savedAutoLoginOpensTheMainScreenOrFallsBackToLogin() {
        // A saved auto-login with a valid restaurant phone and password skips the login screen and
        // fills in the user and the organisation name.
        MyApplication.editor.putBoolean("isAutoLogin", true).putString("sPhone", RESTAURANT)
                .putString("sPassWord", PASSWORD).commit();
        launch(WelcomeActivity.class);
        next(ResturantMainActivity.class);
        assertEquals(RESTAURANT, MyApplication.user.sPhone);
        assertEquals("好味餐厅", MyApplication.sOrgName);

        // Clearing the user first stops the first half's login from satisfying the null check
        // below.
        MyApplication.user = null;
        // Only the stored password changes. The failed auto-login therefore lands on the login
        // controller with the server's wrong-password toast and no user.
        MyApplication.editor.putString("sPassWord", "wrong").commit();
        launch(WelcomeActivity.class);
        next(LoginController.class);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MyApplication.user);
    }

    @Test
    public void eachRoleLogsInToItsMainScreen() {
        login(CONSUMER, ConsumerMainActivity.class);
        login(RESTAURANT, ResturantMainActivity.class);
        // Credit comes from the restaurant login and is checked right after it, before the other
        // roles log in.
        assertEquals(5000, MyApplication.iCredit);
        login(SUPPLIER, SupplierMainActivity.class);
        login(LOAN, LoanCompanyMainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badLoginInputStaysWithItsToast() {
        Activity login = launch(LoginController.class).getCurrentActivity();
        // A seven-digit number, and then an empty password, are rejected before any request is
        // sent, so their toasts are asserted at once.
        type(login, R.id.et_login_userphone, "1380000");
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login_confirm);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_userphone, RESTAURANT);
        type(login, R.id.et_login_password, "");
        click(login, R.id.btn_login_confirm);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "654321");
        click(login, R.id.btn_login_confirm);
        // A wrong password and an unknown account need the server's answer, hence the waits. After
        // both, no user is set and the login screen stays open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_userphone, "13900000000");
        click(login, R.id.btn_login_confirm);
        waitFor(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, MyApplication.user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberAndAutoLoginBoxesAreSavedAndRestored() {
        Activity login = launch(LoginController.class).getCurrentActivity();
        // With empty fields, the auto-login box refuses to tick and explains why by toast.
        click(login, R.id.login_autologin);
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(login, R.id.login_autologin));

        type(login, R.id.et_login_userphone, SUPPLIER);
        type(login, R.id.et_login_password, PASSWORD);
        // Once phone and password are filled in, ticking auto-login also ticks remember-password
        // and saves the flag.
        click(login, R.id.login_autologin);
        assertTrue(checked(login, R.id.login_rbpassword));
        assertTrue(MyApplication.mSharedPreferences.getBoolean("isAutoLogin", false));

        // A fresh login controller reads the saved phone, password and box state back from
        // preferences.
        Activity again = launch(LoginController.class).getCurrentActivity();
        assertEquals(SUPPLIER, text(again, R.id.et_login_userphone));
        assertEquals(PASSWORD, text(again, R.id.et_login_password));
        assertTrue(checked(again, R.id.login_autologin));

        // Unticking remember-password also unticks auto-login and clears the saved phone. The
        // defaults passed to the getters are the opposite of the expected values, so a key that
        // was never written fails the asserts.
        click(again, R.id.login_rbpassword);
        assertFalse(checked(again, R.id.login_autologin));
        assertFalse(MyApplication.mSharedPreferences.getBoolean("isRemenber", true));
        assertEquals("", MyApplication.mSharedPreferences.getString("sPhone", null));
    }

    @Test
    public void choiceButtonsSwitchTabsAndBackTwiceLeaves() {
        LoginController controller = launch(LoginController.class);
        // The two choice buttons swap the controller's current tab between registration and login.
        click(controller, R.id.btn_choose_register);
        assertTrue(controller.getCurrentActivity() instanceof RegisterActivity);
        click(controller, R.id.btn_choose_login);
        assertTrue(controller.getCurrentActivity() instanceof LoginActivity);

        backTwiceExits(controller, controller);
    }


    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static Dialog waitForDialog() {
        // Waits until a dialog exists and is showing, then returns that same latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        // Idling the main looper runs whatever the click posted to the main thread before the test
        // looks at the result.
        d.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
