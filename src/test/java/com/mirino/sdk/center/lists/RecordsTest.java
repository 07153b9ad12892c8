/*
 * Drives the user centre's payment-record screens against the test server and checks what their
 * lists show. The first test creates three paid game orders, opens the consumption list, follows
 * one row's look link into the per-game detail list and goes back. The second test creates one
 * paid recharge and checks the recharge list. Each test logs in before creating orders and opens
 * the centre afterwards, so the lists load orders that are already on the server. Row counts
 * subtract one from the adapter count because each list's adapter holds one entry beyond the data
 * rows.
 */
package com.mirino.sdk.center.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.mirino.sdk.ui.slidingview.account.PayRecordFragment;
import com.mirino.sdk.ui.slidingview.account.PayRecordFragment2;
import com.mirino.sdk.utils.ResourceUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordsTest extends CentreTestBase {

    /**
     * Creates and pays one order at the game-order endpoint with pay_type 2 and a quantity of one,
     * and returns the order number that the detail list later shows.
     */
    private String gameOrder(String gameId, String gameName, String price) throws Exception {
        return paidOrder("/createOrder.html", "pay_type", "2", "goods_price", price, "goods_nums", "1",
                "game_id", gameId, "game_name", gameName);
    }

    @Test
    public void lookOnAConsumptionRowListsThatGamesOrdersOfThatDay() throws Exception {
        login();
        // Two orders for game 7 (6 and 30) and one for game 8 (68) should fold into two rows of
        // the consumption list, one per game.
        String first = gameOrder("7", "星海传说之战", "6");
        String second = gameOrder("7", "星海传说之战", "30");
        gameOrder("8", "龙城", "68");
        openCentre();
        PayRecordFragment records = tap("ll_user_center_pay_record", PayRecordFragment.class);
        settle();
        ListView list = (ListView) in(records, "rv_pay_record");
        assertEquals(2, list.getAdapter().getCount() - 1);
        // The game-8 order was created last and is expected at the top, so rows run newest first.
        assertEquals("龙城", cell(list, 0, "tv_item_pay_record_game"));
        // The six-character game name is cut to its first five characters plus an ellipsis, and
        // its money cell sums the two orders: 6 + 30 = 36.00.
        assertEquals("星海传说之...", cell(list, 1, "tv_item_pay_record_game"));
        assertEquals("36.00", cell(list, 1, "tv_item_pay_record_money"));
        // The row date is compared with today's date in yyyy-MM-dd form, since every order was
        // made during this test.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, cell(list, 1, "tv_item_pay_record_time"));

        // Takes the second child view, which is the game-7 row, and clicks its look link by
        // resource id.
        list.getChildAt(1).findViewById(ResourceUtils.getId(centre, "tv_item_pay_record_look")).performClick();
        idle();
        // The detail fragment is looked up by its tag only after idling, because the click shows
        // it only once the main looper has run.
        PayRecordFragment2 detail = (PayRecordFragment2) centre.getFragmentManager().findFragmentByTag("PayRecordFragment2");
        settle();
        assertEquals("消费明细", text(detail, "payrecordTitle"));
        ListView orders = (ListView) in(detail, "rv_pay_record");
        assertEquals(2, orders.getAdapter().getCount() - 1);
        // In the detail list the 30 order, made later, comes before the 6 order, which keeps the
        // newest-first order.
        assertEquals(second, cell(orders, 0, "tv_item_pay_record_order"));
        assertEquals(first, cell(orders, 1, "tv_item_pay_record_order"));
        assertEquals("星海传说之战", cell(orders, 1, "tv_item_pay_record_game_name"));
        assertEquals("¥6.00", cell(orders, 1, "tv_item_pay_record_money"));
        assertEquals("消费金额", cell(orders, 1, "tv_item_pay_record_price_name"));
        assertEquals("支付宝", cell(orders, 1, "tv_item_pay_record_mode"));

        // Going back from the detail must leave the consumption list fragment visible, so it is
        // not hidden.
        in(detail, "tv_pay_record_back").performClick();
        idle();
        assertFalse(records.isHidden());
    }

    @Test
    public void rechargeRecordsRowListsThePaidRecharges() throws Exception {
        login();
        // Recharge orders use a separate endpoint and a camel-case payType of 3, so this test also
        // checks that pay type's label.
        String order = paidOrder("/ucentersdk/createRechargeOrder.html", "payType", "3", "goods_id", "6", "goods_nums", "1");
        openCentre();
        PayRecordFragment2 records = tap("ll_user_center_pay_record2", PayRecordFragment2.class);
        settle();
        assertEquals("充值记录", text(records, "payrecordTitle"));
        ListView list = (ListView) in(records, "rv_pay_record");
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals(order, cell(list, 0, "tv_item_pay_record_order"));
        // Goods id 6 is expected to show 615.60 in the main money field and 648.00 in the small
        // one.
        assertEquals("¥615.60", cell(list, 0, "tv_item_pay_record_money"));
        assertEquals("¥648.00", cell(list, 0, "tv_item_pay_record_money_small"));
        assertEquals("充值金额", cell(list, 0, "tv_item_pay_record_price_name"));
        assertEquals("微信支付", cell(list, 0, "tv_item_pay_record_mode"));
        // Lays the list out so it has child views, because the game-name line must be checked as
        // GONE in a recharge row.
        layOut(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(ResourceUtils.getId(centre, "ll_item_pay_record_game_name")).getVisibility());
    }
}
