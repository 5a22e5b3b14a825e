/*
 * Drives each role's home page through one shared check. After login as that role, the main
 * screen's current tab activity is the home page. check waits for the latest notice, verifies its
 * title and content, then clicks the title and the see-more link and checks which activity each
 * click requests. It then compares the home grid's item count with the expected class list and
 * clicks every cell in order, matching each requested activity to its list position. The four
 * tests differ only in the role and in the ordered grid targets they pass.
 */
package com.ixsario.roucaishen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.ixsario.roucaishen.ui.ShareActivity;
import com.ixsario.roucaishen.ui.WebViewActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerLifePageActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerMainActivity;
import com.ixsario.roucaishen.ui.comsumer.ConsumerPayActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyBusinessTypeActivity;
import com.ixsario.roucaishen.ui.loancompany.LoanCompanyMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantAnnouncementActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantGatheringActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMainActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantPurchaseActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantQuickOrderActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierMainActivity;
import com.ixsario.roucaishen.ui.supplier.SupplierPublishPriceActivity;

import org.junit.Test;

/** Each role's home page: the latest notice, the notice list, and the grid entries. */
public class HomePageTest extends AppTest {

    @Test
    public void restaurantHomePage() {
        // The classes after the main screen follow grid order: cell i must open the i-th class.
        check(login(RESTAURANT, ResturantMainActivity.class), ResturantQuickOrderActivity.class,
                ResturantPurchaseActivity.class, ResturantGatheringActivity.class, ShareActivity.class,
                ConsumerLifePageActivity.class);
    }

    @Test
    public void consumerHomePage() {
        check(login(CONSUMER, ConsumerMainActivity.class), ConsumerPayActivity.class, ShareActivity.class,
                ConsumerLifePageActivity.class);
    }

    @Test
    public void supplierHomePage() {
        check(login(SUPPLIER, SupplierMainActivity.class), SupplierPublishPriceActivity.class,
                ResturantGatheringActivity.class, ConsumerPayActivity.class, ShareActivity.class,
                ConsumerLifePageActivity.class);
    }

    @Test
    public void loanCompanyHomePage() {
        check(login(LOAN, LoanCompanyMainActivity.class), LoanCompanyBusinessTypeActivity.class);
    }

    /**
     * The grid array has to list the targets exactly in cell order. An empty array passes only
     * when the adapter has no items.
     */
    private static void check(TabActivity main, Class<?>... grid) {
        Activity home = main.getCurrentActivity();
        // Waiting on the title first keeps the content assertion from running before the notice
        // has loaded.
        waitFor(() -> text(home, R.id.tv_news_title).equals("五一配送安排"));
        assertEquals("五一期间配送时间调整为每日上午。", text(home, R.id.tv_news_content));

        click(home, R.id.tv_news_title);
        Intent notice = nextIntent();
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        // The notice URL is the test server's base URL plus the notice path and id, so the
        // expected value follows whatever address the server has.
        assertEquals(server.url() + "Admin/AppNotice/Index?id=2", notice.getStringExtra("sUrl"));
        click(home, R.id.tv_goto_see_more);
        assertEquals(ResturantAnnouncementActivity.class.getName(), nextIntent().getComponent().getClassName());

        GridView gridView = home.findViewById(R.id.gv_home_gridview);
        assertEquals(grid.length, gridView.getAdapter().getCount());
        for (int i = 0; i < grid.length; i++) {
            // performItemClick gets a null view and i as both position and id. Idling the main
            // looper afterwards lets any posted start run before nextIntent is read.
            gridView.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(grid[i].getName(), nextIntent().getComponent().getClassName());
        }
    }
}
