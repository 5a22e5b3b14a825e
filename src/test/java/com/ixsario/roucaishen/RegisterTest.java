/*
 * Tests registration through the register tab of the login screen. openRegister launches the login
 * controller, switches to the register tab and waits for its loading dialog to close. fill chooses
 * the account type spinner position and types the phone, a matching password pair, age and name.
 * agree and register finish the form. Child screens are driven by hand: child launches the intent
 * the register screen started, and handBack passes the child's result code and data back to the
 * register screen through the shadow, as returning from that screen would.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyYanZhengActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.login.RegisterActivity;
import com.ixsario.roucaishen.ui.login.RegisterAgreementActivity;
import com.ixsario.roucaishen.ui.login.RegisterBindingActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantYanZhengActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierYanZhengActivity;
import com.ixsario.roucaishen.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from the register tab: the agreement, the rules, restaurant staff binding. */
public class RegisterTest extends AppTest {

    /** Opens the register tab and waits for the invite-code answer. */
    private static RegisterActivity openRegister() {
        LoginController controller = launch(LoginController.class);
        click(controller, R.id.btn_choose_register);
        RegisterActivity register = (RegisterActivity) controller.getCurrentActivity();
        // Requires a dialog to have been shown; the tab is returned only once it has closed, per
        // the comment above.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return register;
    }

    /**
     * type is a spinner position, not the stored account type; the first test maps positions to
     * stored types.
     */
    private static void fill(Activity a, String phone, int type) {
        ((Spinner) a.findViewById(R.id.sp_register_type)).setSelection(type);
        type(a, R.id.et_register_userphone, phone);
        type(a, R.id.et_register_password, "abc123");
        type(a, R.id.et_register_confirm_password, "abc123");
        type(a, R.id.et_register_userage, "28");
        type(a, R.id.et_register_username, "新用户");
    }

    /** Opens the screen the register tab started for a result. */
    private static <T extends Activity> T child(Class<T> type) {
        Intent started = nextIntent();
        // Checks the started screen's class before launching it, so a wrong target fails here
        // rather than later.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return launch(started);
    }

