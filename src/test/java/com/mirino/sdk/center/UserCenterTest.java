/*
 * Drives the user centre end to end against the local back end: each test seeds an account on the
 * server, logs in through the login page, opens the centre through openPage, then checks its rows
 * and screens and what the server stored. The base class's setup runs first, then this class's
 * setup swaps in a login listener that counts token-invalid callbacks. The channel id is reset
 * after each test because one test changes it. settle advances the main looper past the centre's
 * delayed load and then waits for its loading dialog to close. The helpers read texts, toasts and
 * fragments by resource name. Login always comes before openCentre, because the centre shows
 * whoever is logged in.
 */
package com.mirino.sdk.center;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.BSSDKInit;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.BSSDKWebViewActivity;
import com.mirino.sdk.config.ChannelConfig;
import com.mirino.sdk.ui.slidingview.SlideViewActivity;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

public class UserCenterTest extends HostTestBase {

    /**
     * Counts onTokenInvalid calls. JUnit builds a new test instance per method, so each test
     * starts at zero.
     */
    private int tokenInvalid;

    @Before
    public void listen() {
        // Replaces the login helper's listener, so every login and token check in these tests
        // reports here; success callbacks are ignored.
        BSSDK.getInstance().getBssdkInit().getLoginHelper().listener = new BSSDKInit.LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onTokenInvalid() {
                tokenInvalid++;
            }
        };
    }

    @After
    public void resetChannel() {
        // channelId is static, so without this reset one test's channel would still hide the pay
        // rows in the tests that run after it.
        ChannelConfig.channelId = "";
    }

    private SlideViewActivity openCentre() throws Exception {
        // started() asserts that the game was asked to start SlideViewActivity and builds the
        // centre from that same intent.
        BSSDK.getInstance().openPage(game, new HashMap<String, String>());
        SlideViewActivity centre = started(SlideViewActivity.class);
        settle();
        return centre;
    }

    /** Runs posted work (the centre's load waits 100 ms) and waits for the loading dialog to go. */
    private static void settle() throws Exception {
        // Advancing 200 ms of looper time covers the 100 ms wait with margin, so the posted load
        // has run and its request is out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // Answers arrive on another thread, so this polls. It holds when no dialog was ever shown
        // (null) or when the latest one has been dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static String format(Activity activity, String name, Object value) {
        // Fills the named string resource with the value, so expectations follow the resource
        // text; for example, a balance stored as "12.5" is expected as "12.50".
        return String.format(activity.getString(ResourceUtils.getStringId(activity, name)), value);
    }

    private static String toastText() {
        View toast = ShadowToast.getLatestToast().getView();
        // getLatestToast is null until a toast is shown, so this throws if called too early; the
        // bind test guards against that.
        return ((TextView) toast.findViewById(ResourceUtils.getId(toast.getContext(), "tv_toast_custom"))).getText().toString();
    }

    private static boolean shown(Activity centre, String fragmentTag) {
        // True while the screen is added under that tag, even if it is hidden behind another.
        return centre.getFragmentManager().findFragmentByTag(fragmentTag) != null;
    }

    private static boolean onCentre(Activity centre) {
        // An empty back stack means every sub-screen the rows pushed has been popped.
        return centre.getFragmentManager().getBackStackEntryCount() == 0;
    }

    @Test
    public void centreShowsTheLoggedInUserAndItsRows() throws Exception {
        String guid = server.addAccount("player01", "secret123", "13800000001");
        // A balance of "12.5", one voucher and one gift give the three counts checked below.
        server.setBalance(guid, "12.5");
        server.addVoucher(guid, "满10减2", "2", "2099-12-31");
        server.addGift(guid, "仙侠", "新手礼包", "CODE1");
        server.customerService = "https://help.local/service";
        assertTrue(logIn("player01", "secret123"));
        SlideViewActivity centre = openCentre();

        assertEquals("player01", text(centre, "tv_user_center_nickname"));
        assertEquals(guid, text(centre, "tv_user_center_userid"));
        assertEquals(format(centre, "bssdk_voucher_num_text", "1"), text(centre, "tv_user_center_voucher_num"));
        assertEquals(format(centre, "bssdk_center_pay_text", "12.50"), text(centre, "tv_user_center_pay"));
        assertEquals(format(centre, "bssdk_gift_bag_text", 1), text(centre, "tv_user_center_gift_bag"));
        // The account has a phone, so the row offers changing it, not binding one.
        assertEquals("修改手机号", text(centre, "tv_user_center_bind_or_change_phone"));
        assertEquals(View.VISIBLE, view(centre, "ll_user_center_pay").getVisibility());
        // Without the bs_login_flag preference, which the next test sets, the auto-login row stays
        // hidden.
        assertEquals(View.GONE, view(centre, "ll_user_center_auto_login").getVisibility());
        assertTrue(view(centre, "btn_user_center_switch_account").isEnabled());
        assertEquals(0, tokenInvalid);

        // A normal account's nickname row opens nothing.
        click(centre, "ll_user_center_nickname");
        assertFalse(shown(centre, "NicknameFragment"));
        // Hot event has no page configured; customer service has one.
        while (shadowOf(centre).getNextStartedActivity() != null) {
            // drops what the login started
        }
        // The queue of started intents was drained just above, so the null check below proves this
        // tap started nothing and only showed the "not yet open" toast.
        click(centre, "ll_user_center_hot_event");
        assertEquals("此功能暂未开放", toastText());
        assertNull(shadowOf(centre).getNextStartedActivity());
        click(centre, "ll_user_center_customer_service");
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(BSSDKWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The customer-service address configured on the server is handed to the web view as its
        // "url" extra.
        assertEquals("https://help.local/service", web.getStringExtra("url"));
    }

    @Test
    public void cpsChannelHidesPayRowsAndLoginFlagShowsAutoLogin() throws Exception {
        // A channel id like this one hides the voucher and pay rows; resetChannel clears it
        // afterwards.
        ChannelConfig.channelId = "cpsL_07";
        server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
        // Set before the centre opens, so it is read when the centre builds its rows.
        PrefUtils.putBoolean("bs_login_flag", true);
        SlideViewActivity centre = openCentre();

        assertEquals(View.GONE, view(centre, "ll_user_center_voucher").getVisibility());
        assertEquals(View.GONE, view(centre, "ll_user_center_pay").getVisibility());
        assertEquals(View.GONE, view(centre, "line_above_ll_user_center_pay").getVisibility());
        assertEquals(View.VISIBLE, view(centre, "ll_user_center_auto_login").getVisibility());
        CheckBox autoLogin = view(centre, "cb_user_center_auto_login");
        assertTrue(autoLogin.isChecked());
        click(centre, "cb_user_center_auto_login");
        // The read defaults to true, so false proves that the uncheck wrote the preference.
        assertFalse(PrefUtils.getBoolean("bs_auto_login", true));
    }

    @Test
    public void refusedTokenOrNoAnswerDisablesSwitchAndTellsTheGame() throws Exception {
        String guid = server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
        // Replaces the saved token with one the server never issued, keeping the real guid and
        // name, so the centre's profile request is refused.
        UserUtils.saveLogin("expired-token", guid, "player01");
        SlideViewActivity centre = openCentre();
        assertEquals("登录已失效，请重新登录", toastText());
        assertFalse(view(centre, "btn_user_center_switch_account").isEnabled());
        // A single refusal gives a single callback to the game.
        assertEquals(1, tokenInvalid);

        // Points the SDK at a loopback port that is expected to refuse connections, so the request
        // gets no answer; this is handled like a refused token, and the counter reaches 2. The
        // base class clears the property after the test.
        System.setProperty("bssdk.server", "http://127.0.0.1:1");
        centre = openCentre();
        assertFalse(view(centre, "btn_user_center_switch_account").isEnabled());
        assertEquals(2, tokenInvalid);
    }

    private Dialog switchDialog(SlideViewActivity centre) {
        click(centre, "btn_user_center_switch_account");
        // Advances 350 ms of looper time before looking, so delayed work before the dialog shows
        // has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(Dialog dialog, String name) {
        // Idles after the click so the dialog's handler has run before any assertion.
        dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name)).performClick();
        idle();
    }

    @Test
    public void switchAccountLogsOutOnConfirmOnly() throws Exception {
        server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
        SlideViewActivity centre = openCentre();

        Dialog dialog = switchDialog(centre);
        press(dialog, "btn_switch_account_cancel");
        assertFalse(dialog.isShowing());
        dialog = switchDialog(centre);
        press(dialog, "iv_switch_account_close");
        assertFalse(dialog.isShowing());
        // Cancel and close both dismiss the dialog without logging out or closing the centre.
        assertTrue(BSSDK.getInstance().getBssdkInit().isLoggedIn());
        assertFalse(centre.isFinishing());

        dialog = switchDialog(centre);
        press(dialog, "btn_switch_account_confirm");
        assertFalse(dialog.isShowing());
        assertFalse(BSSDK.getInstance().getBssdkInit().isLoggedIn());
        // Confirm clears the token both in memory and in saved preferences, then finishes the
        // centre.
        assertEquals("", UserUtils.getToken());
        assertEquals("", PrefUtils.getString("bssdk_login_token"));
        assertTrue(centre.isFinishing());
        // A centre reopened with no one logged in shows an empty nickname.
        assertEquals("", text(openCentre(), "tv_user_center_nickname"));
    }

    @Test
    public void passwordChangeLetsTheNewPasswordLogInAndRefusesTheOld() throws Exception {
        server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
        final SlideViewActivity centre = openCentre();
        click(centre, "ll_user_center_change_password");
        type(centre, "et_change_password_old", "wrong999");
        type(centre, "et_change_password_new", "newpass456");
        type(centre, "et_change_password_new_again", "newpass456");
        click(centre, "btn_change_password_confirm");
        settle();
        // The server refused the wrong old password, so the screen stays open for another try.
        assertEquals("原密码错误", toastText());
        assertTrue(shown(centre, "ChangePasswordFragment"));

        // Only the old password is retyped; the two new-password fields keep their text.
        type(centre, "et_change_password_old", "secret123");
        click(centre, "btn_change_password_confirm");
        settle();
        assertEquals("密码修改成功", toastText());
        assertTrue(onCentre(centre));

        // logIn returns false when the page does not close, so the old password is now refused.
        assertFalse(logIn("player01", "secret123"));
        // The failed login left an event 5 in the list; the next logIn would see it at once and
        // stop waiting early.
        events.clear();
        assertTrue(logIn("player01", "newpass456"));
    }

    /** Sends a code to the phone from the given screen and returns it. */
    private String sendCode(Activity centre, String prefix, String phone) throws Exception {
        // Ids are built from the prefix; for example "bind_phone" gives et_bind_phone_phone and
        // btn_bind_phone_auth_code.
        type(centre, "et_" + prefix + "_phone", phone);
        click(centre, "btn_" + prefix + "_auth_code");
        settle();
        // Reads the code that the stub recorded for that number; null means no code was sent.
        String code = server.smsCode(phone);
        assertNotNull(code);
        return code;
    }

    @Test
    public void phoneRowBindsWithoutAPhoneThenChangesIt() throws Exception {
        // A null phone makes the row offer binding.
        String guid = server.addAccount("player01", "secret123", null);
        assertTrue(logIn("player01", "secret123"));
        final SlideViewActivity centre = openCentre();
        assertEquals("绑定手机号", text(centre, "tv_user_center_bind_or_change_phone"));
        click(centre, "ll_user_center_bind_or_change_phone");
        assertTrue(shown(centre, "BindPhoneFragment"));

        String code = sendCode(centre, "bind_phone", "13900000002");
        // Always picks a code that differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(centre, "et_bind_phone_code", code.equals("0000") ? "1111" : "0000");
        click(centre, "btn_bind_phone_confirm");
        // The null guard lets the wait spin until the toast appears, instead of toastText
        // throwing.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getLatestToast() == null ? null : toastText()));
        // A refused bind leaves the account without a phone.
        assertNull(BSSDK.getInstance().getBssdkInit().loginResponse.result.phone);
        type(centre, "et_bind_phone_code", code);
        click(centre, "btn_bind_phone_confirm");
        // The screen pops only when the server accepts the bind, which the stored phone then
        // confirms.
        waitUntil(() -> onCentre(centre));
        assertEquals("13900000002", server.account(guid).phone);
        // Lets the centre reload, so the row now finds a phone and opens the change screen.
        settle();

        click(centre, "ll_user_center_bind_or_change_phone");
        assertTrue(shown(centre, "ChangePhoneFragment"));
        code = sendCode(centre, "change_phone", "13900000003");
        type(centre, "et_change_phone_code", code);
        // Changing the phone also needs the account password, unlike binding one.
        type(centre, "et_change_phone_password", "secret123");
        click(centre, "btn_change_phone_confirm");
        waitUntil(() -> onCentre(centre));
        assertEquals("13900000003", server.account(guid).phone);
    }

    @Test
    public void nameScreenIsAFormUntilVerifiedThenReadOnly() throws Exception {
        String guid = server.addAccount("player01", "secret123", "13800000001");
        assertTrue(logIn("player01", "secret123"));
        SlideViewActivity centre = openCentre();
        click(centre, "ll_user_center_name_authentication");
        assertEquals("未实名认证", text(centre, "tv_name_authentication_ischeck"));
        assertTrue(view(centre, "et_name_authentication_name").isEnabled());
        // The confirm button starts disabled; click() asserts it is enabled, so filling both
        // fields enabled it.
        assertFalse(view(centre, "btn_name_authentication_confirm").isEnabled());
        type(centre, "et_name_authentication_name", "张三");
        type(centre, "et_name_authentication_cardnum", "110101199001011234");
        click(centre, "btn_name_authentication_confirm");
        settle();
        assertEquals("认证成功", toastText());
        assertTrue(onCentre(centre));
        // The card number reached the server, which is why the reloaded centre reports verified.
        assertEquals("110101199001011234", server.account(guid).idCard);

        // Shown again, the centre reloaded the profile: the screen is now read-only.
        settle();
        click(centre, "ll_user_center_name_authentication");
        assertEquals("已实名认证", text(centre, "tv_name_authentication_ischeck"));
        assertEquals("张三", text(centre, "et_name_authentication_name"));
        assertFalse(view(centre, "et_name_authentication_cardnum").isEnabled());
        assertEquals(View.GONE, view(centre, "btn_name_authentication_confirm").getVisibility());
    }

    @Test
    public void guestRenamesOnceThenMaySetOnlyThePassword() throws Exception {
        // Registering the account with type "2" is what lets its nickname row open a screen; a
        // normal account's row opens none.
        String guid = server.addAccount("bs1001", "secret123", null);
        BackendServer.Account account = server.account(guid);
        account.registerType = "2";
        assertTrue(logIn("bs1001", "secret123"));
        SlideViewActivity centre = openCentre();
        click(centre, "ll_user_center_nickname");
        assertEquals(View.VISIBLE, view(centre, "ll_nick_name").getVisibility());
        assertEquals(View.VISIBLE, view(centre, "ll_user_password").getVisibility());
        // Both the name and password sections show, with the current name prefilled.
        assertEquals("bs1001", text(centre, "et_nick_name"));
        type(centre, "et_nick_name", "hero2024");
        click(centre, "btn_nick_name_confirm");
        settle();
        assertTrue(onCentre(centre));
        assertEquals("hero2024", account.userName);
        assertFalse("an empty password leaves it", account.passwordSet);

        settle();
        assertEquals("hero2024", text(centre, "tv_user_center_nickname"));
        click(centre, "ll_user_center_nickname");
        // After one rename, the name section is hidden and only the password can be set.
        assertEquals(View.GONE, view(centre, "ll_nick_name").getVisibility());
        type(centre, "et_user_password", "guestpw88");
        click(centre, "btn_nick_name_confirm");
        settle();
        assertTrue(onCentre(centre));
        assertTrue(account.passwordSet);
        settle();
        // Both done: the row is no longer actionable.
        click(centre, "ll_user_center_nickname");
        assertFalse(shown(centre, "NicknameFragment"));
        // Clears leftover events for the same reason as in the password test, before logging in
        // with the new name and password.
        events.clear();
        assertTrue(logIn("hero2024", "guestpw88"));
    }
}
