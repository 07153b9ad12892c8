/*
 * Drives the SDK pay dialog end to end against the local test server. Each test signs a payer in
 * over HTTP and opens the dialog through BSSDK.openPayPage from the host game activity. It then
 * acts on the dialog's views and checks the order the server recorded and the event strings
 * collected in events. Requests run on real threads, so helpers poll real time with waitUntil or
 * ask the server, while delayed main-thread work runs only when Robolectric's main looper is
 * advanced in virtual time. The static pay-type index and channel id are reset around each test
 * because they outlive one activity.
 */
package com.mirino.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mirino.sdk.BSSDK;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.bean.PayTicketEntity;
import com.mirino.sdk.config.ChannelConfig;
import com.mirino.sdk.http.HttpRequest;
import com.mirino.sdk.pay.voucher.PayVoucherAdapter;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.stubs.BackendServer;
import com.mirino.stubs.PayChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay dialog as a game opens it: openPayPage, channels, vouchers, orders and their events.
 * The stand-in lists Alipay, WeChat, then the balance.
 */
public class PayPageTest extends HostTestBase {

    /**
     * Grid positions of the three channel rows; open waits for exactly three children, so these
     * indexes are valid once it returns.
     */
    private static final int ALIPAY = 0;
    private static final int WECHAT = 1;
    private static final int BALANCE = 2;

    /**
     * Account id of the signed-in payer, used to give it vouchers, balance and bound coins on the
     * server.
     */
    private String guid;
    private ActivityController<BSSDKShowActivity> controller;
    private BSSDKShowActivity show;

    @Before
    public void signIn() throws Exception {
        // The dialog keeps the chosen channel in this static; zeroing it makes every test start on
        // Alipay unless the test sets another index before open.
        BSSDKShowActivity.payTypeIndex = 0;
        guid = server.addAccount("payer01", "secret123", "13800000009");
        Map<String, String> p = new HashMap<>();
        p.put("login_type", "1");
        p.put("user_name", "payer01");
        p.put("user_pwd", Encryptor.encrypt("secret123"));
        // Logs in straight against the server's login endpoint with the encrypted password, so no
        // login screen is involved.
        String body = HttpRequest.getInstance().url(server.origin() + "/ucentersdk/login.html").params(p).execute();
        // The token sits at result.bs_token in the reply; saveLogin stores it with the guid so
        // that pay requests run as a signed-in user.
        String token = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("bs_token").getAsString();
        UserUtils.saveLogin(token, guid, "payer01");
    }

    @After
    public void resetChannel() {
        // Only the bound-coin test sets a channel id; clearing it keeps that static from changing
        // the pay dialog in later tests.
        ChannelConfig.channelId = "";
    }

    /** openPayPage as a game calls it, then waits for the channels. */
    private void open(String price, String nums) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("goods_price", price);
        data.put("goods_nums", nums);
        data.put("game_id", "7");
        BSSDK.getInstance().openPayPage(game, data);
        // openPayPage only queues an intent on the game activity; the dialog activity is built
        // from that queued intent and taken through its start lifecycle here.
        controller = Robolectric.buildActivity(BSSDKShowActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        show = controller.get();
        // Channels load in the background, so this polls until the grid holds all three rows.
        waitUntil(() -> grid().getChildCount() == 3);
    }

    private GridView grid() {
        return view(show, "gv_pay_dialog_type");
    }

    private View channel(int index, String name) {
        // Looks inside one channel row rather than in the whole activity, since every row uses the
        // same view ids.
        return grid().getChildAt(index).findViewById(ResourceUtils.getId(show, name));
    }

    private void choose(int index) {
        // Clicking the row view and then idling runs the grid's click handling and redraws the
        // check marks before any assertion.
        grid().getChildAt(index).performClick();
        idle();
    }

    private String text(String name) {
        return ((TextView) view(show, name)).getText().toString();
    }

    private static String toastText() {
        // Reads the text view of the SDK's custom toast layout, since the toast shows that view
        // and not plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                ResourceUtils.getId(RuntimeEnvironment.getApplication(), "tv_toast_custom"))).getText().toString();
    }

