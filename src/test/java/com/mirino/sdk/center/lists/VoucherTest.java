/*
 * Checks the user centre's voucher screen, which holds a valid-voucher tab and an expired-voucher
 * tab as child fragments of one parent fragment inside a pager. Each test logs in, seeds vouchers
 * on the server, opens the centre and taps the voucher entry. That tap stores the parent fragment
 * in the vouchers field. The tab and list helpers read that field, so they work only after the
 * tap. The tests cover both lists and their cells, switching tabs, the rules popup, the back
 * button, paging of the valid list and the empty state.
 */
package com.mirino.sdk.center.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirino.sdk.ui.slidingview.account.ExpiredVoucherFragment;
import com.mirino.sdk.ui.slidingview.account.UserVoucherFragment;
import com.mirino.sdk.ui.slidingview.account.ValidVoucherFragment;
import com.mirino.sdk.widget.customview.BSLoadListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VoucherTest extends CentreTestBase {

    /**
     * Set by each test when it opens the voucher screen; it must be set before tab() is called.
     */
    private UserVoucherFragment vouchers;

    /**
     * Returns the child fragment whose class is exactly the given type, so a subclass would not
     * match. If no child matches, it fails with an AssertionError naming the type.
     */
    private Fragment tab(Class<? extends Fragment> type) {
        for (Fragment f : vouchers.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Finds the tab's voucher list by its resource name inside that tab's own view.
     */
    private BSLoadListView list(Fragment tab) throws Exception {
        final BSLoadListView list = (BSLoadListView) in(tab, "lv_user_voucher");
        return list;
    }

    @Test
    public void vouchersShowBothTabsTheRulesAndGoBack() throws Exception {
        login();
        // One voucher expires far ahead and one is already past, so each tab should get exactly
        // one row.
        server.addVoucher(guid, "满减券", "5", "2099-12-31");
        server.addVoucher(guid, "旧券", "8", "2000-01-01");
        openCentre();
        vouchers = tap("ll_user_center_voucher", UserVoucherFragment.class);
        final Fragment valid = tab(ValidVoucherFragment.class);
        final Fragment expired = tab(ExpiredVoucherFragment.class);
        // The two tabs load separately, so the test waits until both lists are visible before
        // reading any cell.
        waitUntil(() -> list(valid).getVisibility() == View.VISIBLE && list(expired).getVisibility() == View.VISIBLE);
        assertEquals("2099-12-31", cell(list(valid), 0, "tv_item_pay_record_time"));
        assertEquals("5.00", cell(list(valid), 0, "tv_item_pay_record_game"));
        assertEquals("未使用", cell(list(valid), 0, "tv_item_pay_record_look"));
        // One data row; subtracting one leaves out the list's footer entry.
        assertEquals(1, list(valid).getAdapter().getCount() - 1);
        assertEquals("2000-01-01", cell(list(expired), 0, "tv_item_pay_record_time"));
        assertEquals("已过期", cell(list(expired), 0, "tv_item_pay_record_look"));

        ViewPager pager = (ViewPager) in(vouchers, "vs_user_voucher");
        // The tab strip's first child holds one view per tab, and clicking the second one should
        // move the pager to page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) in(vouchers, "psts_user_voucher_tab_layout")).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());

        // The rules link opens a popup whose text must match the rules the server serves.
        in(vouchers, "tv_user_voucher_service_regulations").performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(server.ticketRule, ((TextView) popup.getContentView().findViewById(
                com.mirino.sdk.utils.ResourceUtils.getId(centre, "tv_popup_custom"))).getText().toString());
        popup.dismiss();

        in(vouchers, "tv_user_voucher_back").performClick();
        idle();
        // Either state counts as gone, since the removal may still be in progress here; no
        // back-stack entry may remain.
        assertTrue(vouchers.isRemoving() || !vouchers.isAdded());
        assertEquals(0, centre.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loadMoreAppendsPagesUntilTheLastThenStops() throws Exception {
        login();
        // 25 vouchers valued 1 to 25 with a page size of 10 give pages of 10, 10 and 5 rows.
        for (int i = 1; i <= 25; i++) {
            server.addVoucher(guid, "券" + i, String.valueOf(i), "2099-12-31");
        }
        openCentre();
        vouchers = tap("ll_user_center_voucher", UserVoucherFragment.class);
        BSLoadListView list = list(tab(ValidVoucherFragment.class));
        settle();
        assertEquals(10, list.getAdapter().getCount() - 1);
        // Scrolling to the end loads the next page, so 10 rows become 20.
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getCount() - 1);
        // Index 10 holds the 15.00 voucher, so rows run from 25 downward: the first page is 25 to
        // 16 and the second is 15 to 6.
        assertEquals("15.00", cell(list, 10, "tv_item_pay_record_game"));
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getCount() - 1);
        // The last page brings the count to 25, ending at the 1.00 voucher, and the footer text
        // reports that nothing more is left.
        assertEquals("1.00", cell(list, 24, "tv_item_pay_record_game"));
        assertEquals("没有更多了", text(list, "tv_footer"));
        // A further scroll after the last page must load nothing.
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getCount() - 1);
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyText() throws Exception {
        login();
        openCentre();
        vouchers = tap("ll_user_center_voucher", UserVoucherFragment.class);
        Fragment valid = tab(ValidVoucherFragment.class);
        settle();
        // With no vouchers the list is hidden, and the empty text and image are shown instead.
        assertEquals(View.GONE, list(valid).getVisibility());
        assertEquals("暂无代金券", ((TextView) in(valid, "empty_text")).getText().toString());
        assertEquals(View.VISIBLE, in(valid, "empty_img").getVisibility());
    }
}
