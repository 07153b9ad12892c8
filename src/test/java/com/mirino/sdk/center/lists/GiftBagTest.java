/*
 * Checks the user centre's gift list and its detail screen against two gifts stored for the
 * logged-in player on the local back end. Rows are read through the list adapter. The detail
 * screen is found by tag after tapping a row body, its code is copied to the clipboard, and the
 * back buttons first restore the list and then empty the back stack.
 */
package com.mirino.sdk.center.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.mirino.sdk.ui.slidingview.account.GiftBagDetailFragment;
import com.mirino.sdk.ui.slidingview.account.GiftBagFragment;
import com.mirino.sdk.utils.ResourceUtils;

import org.junit.Test;

public class GiftBagTest extends CentreTestBase {

    @Test
    public void aGiftOpensItsDetailWhoseCodeIsCopied() throws Exception {
        login();
        server.addGift(guid, "星海", "新手礼包", "XH-0001");
        server.addGift(guid, "星海", "月卡礼包", "XH-0002");
        openCentre();
        GiftBagFragment gifts = tap("ll_user_center_gift_bag", GiftBagFragment.class);
        settle();
        ListView list = (ListView) in(gifts, "rv_gift_bag");
        // The adapter reports one item more than the two gifts, so one is subtracted.
        assertEquals(2, list.getAdapter().getCount() - 1);
        // Row 0 holds the gift added second, so the list shows gifts in reverse order of adding.
        assertEquals("月卡礼包", cell(list, 0, "tv_gift_bag_species"));
        assertEquals("星海", cell(list, 1, "tv_gift_bag_name"));

        // Child 1 is the first-added gift, which the detail screen confirms below.
        View row = list.getChildAt(1);
        row.findViewById(ResourceUtils.getId(centre, "ll_gift_bag_body_root")).performClick();
        idle();
        GiftBagDetailFragment detail = (GiftBagDetailFragment) centre.getFragmentManager().findFragmentByTag("GiftBagDetailFragment");
        settle();
        assertEquals("新手礼包", text(detail, "tv_gift_bag_details_name"));
        assertEquals("XH-0001", text(detail, "tv_gift_bag_details_num"));
        assertEquals(View.VISIBLE, in(detail, "ll_gift_bag_details_parent").getVisibility());
        // The list is hidden, not removed, so back can show it again.
        assertEquals(true, gifts.isHidden());

        in(detail, "tv_gift_bag_details_copy").performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XH-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板~", toastText(centre));

        in(detail, "tv_gift_bag_details_back").performClick();
        idle();
        assertFalse(gifts.isHidden());
        in(gifts, "tv_gift_bag_back").performClick();
        idle();
        assertEquals(0, centre.getFragmentManager().getBackStackEntryCount());
    }
}