    /** Hands the child's result back to the register tab. */
    private static void handBack(Activity register, Activity child) {
        Intent started = child.getIntent();
        // The child's own starting intent is passed back, so the result matches the request the
        // register screen made.
        shadowOf(register).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void agree(Activity register, boolean yes) {
        click(register, R.id.tv_register_read);
        RegisterAgreementActivity agreement = child(RegisterAgreementActivity.class);
        // Waits until the agreement text has been loaded before answering.
        waitFor(() -> text(agreement, R.id.agreement_content).contains("用户注册时须提供真实的手机号和姓名"));
        click(agreement, yes ? R.id.btn_agreement_agree : R.id.btn_agreement_refuse);
        // Both the agree and the refuse button must finish the agreement screen.
        assertTrue(agreement.isFinishing());
        handBack(register, agreement);
    }

    private static Intent register(Activity register) {
        click(register, R.id.btn_register_confirm);
        return nextIntent();
    }

    @Test
    public void eachTypeRegistersAndOpensWhatItNeeds() {
        // Indexed by spinner position t, each type using its own unused phone.
        String[] phones = { "13900000000", "13900000001", "13900000003", "13900000002" };
        Class<?>[] next = { ConsumerMainActivity.class, ResturantYanZhengActivity.class,
                LoanCompanyYanZhengActivity.class, SupplierYanZhengActivity.class };
        // Stored type per spinner position: position 2 stores 3 and opens the loan company check,
        // position 3 stores 2 and opens the supplier check, so positions and stored types differ.
        int[] iType = { 0, 1, 3, 2 };
        for (int t = 0; t < 4; t++) {
            RegisterActivity register = openRegister();
            // With the default configuration the invite code field is shown.
            assertEquals(View.VISIBLE, register.findViewById(R.id.et_register_code).getVisibility());
            fill(register, phones[t], t);
            // The restaurant's phone serves as the invite code and is checked below as
            // sInvitePhone.
            type(register, R.id.et_register_code, RESTAURANT);
            // Ticking the woman box is expected to store iSex 2.
            click(register, R.id.cb_register_woman);
            agree(register, true);
            Intent opened = register(register);
            assertEquals(next[t].getName(), opened.getComponent().getClassName());
            // The consumer's intent carries no type extra, so the default -1 is read; every other
            // type carries 1.
            assertEquals(t == 0 ? -1 : 1, opened.getIntExtra("type", -1));
            assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
            assertEquals(iType[t], MyApplication.user.iType);
            String phone = phones[t];
            // The account is found by phone, since its ID is assigned by the server.
            JsonObject stored = server.db.first("Client", c -> c.get("sPhone").getAsString().equals(phone));
            // The password is stored as its MD5 hash, not as typed.
            assertEquals(MD5Utils.MD5("abc123"), stored.get("sPassword").getAsString());
            assertEquals(iType[t], stored.get("iType").getAsInt());
            assertEquals(2, stored.get("iSex").getAsInt());
            assertEquals(RESTAURANT, stored.get("sInvitePhone").getAsString());
            assertEquals(stored.get("ID").getAsInt(), MyApplication.user.ID);
        }
    }

    @Test
    public void fieldsAreCheckedInOrderAndTheAgreementMustBeAccepted() {
        // Turning the invite code off must hide its field.
        server.db.table("SysConfig").get(0).addProperty("bIsOpenInviteCode", false);
        // The account count is taken first, so the failing attempts below can be shown to add no
        // account.
        int accounts = server.db.table("Client").size();
        RegisterActivity register = openRegister();
        assertEquals(View.GONE, register.findViewById(R.id.et_register_code).getVisibility());
        // Each step types one more field and confirms; the message expected is the rule for the
        // next field still wrong or empty. The first step types a 7-digit phone, which must be
        // rejected before any later field is checked.
        String[][] steps = { { R.id.et_register_userphone + "", "1380000", "请输入正确的手机号码" },
                { R.id.et_register_userphone + "", "13900000009", "请输入密码" },
                { R.id.et_register_password + "", "abc123", "两次密码输入不一致" },
                { R.id.et_register_confirm_password + "", "abc123", "请输入年龄" },
                { R.id.et_register_userage + "", "28", "请输入姓名" },
                { R.id.et_register_username + "", "新用户", "请阅读肉财神使用协议" } };
        for (String[] step : steps) {
            // Field ids are stored as strings in the table and parsed back here.
            type(register, Integer.parseInt(step[0]), step[1]);
            click(register, R.id.btn_register_confirm);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // After refusing, the agreement still counts as unread.
        agree(register, false);
        // The previous toast had the same text, so it is cleared to prove the next confirm shows
        // it again.
        ShadowToast.reset();
        click(register, R.id.btn_register_confirm);
        assertEquals("请阅读肉财神使用协议", ShadowToast.getTextOfLatestToast());

        agree(register, true);
        // CONSUMER's phone already has an account, so even a complete, accepted form must be
        // rejected without signing in or storing a row.
        type(register, R.id.et_register_userphone, CONSUMER);
        click(register, R.id.btn_register_confirm);
        toast("该手机号已注册");
        assertEquals(null, MyApplication.user);
        assertEquals(accounts, server.db.table("Client").size());
    }

    @Test
    public void restaurantStaffBindsWithTheCodeSentToTheRestaurant() throws Exception {
        RegisterActivity register = openRegister();
        // Position 1 is the restaurant type, which shows the binding label once it is picked.
        fill(register, "13900000005", 1);
        waitFor(() -> register.findViewById(R.id.tv_register_bangding).getVisibility() == View.VISIBLE);
        assertEquals("绑定餐厅", text(register, R.id.tv_register_bangding));
        click(register, R.id.tv_register_bangding);
        RegisterBindingActivity binding = child(RegisterBindingActivity.class);
        // The binding screen receives the phone being registered as the extra sRecivePhone.
        assertEquals("13900000005", binding.getIntent().getStringExtra("sRecivePhone"));

        // A 10-digit number must be rejected before any code is sent.
        type(binding, R.id.et_register_binding_phone, "1380000000");
        click(binding, R.id.btn_register_binding_sendcode);
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        type(binding, R.id.et_register_binding_phone, RESTAURANT);
        click(binding, R.id.btn_register_binding_sendcode);
        toast("发送成功!");
        // The code reaches the restaurant's message centre.
        String letter = call("InsideLetter_GetListByClientID", "{\"ID\": \"2\"}").getAsJsonArray("Rows")
                .get(0).getAsJsonObject().get("sContent").getAsString();
        assertTrue(letter, letter.contains("13900000005"));
        // The code is taken as the last six characters of the letter.
        String code = letter.substring(letter.length() - 6);

        click(binding, R.id.btn_register_binding_confirm);
        assertEquals("请输验证码!", ShadowToast.getTextOfLatestToast());
        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(binding, R.id.et_register_binding_code, code.equals("000000") ? "111111" : "000000");
        click(binding, R.id.btn_register_binding_confirm);
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        ((Spinner) binding.findViewById(R.id.sp_register_binding_type)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(binding, R.id.et_register_binding_code, code);
        click(binding, R.id.btn_register_binding_confirm);
        // A correct code finishes binding with result code 2 and the organisation ID 1 in the
        // result.
        assertEquals(2, shadowOf(binding).getResultCode());
        assertEquals(1, shadowOf(binding).getResultIntent().getIntExtra("iOrgID", 0));
        // Passing the result back is what lets the registration below store the binding.
        handBack(register, binding);

        agree(register, true);
        Intent opened = register(register);
        assertEquals(ResturantMainActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject stored = server.db.byId("Client", MyApplication.user.ID);
        assertEquals(1, stored.get("iOrgID").getAsInt());
        assertEquals(2, stored.get("iDentityType").getAsInt());
    }
}
