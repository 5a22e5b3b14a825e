package com.ixsario.roucaishen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsario.roucaishen.ui.WelcomeActivity;
import com.ixsario.roucaishen.ui.login.LoginController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stand-in web service, launches WelcomeActivity and
 * follows the screens it starts, printing each screen's class and the texts it shows. With
 * -Dphone and -Dpassword it logs in and shows the role's main screen, or the toast and the login
 * screen when no screen follows (a wrong password).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        show(launch(WelcomeActivity.class));
        LoginController controller = next(LoginController.class);
        show(controller);
        String phone = System.getProperty("phone");
        if (phone == null) return;
        Activity login = controller.getCurrentActivity();
        type(login, R.id.et_login_userphone, phone);
        type(login, R.id.et_login_password, System.getProperty("password", ""));
        String toast = toastAfter(login, R.id.btn_login_confirm);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            show(launch(next));
        } else {
            System.out.println("toast: " + toast);
            show(controller);
        }
    }

    private static void show(Activity activity) {
        pause(1000);
        System.out.println("== " + activity.getClass().getName() + (activity instanceof ActivityGroup
                ? ", tab " + ((ActivityGroup) activity).getCurrentActivity().getClass().getName() : ""));
        texts(activity.getWindow().getDecorView(), "   ");
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
