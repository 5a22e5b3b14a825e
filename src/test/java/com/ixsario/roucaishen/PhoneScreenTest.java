/*
 * Drives the app on a 360 by 740 dp phone configuration with native graphics, moving between
 * screens only by dispatching a down and an up touch event at each target's centre. Every touch
 * first re-runs fits over the whole window, so each screen met along the way is checked. fits
 * walks the view tree recursively. It asserts that visible controls, non-empty texts and images
 * that have a drawable have a size and lie inside the root unless a scrolling ancestor holds them.
 * It also asserts that a touch at a clickable view's centre, resolved by hit, lands on that view,
 * an ancestor or a descendant. hit searches children last to first, and within follows parent
 * links.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.ui.WelcomeActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerHomePageActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPersonalCenterActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyGrabOrderActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyHomeActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPersonalCenterActivity;
import com.ixsario.roucaishen.ui.login.LoginActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.login.RegisterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHomePageActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPersonalCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantShoppingCarActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierHomeActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierUserCenterActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the first screen: the update offer,
 * the sign-in tabs, each role's bottom tabs and a cell of its home grid. Every control and text on
 * them has a size, lies on the screen (or in something that scrolls) and is the view a touch at its
 * centre reaches.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenTest extends AppTest {
    /**
     * Tab button ids for the restaurant and consumer main screens, in tab order; the consumer row
     * has two tabs, so only the first two entries are touched for it.
     */
    private static final int[] RB = {R.id.rb_01, R.id.rb_02, R.id.rb_03};
    /**
     * Tab button ids for the supplier and loan main screens, in the same tab order as RB.
     */
    private static final int[] BAR = {R.id.ll_bottom_btn01, R.id.rl_bottom_btn02, R.id.ll_bottom_btn03};

    @Test
    @SuppressWarnings("unchecked")
    public void walkFromTheStartByTouch() {
        // The edition row gets a number before launch; the test then expects a dialog from the
        // welcome screen, the update offer, and dismisses it with its cancel button.
        server.db.table("Edition").get(0).addProperty("AndroidEditionNum", "1.2");
        Activity welcome = launch(WelcomeActivity.class);
        // Gives the welcome screen 300 ms before its layout is checked and its latest dialog is
        // taken.
        pause(300);
        fits(welcome);
        // The dialog has its own window, so its decor view, not the activity's, is the root for
        // bounds and hit checks.
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(offer, offer.findViewById(R.id.cancel_btn));
        LoginController start = next(LoginController.class);
        touch(start, R.id.btn_choose_register);
        assertEquals(RegisterActivity.class, start.getCurrentActivity().getClass());
        touch(start, R.id.btn_choose_login);
        assertEquals(LoginActivity.class, start.getCurrentActivity().getClass());
        // Each row holds the login phone, the main tab class, the tab button ids, then one
        // activity class per tab in tab order, so the tab count is the row length minus 3.
        Object[][] roles = {
            {RESTAURANT, ResturantMainActivity.class, RB, ResturantHomePageActivity.class,
                ResturantShoppingCarActivity.class, ResturantPersonalCenterActivity.class},
            {CONSUMER, ConsumerMainActivity.class, RB, ConsumerHomePageActivity.class,
                ConsumerPersonalCenterActivity.class},
            {SUPPLIER, SupplierMainActivity.class, BAR, SupplierHomeActivity.class, SupplierGrabOrderActivity.class,
                SupplierUserCenterActivity.class},
            {LOAN, LoanCompanyMainActivity.class, BAR, LoanCompanyHomeActivity.class,
                LoanCompanyGrabOrderActivity.class, LoanCompanyPersonalCenterActivity.class}};
        for (Object[] role : roles) {
            // Only the first role reuses the login screen reached by touch; after a login, user is
            // no longer null, so later roles launch a fresh login screen.
            LoginController login = MyApplication.user == null ? start : launch(LoginController.class);
            type(login.getCurrentActivity(), R.id.et_login_userphone, (String) role[0]);
            type(login.getCurrentActivity(), R.id.et_login_password, PASSWORD);
            CheckBox remember = login.getCurrentActivity().findViewById(R.id.login_rbpassword);
            // Recording the state first lets the toggle check pass whichever way the remembered
            // state left the box.
            boolean checked = remember.isChecked();
            touch(login, R.id.login_rbpassword);
            assertEquals(!checked, remember.isChecked());
            // Clearing the user before confirming makes the wait below end on this login, not on
            // the previous role's.
            MyApplication.user = null;
            touch(login, R.id.btn_login_confirm);
            waitFor(() -> MyApplication.user != null);
            TabActivity main = next((Class<TabActivity>) role[1]);
            int[] buttons = (int[]) role[2];
            // Walks the tabs from last to first, so the loop ends on the home tab whose grid is
            // used below; for a 6-entry row the index goes 2, 1, 0, and for the consumer's 5-entry
            // row it goes 1, 0.
            for (int tab = role.length - 4; tab >= 0; tab--) {
                touch(main, buttons[tab]);
                assertEquals(role[3 + tab], main.getCurrentActivity().getClass());
                pause(300);
            }
            GridView grid = main.getCurrentActivity().findViewById(R.id.gv_home_gridview);
            // Touches the first grid cell through the main window's decor view, so the cell is
            // checked and hit-tested in the tab host's full window.
            touch(main.getWindow().getDecorView(), grid.getChildAt(0));
            // The cell touch must have started a screen; its intent is taken and not launched.
            nextIntent();
            // Finishing the main screen before the next role keeps that role's main screen from
            // sharing the window with this one.
            main.finish();
        }
    }

    /** Touches the view at its centre, as a finger would, after checking that it can be seen and reached. */
    private static void touch(Activity screen, int id) {
        // The id is looked up in the screen itself first; if it is missing there, the screen is
        // treated as an activity group and the id is looked up in its current child, which throws
        // a cast error for any other screen.
        View v = screen.findViewById(id);
        touch(screen.getWindow().getDecorView(), v != null ? v : ((ActivityGroup) screen).getCurrentActivity().findViewById(id));
    }

    /**
     * Sends the touch to the root, as the window would, so the hit is decided by normal dispatch
     * rather than by calling the view's listener.
     */
    private static void touch(View root, View v) {
        // The whole window is checked before every touch, so each state reached by a touch is
        // validated before the next one.
        fits(root, root, false);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates: a view at (20, 100) that is 100 by 40 is touched at (70,
        // 120).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share the point and start time; the up event is stamped 50 ms later, short
        // enough to count as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper until it is idle, so click handlers and the work they post finish
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each control and text shown on the screen has a size, lies on it unless it scrolls, and takes its own touch. */
    private static void fits(Activity screen) {
        View root = screen.getWindow().getDecorView();
        fits(root, root, false);
    }

    private static void fits(View root, View v, boolean scrolls) {
        // Views that are not visible are skipped together with their subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        // Label for failure messages: the id's resource name when the view has one, else its class
        // name, plus the text for text views.
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceName(v.getId());
        if (v instanceof TextView) name += " '" + ((TextView) v).getText() + "'";
        // A view counts as showing if it takes clicks, has non-empty text or has an image
        // drawable; empty views and layout-only groups are not size-checked.
        boolean shows = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (shows) {
            assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            // The bounds check is skipped inside scrolling containers, whose children may lie
            // beyond the screen until scrolled into view.
            assertTrue(name + " is off the screen at " + at[0] + "," + at[1], scrolls || at[0] >= 0 && at[1] >= 0
                    && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        }
        // Only clickable views outside scrolling containers are hit-tested, since a scrolled-away
        // child's centre can lie under other views.
        if (v.isClickable() && !scrolls) {
            View hit = hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
            // A null hit, or a hit on the view, on one of its descendants or on one of its
            // ancestors counts as reaching it; a hit on an unrelated view means something covers
            // it.
            assertTrue(name + " is under " + hit, hit == null || within(hit, v) || within(v, hit));
        }
        // Adapter views with no items are not descended into.
        if (v instanceof ViewGroup && !(v instanceof AdapterView && ((AdapterView<?>) v).getCount() == 0)) {
            // Once a scrolling container is passed, every view below it is treated as scrolling.
            boolean inner = scrolls || v instanceof ScrollView || v instanceof AbsListView || v instanceof HorizontalScrollView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fits(root, ((ViewGroup) v).getChildAt(i), inner);
        }
    }

    /** The view a touch at (x, y) goes to: the topmost one there that takes touches. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The bounds are half-open, so a point on the right or bottom edge belongs to the
        // neighbour.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth()
                || y >= at[1] + v.getHeight()) return null;
        // Children are searched from the last to the first, so a later child drawn on top wins; a
        // plain view starts at -1 and skips the loop.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View h = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (h != null) return h;
        }
        // When no child takes the touch, this view takes it only if it is clickable; otherwise the
        // search goes on in the parent's earlier children.
        return v.isClickable() ? v : null;
    }

    private static boolean within(View inner, View outer) {
        // Climbs parent links until the parent is no longer a view, so a view counts as within
        // itself.
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) if (p == outer) return true;
        return false;
    }
}
