/*
 * Checks the bottom navigation of the four role main screens. tabs clicks each bottom button and
 * confirms the tab host's current activity; pressed then checks that only the matching mark's
 * background comes from the pressed drawable. opens launches a main screen with a userCenter extra
 * and checks which tab it starts on and which mark is pressed. Each test finally gives
 * backTwiceExits the activity to press back on and the main screen expected to exit.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.ixsario.roucaishen.ui.comsumer.ConsumerHomePageActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPersonalCenterActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyGrabOrderActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyHomeActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyPersonalCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHomePageActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPersonalCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantShoppingCarActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierGrabOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierHomeActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierUserCenterActivity;

import org.junit.Test;

/** The four roles' main screens: bottom buttons switch the tabs and mark the pressed one, userCenter, back. */
public class MainScreensTest extends AppTest {
    /**
     * Restaurant and consumer screens use radio buttons that serve as both the clicked view and
     * the mark.
     */
    private static final int[] RB = {R.id.rb_01, R.id.rb_02, R.id.rb_03};
    /**
     * Supplier and loan screens click these bar containers. The middle button's pressed background
     * sits on ll_qiang, so MARK differs from BAR only at index 1.
     */
    private static final int[] BAR = {R.id.ll_bottom_btn01, R.id.rl_bottom_btn02, R.id.ll_bottom_btn03};
    private static final int[] MARK = {R.id.ll_bottom_btn01, R.id.ll_qiang, R.id.ll_bottom_btn03};

    @Test
    public void restaurantMainScreen() {
        TabActivity main = login(RESTAURANT, ResturantMainActivity.class);
        tabs(main, RB, RB, ResturantHomePageActivity.class, ResturantShoppingCarActivity.class,
                ResturantPersonalCenterActivity.class);
        // For the restaurant, userCenter 1 starts on the personal centre (tab 2) and 2 on the
        // shopping car (tab 1).
        opens(ResturantMainActivity.class, 1, RB, 2, ResturantPersonalCenterActivity.class);
        opens(ResturantMainActivity.class, 2, RB, 1, ResturantShoppingCarActivity.class);
        backTwiceExits(main, main);
    }

    @Test
    public void consumerMainScreen() {
        TabActivity main = login(CONSUMER, ConsumerMainActivity.class);
        int[] rb = {R.id.rb_01, R.id.rb_02};
        tabs(main, rb, rb, ConsumerHomePageActivity.class, ConsumerPersonalCenterActivity.class);
        // The consumer has only two tabs, so userCenter 1 selects its second tab, the personal
        // centre.
        opens(ConsumerMainActivity.class, 1, rb, 1, ConsumerPersonalCenterActivity.class);
        backTwiceExits(main, main);
    }

    @Test
    public void supplierMainScreen() {
        TabActivity main = login(SUPPLIER, SupplierMainActivity.class);
        tabs(main, BAR, MARK, SupplierHomeActivity.class, SupplierGrabOrderActivity.class,
                SupplierUserCenterActivity.class);
        opens(SupplierMainActivity.class, 1, MARK, 2, SupplierUserCenterActivity.class);
        // For supplier and loan, back is pressed on the grab tab's content activity while the main
        // screen is the one expected to exit. The restaurant and consumer tests pass the main
        // screen for both.
        TabActivity grab = opens(SupplierMainActivity.class, 2, MARK, 1, SupplierGrabOrderActivity.class);
        backTwiceExits(grab.getCurrentActivity(), grab);
    }

    @Test
    public void loanCompanyMainScreen() {
        TabActivity main = login(LOAN, LoanCompanyMainActivity.class);
        tabs(main, BAR, MARK, LoanCompanyHomeActivity.class, LoanCompanyGrabOrderActivity.class,
                LoanCompanyPersonalCenterActivity.class);
        opens(LoanCompanyMainActivity.class, 1, MARK, 2, LoanCompanyPersonalCenterActivity.class);
        TabActivity grab = opens(LoanCompanyMainActivity.class, 2, MARK, 1, LoanCompanyGrabOrderActivity.class);
        backTwiceExits(grab.getCurrentActivity(), grab);
    }

    /** Clicks each bottom button: its tab opens and only its mark shows pressed. */
    private static void tabs(TabActivity main, int[] buttons, int[] marks, Class<?>... screens) {
        // Going from the last button back to the first means even the first tab, already current
        // after login, is reached by a click from another tab.
        for (int i = screens.length - 1; i >= 0; i--) {
            click(main, buttons[i]);
            waitFor(() -> true);
            // Comparing exact classes fails if the tab host shows a subclass or another screen.
            assertEquals(screens[i], main.getCurrentActivity().getClass());
            pressed(main, marks, i);
        }
    }

    private static TabActivity opens(Class<? extends TabActivity> type, int userCenter, int[] marks, int tab,
            Class<?> screen) {
        TabActivity main = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type)
                .putExtra("userCenter", userCenter));
        assertEquals(screen, main.getCurrentActivity().getClass());
        pressed(main, marks, tab);
        return main;
    }

    private static void pressed(Activity main, int[] marks, int tab) {
        for (int j = 0; j < marks.length; j++) {
            // getCreatedFromResId gives the drawable resource the background was inflated from, so
            // the check compares resource ids, not images.
            int drawable = shadowOf(main.findViewById(marks[j]).getBackground()).getCreatedFromResId();
            assertEquals(j == tab ? R.drawable.img_press : R.drawable.img_unpress, drawable);
        }
    }
}