    private int checkMark(int index) {
        ImageView mark = (ImageView) channel(index, "iv_pay_center_type_selector");
        // Gives 0 for a row with no check-mark drawable, otherwise the resource the drawable was
        // created from, so tests can compare it with getDrawableId.
        return mark.getDrawable() == null ? 0 : shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    private int color(String name) {
        return ContextCompat.getColor(show, ResourceUtils.getColorId(show, name));
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within the interval and moves the clock forward; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Back on the pay dialog, which shows the voucher 400 ms after it is shown again. */
    private static void shown() {
        idle();
        advance(400);
    }

    /** Taps pay and returns the order the server creates, before its answer is handled. */
    private String pay() throws Exception {
        view(show, "btn_pay_dialog_pay").performClick();
        // Order creation runs off the main thread, so this watches the server in real time, for up
        // to ten seconds in 20 ms sleeps, instead of running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (server.lastOrderId() == null) {
            assertTrue("no order", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return server.lastOrderId();
    }

    /** Finishes the way the activity goes: destroyed once it has finished. */
    private void closeActivity() {
        // The activity must already have finished itself; the controller then runs pause, stop and
        // destroy, which is where a closing event would be sent.
        assertTrue(show.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The pay ends with these two events: the activity finishes and no event 9 follows. */
    private void endsWith(String expected) throws Exception {
        // Waits in real time for two events, then gives delayed main-thread work a virtual second
        // and drives the destroy, comparing again so that anything sent by that late work or by
        // the destroy shows up.
        waitUntil(() -> events.size() == 2);
        assertEquals(expected, events.toString());
        advance(1000);
        closeActivity();
        assertEquals(expected, events.toString());
    }

    @Test
    public void unpaidWechatOrderEndsInEvent11() throws Exception {
        // A price of 3.00 times 2 items gives the 6.00 total shown in the amount view and on the
        // pay button.
        open("3.00", "2");
        assertEquals("¥6.00", text("tv_pay_dialog_pay_money"));
        assertEquals("确认支付 ¥6.00", text("btn_pay_dialog_pay"));
        // Alipay is chosen on open and carries the white check; choosing WeChat removes that mark.
        assertEquals(ResourceUtils.getDrawableId(show, "bssdk_check_mark_white"), checkMark(ALIPAY));
        choose(WECHAT);
        assertEquals(0, checkMark(ALIPAY));
        BackendServer.Order order = server.order(pay());
        endsWith("[7:下单成功, 11:订单未支付]");
        // The server records pay type 3 for WeChat; the other tests show 2 for Alipay and 1 for
        // the balance.
        assertEquals("3", order.payTypeId);
        assertEquals("6.00", order.realAmount.toString());
        assertFalse(order.paid);
    }

    @Test
    public void orderTheChannelAnswersPaidEndsInEvent10() throws Exception {
        open("6.00", "1");
        String orderNo = pay();
        // The channel answers paid for this order number, so event 10 carries the order number
        // itself.
        PayChannel.answerPaid(orderNo);
        endsWith("[7:下单成功, 10:" + orderNo + "]");
        assertEquals("2", server.order(orderNo).payTypeId);
    }

    @Test
    public void unpaidAnswerForAnOrderPaidAtTheServerIsConfirmedByTheAlipayCallback() throws Exception {
        open("6.00", "1");
        // Here the server marks the order paid before any channel answer, and the expected event
        // 10 carries fixed text instead of the order number.
        server.markPaid(pay());
        endsWith("[7:下单成功, 10:支付成功]");
    }

    @Test
    public void failedAnswerThroughTheActivityToastsAndSends11() throws Exception {
        open("6.00", "1");
        pay();
        // Steps the main looper one task at a time and sleeps only while it is idle, because the
        // order reply is posted from another thread.
        long end = System.currentTimeMillis() + 10000;
        while (!hasEvent(7)) { // stops before the stand-in channel's own answer runs
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Delivers a failure result for the pay request straight to the activity, so the failure
        // path runs in place of the channel's answer.
        shadowOf(show).callOnActivityResult(ActivityResultHandler.REQUEST_PAY, Activity.RESULT_FIRST_USER, null);
        idle();
        assertEquals("[7:下单成功, 11:支付失败]", events.toString());
        assertEquals("支付失败", toastText());
    }

    /** Opens the voucher list from the pay dialog and waits for its rows. */
    private ListView vouchers() throws Exception {
        click(show, "tv_pay_dialog_select");
        final ListView list = view(show, "lv_pay_vouchers");
        // The list view exists only after the tap; the wait needs it visible and holding more than
        // one child view.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        return list;
    }

    private View row(ListView list, String name) {
        // First row of the voucher list.
        return list.getChildAt(0).findViewById(ResourceUtils.getId(show, name));
    }

    private void pickVoucher() throws Exception {
        // Taps the first voucher and lets the dialog show it again.
        vouchers().getChildAt(0).performClick();
        shown();
    }

    @Test
    public void voucherLowersThePriceAndTappingItAgainClearsIt() throws Exception {
        // A 5.00 voucher on a 6.00 order leaves 1.00 to pay; the far expiry keeps the voucher
        // usable.
        String voucher = server.addVoucher(guid, "新手券", "5.00", "2999-12-31");
        open("6.00", "1");
        ListView list = vouchers();
        assertEquals("新手券", ((TextView) row(list, "tv_item_pay_vouchers_name")).getText().toString());
        // A separate adapter row checks that a whole-number value such as 10 is shown as given,
        // with no decimal split.
        PayTicketEntity whole = new PayTicketEntity();
        whole.value = "10";
        PayVoucherAdapter adapter = new PayVoucherAdapter(show, "");
        adapter.setVouchers(Collections.singletonList(whole));
        View wholeRow = adapter.getView(0, null, list);
        assertEquals("10", ((TextView) wholeRow.findViewById(ResourceUtils.getId(show, "tv_item_pay_vouchers_money"))).getText().toString());
        list.getChildAt(0).performClick();
        shown();
        assertEquals("新手券", text("tv_pay_dialog_vouchers_name"));
        // The 5.00 value is split into the integer part 5 and the rest .00 with the unit, and the
        // button shows 6.00 minus 5.00.
        assertEquals("5", text("tv_pay_dialog_vouchers_money"));
        assertEquals(".00元", text("tv_pay_dialog_vouchers_money2"));
        assertEquals("确认支付 ¥1.00", text("btn_pay_dialog_pay"));
        // Tapping the chosen voucher's name drops the voucher and restores the full price.
        click(show, "tv_pay_dialog_vouchers_name");
        assertEquals("", text("tv_pay_dialog_vouchers_name"));
        assertEquals("确认支付 ¥6.00", text("btn_pay_dialog_pay"));

        pickVoucher();
        list = vouchers();
        // On reopening, the list marks the chosen voucher as selected, and tapping the same row
        // again deselects it.
        ImageView mark = (ImageView) row(list, "iv_item_pay_vouchers_selector");
        assertEquals(ResourceUtils.getDrawableId(show, "bssdk_pay_vouchers_selected"), shadowOf(mark.getDrawable()).getCreatedFromResId());
        list.getChildAt(0).performClick();
        shown();
        assertEquals("", text("tv_pay_dialog_vouchers_name"));
        assertEquals("确认支付 ¥6.00", text("btn_pay_dialog_pay"));

        pickVoucher();
        // The order sent to the server carries the voucher id and the reduced amount of 1.00.
        assertEquals(voucher, server.order(pay()).voucherId);
        assertEquals("1.00", server.order(server.lastOrderId()).realAmount.toString());
    }

    @Test
    public void emptyVoucherListShowsTheRulesGoesBackAndCloses() throws Exception {
        // No voucher is added for this payer, so the list comes back empty.
        open("6.00", "1");
        click(show, "tv_pay_dialog_select");
        final TextView empty = view(show, "empty_text");
        waitUntil(() -> "暂无代金券".equals(empty.getText().toString()));
        assertEquals(View.GONE, view(show, "lv_pay_vouchers").getVisibility());
        assertEquals(View.VISIBLE, view(show, "empty_img").getVisibility());

        // The rules link opens a popup holding the voucher rules string; tapping the popup's
        // content dismisses it.
        click(show, "tv_pay_vouchers_service_regulations");
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        assertEquals(show.getString(ResourceUtils.getStringId(show, "bssdk_widget_voucher_rules")),
                ((TextView) rules.getContentView().findViewById(ResourceUtils.getId(show, "tv_popup_custom"))).getText().toString());
        rules.getContentView().performClick();
        assertFalse(rules.isShowing());

        // Back removes the voucher list view and returns to the pay dialog, while close on the
        // list ends the whole activity with event 9 as the only event.
        click(show, "iv_pay_vouchers_back");
        assertNull(view(show, "lv_pay_vouchers"));
        assertTrue(view(show, "btn_pay_dialog_pay").isShown());
        click(show, "tv_pay_dialog_select");
        click(show, "iv_pay_vouchers_close");
        closeActivity();
        assertEquals("[9:关闭支付窗口]", events.toString());
    }

    @Test
    public void shortBalanceIsRefusedWithAToast() throws Exception {
        // A 5.00 balance against a 6.00 price is short, so the balance line uses the warning
        // colour.
        server.setBalance(guid, "5.00");
        BSSDKShowActivity.payTypeIndex = BALANCE; // the balance was the last choice
        open("6.00", "1");
        TextView balance = (TextView) channel(BALANCE, "tv_pay_dialog_balance");
        assertEquals("余额：5.00", balance.getText().toString());
        assertEquals(color("text_color_fd412f"), balance.getCurrentTextColor());
        // Choosing the short balance is refused: a toast appears, the balance row gets no mark and
        // Alipay is marked instead.
        choose(BALANCE);
        assertEquals("余额不足，请充值游戏币", toastText());
        assertEquals(0, checkMark(BALANCE));
        assertEquals(ResourceUtils.getDrawableId(show, "bssdk_check_mark_white"), checkMark(ALIPAY));
        // Passes the balance row as the recycled view for the Alipay position; the row then has to
        // hide the balance line it showed before.
        View recycled = grid().getAdapter().getView(ALIPAY, grid().getChildAt(BALANCE), grid());
        assertEquals("a recycled row drops the balance line", View.GONE,
                recycled.findViewById(ResourceUtils.getId(show, "tv_pay_dialog_balance")).getVisibility());
    }

    @Test
    public void balanceOrderFinishesWithEvents7And10() throws Exception {
        // A balance of 10.00 covers the 6.00 price, so the line keeps its normal colour and the
        // row gets the blue mark when chosen.
        server.setBalance(guid, "10.00");
        open("6.00", "1");
        assertEquals(color("text_color_4e577a"), ((TextView) channel(BALANCE, "tv_pay_dialog_balance")).getCurrentTextColor());
        choose(BALANCE);
        assertEquals(ResourceUtils.getDrawableId(show, "bssdk_check_mark_blue"), checkMark(BALANCE));
        String orderNo = pay();
        // Event 10 for a balance order comes from delayed main-thread work, so each poll also
        // advances the looper by 100 ms.
        waitUntil(() -> {
            advance(100);
            return hasEvent(10);
        });
        endsWith("[7:下单成功, 10:下单成功]");
        assertEquals("1", server.order(orderNo).payTypeId);
    }

    @Test
    public void cpsLChannelHidesVouchersAndCountsBoundCoins() throws Exception {
        // With this channel id the voucher section is hidden, and the balance line shows the 8.00
        // of bound coins set on the server, in the normal colour because 8.00 covers 6.00.
        ChannelConfig.channelId = "cpsL1001";
        server.setBindCoin(guid, "8.00");
        open("6.00", "1");
        assertEquals(View.GONE, view(show, "layout_pay_dialog_vouchers").getVisibility());
        TextView balance = (TextView) channel(BALANCE, "tv_pay_dialog_balance");
        assertEquals("余额：8.00", balance.getText().toString());
        assertEquals(color("text_color_4e577a"), balance.getCurrentTextColor());
    }

    @Test
    public void transportErrorSendsEvent8AndClosingSends9() throws Exception {
        open("6.00", "1");
        // Points the SDK's server address at port 1 on the loopback, where no connection can be
        // made, so the order request ends in event 8.
        System.setProperty("bssdk.server", "http://127.0.0.1:1");
        click(show, "btn_pay_dialog_pay");
        waitUntil(() -> hasEvent(8));
        click(show, "iv_pay_dialog_close");
        closeActivity();
        assertTrue(events.toString(), events.get(0).startsWith("8:"));
        assertEquals("9:关闭支付窗口", events.get(1));
    }

    private AlertDialog openQrCode() throws Exception {
        // With this login flag set, paying shows an alert dialog; the helper waits until one
        // exists and returns it.
        PrefUtils.putBoolean("bs_login_flag", true);
        open("6.00", "1");
        click(show, "btn_pay_dialog_pay");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, String name) {
        // Looks views up in the dialog, because its views are not part of the activity's
        // hierarchy.
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name))).getText().toString();
    }

    @Test
    public void qrCodeDialogShowsTheOrderAndThePollEndsInEvent10() throws Exception {
        PrefUtils.putBoolean("bs_login_flag", true);
        open("6.00", "1");
        // The QR poll picks up the order marked paid at the server and sends event 10.
        server.markPaid(pay());
        waitUntil(() -> hasEvent(10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请使用支付宝扫码支付", text(dialog, "tv_pay_qrcode_price_title"));
        // The 6.00 price is split into 6 and .00 across two views.
        assertEquals("6", text(dialog, "tv_pay_qrcode_price"));
        assertEquals(".00", text(dialog, "tv_pay_qrcode_price2"));
        // While the QR dialog shows, the activity's own content is hidden.
        assertEquals(View.GONE, ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0).getVisibility());
        endsWith("[7:下单成功, 10:支付成功]");
    }

    @Test
    public void unpaidQrCodeOrderTimesOutWithEvent11() throws Exception {
        openQrCode();
        // The poll is advanced in 2 s steps: after 28 steps (56 s) there is still no timeout, and
        // one more step (58 s) sends the timeout as the event after event 7.
        for (int i = 0; i < 28; i++) {
            advance(2000);
        }
        assertFalse(hasEvent(11));
        advance(2000);
        assertEquals("11:支付超时", events.get(1));
        assertTrue(show.isFinishing());
    }

    @Test
    public void closingTheQrCodeSendsEvent9() throws Exception {
        AlertDialog dialog = openQrCode();
        // The close button dismisses the dialog, sends event 9 with its own text and finishes the
        // activity.
        dialog.findViewById(ResourceUtils.getId(show, "iv_pay_qrcode_close")).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[7:下单成功, 9:用户关闭二维码]", events.toString());
        assertTrue(show.isFinishing());
    }
}
