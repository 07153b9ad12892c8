/*
 * Exercises the pay centre opened from the user centre. It covers tier prices and discounts, a
 * custom amount, ordering through the channel stub, and a QR code that is polled until it is paid
 * or times out. openPayCentre logs in, sets a balance, taps the pay row and lays out the grid so
 * its tiles exist as children. Orders are created on the local back end, and the tests read
 * lastOrderId and mark orders paid there. poll is one round of QR checking: four seconds of looper
 * time, then a wait for the requests to finish.
 */
package com.mirino.sdk.center.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirino.sdk.ui.slidingview.account.PayCenterFragment;
import com.mirino.sdk.ui.slidingview.account.PayRecordFragment2;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.stubs.BackendServer;
import com.mirino.stubs.PayChannel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class PayCentreTest extends CentreTestBase {

    /**
     * Set by openPayCentre; every helper below needs it first.
     */
    private PayCenterFragment pay;

    private String confirm() {
        return text(pay, "btn_pay_center_confirm");
    }

    private GridView goods() {
        GridView goods = (GridView) in(pay, "gv_pay_center");
        // Without a layout pass the grid has no child views, and getChildAt returns null.
        layOut(goods);
        return goods;
    }

    private void tier(int index) {
        goods().getChildAt(index).findViewById(ResourceUtils.getId(centre, "ll_item_pay_center_root")).performClick();
        layOut(goods());
        idle();
    }

    /**
     * The activated state of a tile marks the selected tier.
     */
    private boolean highlighted(int index) {
        return goods().getChildAt(index).findViewById(ResourceUtils.getId(centre, "rl_item_pay_center")).isActivated();
    }

    private void openPayCentre() throws Exception {
        login();
        server.setBalance(guid, "12.5");
        openCentre();
        pay = tap("ll_user_center_pay", PayCenterFragment.class);
        settle();
        layOut(goods());
    }

    private BackendServer.Order order() {
        return server.order(server.lastOrderId());
    }

    /** Taps confirm twice before the answer comes: one order goes out. Returns the QR dialog. */
    private Dialog orderByQrCode() throws Exception {
        in(pay, "btn_pay_center_confirm").performClick();
        in(pay, "btn_pay_center_confirm").performClick();
        // A count of one after two taps proves that the second tap sent no second order.
        assertEquals(1, HttpRequest.client().dispatcher().runningCallsCount() + HttpRequest.client().dispatcher().queuedCallsCount());
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name))).getText().toString();
    }

    private static void poll() throws Exception {
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        settle();
    }

    @Test
    public void aTierIsChargedAtItsDiscountAndHandedToTheChannel() throws Exception {
        openPayCentre();
        assertEquals("余额：12.50", text(pay, "tv_pay_center_money"));
        // The first tier, 6.00, starts selected; tile 0 shows no discount.
        assertEquals("确认支付 ¥6.00", confirm());
        assertEquals(View.GONE, goods().getChildAt(0).findViewById(ResourceUtils.getId(centre, "fl_item_pay_center_discount")).getVisibility());
        assertEquals("9.5折", ((TextView) goods().getChildAt(5).findViewById(ResourceUtils.getId(centre, "stv_item_pay_center_discount"))).getText());
        tier(5);
        // 648.00 at 9.5折 (95%) gives 648 × 0.95 = 615.60, which matches the order amounts checked
        // below.
        assertEquals("确认支付 ¥615.60", confirm());
        assertTrue(highlighted(5));
        assertFalse(highlighted(0));

        in(pay, "btn_pay_center_confirm").performClick();
        waitWithoutDelivering();
        // Primes the channel stub to report this order paid before settle delivers the order
        // answer.
        PayChannel.answerPaid(server.lastOrderId());
        settle();
        assertEquals("648.00", order().orderAmount.toString());
        assertEquals("615.60", order().realAmount.toString());
        assertEquals("2", order().payTypeId);
        // The success toast shows the order id.
        assertEquals(server.lastOrderId(), toastText(centre));

        in(pay, "tv_pay_record").performClick();
        idle();
        PayRecordFragment2 records = (PayRecordFragment2) centre.getFragmentManager().findFragmentByTag("PayRecordFragment2");
        assertTrue(pay.isHidden());
        assertEquals("充值记录", text(records, "payrecordTitle"));
    }

    @Test
    public void aCancelledChannelAnswerIsCheckedWithTheServer() throws Exception {
        openPayCentre();
        in(pay, "btn_pay_center_confirm").performClick();
        waitWithoutDelivering();
        // The channel is not primed here, so the pay centre can only close through the server
        // check finding the order paid.
        server.markPaid(server.lastOrderId());
        settle();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(centre.getFragmentManager().findFragmentByTag("PayCenterFragment"));
    }

    /** The order is created on the stand-in; its answer waits on the main looper. */
    private void waitWithoutDelivering() throws Exception {
        // Waits up to 10 s of real time without idling the main looper, so the order's answer
        // stays undelivered.
        long end = System.currentTimeMillis() + 10000;
        while (server.lastOrderId() == null) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void aCustomAmountClearsTheTierAndATierTapClearsTheAmount() throws Exception {
        openPayCentre();
        // "025" is charged as 25.00, and typing an amount deselects the tier.
        type(centre, "et_pay_center_price", "025");
        assertEquals("确认支付 ¥25.00", confirm());
        assertFalse(highlighted(0));
        in(pay, "btn_pay_center_confirm").performClick();
        settle();
        assertEquals("25.00", order().orderAmount.toString());

        tier(3);
        // Tapping a tier empties the custom amount, so the order uses the tier's 128.00.
        assertEquals("", text(pay, "et_pay_center_price"));
        assertEquals("确认支付 ¥128.00", confirm());
        assertTrue(highlighted(3));
        assertFalse(highlighted(0));
        in(pay, "btn_pay_center_confirm").performClick();
        settle();
        assertEquals("128.00", order().orderAmount.toString());
    }

    @Test
    public void theQrCodeIsPolledUntilPaidThenThePayCentreCloses() throws Exception {
        // Both QR tests set this preference before opening, and the channel tests do not.
        PrefUtils.putBoolean("bs_login_flag", true);
        openPayCentre();
        tier(5);
        Dialog dialog = orderByQrCode();
        assertEquals("请使用支付宝扫码支付", text(dialog, "tv_pay_qrcode_price_title"));
        assertEquals("615", text(dialog, "tv_pay_qrcode_price"));
        // 615.60 is shown split into "615" and ".60".
        assertEquals(".60", text(dialog, "tv_pay_qrcode_price2"));
        poll();
        // One unpaid round leaves the dialog open.
        assertTrue(dialog.isShowing());
        server.markPaid(server.lastOrderId());
        poll();
        assertFalse(dialog.isShowing());
        assertEquals("支付成功", toastText(centre));
        // Another 200 ms lets the pay centre close after the success toast.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(pay.isAdded());
        assertEquals(0, centre.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void anUnpaidQrCodeTimesOutAfterThirtyRounds() throws Exception {
        PrefUtils.putBoolean("bs_login_flag", true);
        openPayCentre();
        Dialog dialog = orderByQrCode();
        // With the order as round 1, rounds 2 to 29 are 28 polls. The dialog survives them and
        // closes on the next poll, the thirtieth.
        for (int round = 2; round < 30; round++) {
            poll();
        }
        assertTrue(dialog.isShowing());
        poll();
        assertFalse(dialog.isShowing());
        assertEquals("支付超时", toastText(centre));
        // On timeout the pay centre stays open, unlike after a payment.
        assertTrue(pay.isAdded());
    }
}
