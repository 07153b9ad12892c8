/*
 * Drives the login activity through its other entry paths while the test server answers, reading
 * issued SMS codes straight from the server. The helpers wrap the base class. text reads a view's
 * text. sendCode requests a code and returns it once the button has locked. advance moves the main
 * looper's clock, so countdowns and delayed steps run without real waiting. Guest-login tests
 * grant the external-storage write permission first, because without it the page only asks for
 * that permission.
 */
package com.mirino.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.BSSDKInit;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.activity.BSSDKWebViewActivity;
import com.mirino.sdk.utils.Encryptor;
import com.mirino.sdk.utils.FragmentStack;
import com.mirino.sdk.utils.PrefUtils;
import com.mirino.sdk.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

/**
 * The other ways in from the login page: phone login, registration, forgot password, guest login
 * and binding a phone after it, and the back key.
 */
public class OtherWaysInTest extends HostTestBase {

    private static final String PHONE = "13800000002";

    private BSSDKShowActivity openLogin() throws Exception {
        return openLoginPage().get();
    }

    private static String text(BSSDKShowActivity show, String name) {
        return ((TextView) view(show, name)).getText().toString();
    }

    /** Clicks the send-code button and returns the code the server issued. */
    private String sendCode(BSSDKShowActivity show, String button, final String phone) throws Exception {
        click(show, button);
        // The button turning disabled shows that the request was accepted and the countdown
        // started, so the code is read from the server only after that point.
        waitUntil(() -> !view(show, button).isEnabled());
        return server.smsCode(phone);
    }

    private static void advance(long millis) {
        // Runs the main-looper tasks that fall due within the given span of the simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void phoneLoginWithSmsCodeSavesTheSessionAndCloses() throws Exception {
        final String guid = server.addAccount("player02", "secret123", PHONE);
        final BSSDKShowActivity show = openLogin();
        // Switches from the account form to the phone-login form.
        click(show, "btn_login_phone_goto");
        type(show, "et_phone_login_account", PHONE);
        type(show, "et_phone_login_auth_code", sendCode(show, "btn_phone_login_auth_code", PHONE));
        click(show, "btn_phone_login_goto");
        // Success finishes the activity, sends event 4, and saves the account's guid and user
        // name, just as account login does.
        waitUntil(() -> show.isFinishing());
        assertTrue(hasEvent(4));
        assertEquals(guid, UserUtils.getGuid());
        assertEquals("player02", BSSDK.getInstance().getBssdkInit().loginResponse.getData().bs_uname);
    }

    @Test
    public void phoneLoginWrongCodeAndBack() throws Exception {
        server.addAccount("player02", "secret123", PHONE);
        final BSSDKShowActivity show = openLogin();
        click(show, "btn_login_phone_goto");
        type(show, "et_phone_login_account", PHONE);
        sendCode(show, "btn_phone_login_auth_code", PHONE);
        // Any code other than the issued one must be refused with event 5 while the page stays
        // open.
        type(show, "et_phone_login_auth_code", "xxxx");
        click(show, "btn_phone_login_goto");
        waitUntil(() -> hasEvent(5));
        assertEquals("验证码错误", LoginPageTest.toastText());
        assertFalse(show.isFinishing());
        click(show, "tv_phone_login_back");
        // The back link leaves the phone form, so its field no longer resolves and the account
        // field does.
        assertNull(view(show, "et_phone_login_account"));
        assertNotNull(view(show, "et_login_account"));
    }

    @Test
    public void sendCodeStaysLockedWhileCounting() throws Exception {
        server.addAccount("player02", "secret123", PHONE);
        BSSDKShowActivity show = openLogin();
        click(show, "btn_login_phone_goto");
        TextView send = view(show, "btn_phone_login_auth_code");
        // The send button stays disabled until a phone number is typed.
        assertFalse(send.isEnabled());
        type(show, "et_phone_login_account", PHONE);
        assertTrue(send.isEnabled());
        String label = send.getText().toString();
        sendCode(show, "btn_phone_login_auth_code", PHONE);
        assertFalse(send.isEnabled());
        // Right after sending, the label counts down from 60 seconds.
        assertEquals("60秒后重发", send.getText().toString());
        advance(30000);
        // After 30000 ms the label reads 30 seconds, and typing another number in the meantime
        // does not unlock the button.
        type(show, "et_phone_login_account", "13800000003");
        assertFalse(send.isEnabled());
        assertEquals("30秒后重发", send.getText().toString());
        // Another 31000 ms makes 61 seconds in all, which is past the 60-second count, so the
        // button unlocks and its first label returns.
        advance(31000);
        assertTrue(send.isEnabled());
        assertEquals(label, send.getText().toString());
    }

    @Test
    public void openRegisterPageRegistersAndReturnsToTheLoginTab() throws Exception {
        // Opening the register page starts the login activity on its second tab, which is page 1.
        BSSDK.getInstance().openRegisterPage(game, new HashMap<String, String>());
        BSSDKShowActivity show = started(BSSDKShowActivity.class);
        idle();
        ViewPager pager = view(show, "vs_bs_viewpager");
        assertEquals(1, pager.getCurrentItem());
        type(show, "et_refister_account", "newplayer");
        type(show, "et_refister_password", "secret123");
        type(show, "et_refister_phone", PHONE);
        // Without a code, the submit button stays disabled.
        assertFalse(view(show, "btn_refister_togo").isEnabled());
        type(show, "et_refister_auth_code", sendCode(show, "btn_refister_auth_code", PHONE));
        ((CheckBox) view(show, "cv_refister_login_state")).setChecked(true);
        // On success the server gains the account, the pager returns to page 0, the form is
        // cleared and the new guid is saved, while the activity stays open.
        click(show, "btn_refister_togo");
        waitUntil(() -> server.accountByName("newplayer") != null);
        waitUntil(() -> pager.getCurrentItem() == 0);
        assertEquals("注册成功", LoginPageTest.toastText());
        assertEquals("", text(show, "et_refister_account"));
        assertEquals(server.accountByName("newplayer").guid, UserUtils.getGuid());
        assertFalse(show.isFinishing());
    }

    @Test
    public void registrationNeedsTheAgreementAndItsLinkOpensTheWebPage() throws Exception {
        BSSDK.getInstance().openRegisterPage(game, new HashMap<String, String>());
        BSSDKShowActivity show = started(BSSDKShowActivity.class);
        idle();
        type(show, "et_refister_account", "newplayer");
        type(show, "et_refister_password", "secret123");
        type(show, "et_refister_phone", PHONE);
        String code = sendCode(show, "btn_refister_auth_code", PHONE);
        type(show, "et_refister_auth_code", code);
        // The agreement box is left unchecked, so submitting only shows the agreement toast.
        click(show, "btn_refister_togo");
        assertEquals("请先阅读并同意用户协议", LoginPageTest.toastText());
        // Waits and then idles so any request the click might have started would have reached the
        // server. Only then does it check that no account exists and that the issued code is
        // unchanged.
        Thread.sleep(300);
        idle();
        assertNull(server.accountByName("newplayer"));
        assertEquals(code, server.smsCode(PHONE));

        // The agreement link starts the web activity, which is built from the recorded intent; its
        // WebView is the first child of the container.
        click(show, "tv_refister_user_agreement");
        BSSDKWebViewActivity web = Robolectric.buildActivity(BSSDKWebViewActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) view(web, "container")).getChildAt(0);
        assertEquals("http://www.site.example/about/user_agreement.html", shadowOf(webView).getLastLoadedUrl());
        // A title fed to the chrome client must be copied into the toolbar, and the back icon
        // finishes the web activity.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "用户协议");
        assertEquals("用户协议", ((TextView) view(web, "toolbar_title")).getText().toString());
        click(web, "iv_webview_back");
        assertTrue(web.isFinishing());
    }

    @Test
    public void forgotPasswordResetsItThenBackAndClose() throws Exception {
        String guid = server.addAccount("player02", "secret123", PHONE);
        BSSDKShowActivity show = openLogin();
        click(show, "tv_login_forget_password");
        // The back icon on the reset form returns to the account form.
        click(show, "iv_forget_password_back");
        assertNotNull(view(show, "et_login_account"));

        click(show, "tv_login_forget_password");
        type(show, "et_forget_password_phone", PHONE);
        type(show, "et_forget_password_auth_code", sendCode(show, "btn_forget_password_auth_code", PHONE));
        type(show, "et_forget_password", "newpass99");
        type(show, "et_forget_password_again", "newpass99");
        click(show, "btn_forget_password_goto");
        waitUntil(() -> view(show, "et_forget_password_phone") == null);
        assertEquals("密码重置成功", LoginPageTest.toastText());
        // The server's stored password must equal the upper-cased Encryptor.encrypt output of the
        // new password.
        assertEquals(Encryptor.encrypt("newpass99").toUpperCase(), server.account(guid).passwordHash);
        // After a reset the page returns to the account form, whereas the close icon on the reset
        // form finishes the whole activity.
        assertNotNull(view(show, "et_login_account"));

        click(show, "tv_login_forget_password");
        click(show, "iv_forget_password_close");
        assertTrue(show.isFinishing());
    }

    @Test
    public void guestLoginRegistersSavesAndScreenshots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera folder must exist for the screenshot that the guest flow saves there.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs() || camera.isDirectory());
        PrefUtils.putBoolean("bs_login_flag", true);
        final boolean[] told = new boolean[1];
        // Replaces the login helper's listener so the test can see whether onLoginSuccess was
        // called.
        BSSDK.getInstance().getBssdkInit().getLoginHelper().listener = new BSSDKInit.LoginListener() {
            @Override
            public void onLoginSuccess() {
                told[0] = true;
            }

            @Override
            public void onTokenInvalid() {
            }
        };
        final BSSDKShowActivity show = openLogin();
        click(show, "btn_login_as_guest");
        waitUntil(() -> hasEvent(4));
        // The generated name and password shown on the page must match those saved in preferences
        // under id_gen and pass_gen, and the server must hold an account under that name.
        String name = text(show, "tv_login_account_gen");
        String password = text(show, "tv_login_password_gen");
        assertEquals(name, PrefUtils.getString("id_gen"));
        assertEquals(password, PrefUtils.getString("pass_gen"));
        assertEquals(server.accountByName(name).guid, UserUtils.getGuid());
        assertTrue(told[0]);
        // The warning text changes once the credentials are saved, and the server's saved record
        // for the name holds the shown password.
        waitUntil(() -> text(show, "tv_warning").startsWith("您的账号密码已保存到桌面"));
        assertEquals(password, server.savedAccount(name));
        // One second later, exactly one image file must be in the camera folder.
        advance(1000);
        assertEquals(1, camera.list().length);
        // Declining to bind a phone finishes the activity.
        click(show, "btn_not_set_login_phone");
        assertTrue(show.isFinishing());

        advance(1000);
        FragmentStack.getInstance().getFragments().clear(); // the closed page's fragments are gone
        // A second guest login must show the same name and password as the first.
        final BSSDKShowActivity again = openLogin();
        click(again, "btn_login_as_guest");
        assertEquals(name, text(again, "tv_login_account_gen"));
        assertEquals(password, text(again, "tv_login_password_gen"));
        click(again, "btn_not_set_login_phone");
        assertTrue("nothing to screenshot when logged in", again.isFinishing());
    }

    @Test
    public void guestLoginWithoutPermissionOnlyRequestsIt() throws Exception {
        BSSDKShowActivity show = openLogin();
        // Without the granted permission, the click only requests it and the page stays on the
        // account form.
        click(show, "btn_login_as_guest");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(show).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(view(show, "tv_login_account_gen"));
        assertNotNull(view(show, "et_login_account"));
    }

    @Test
    public void bindPhoneAfterGuestLoginClosesOnSuccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final BSSDKShowActivity show = openLogin();
        click(show, "btn_login_as_guest");
        waitUntil(() -> hasEvent(4));
        String guid = UserUtils.getGuid();
        // The bind form attaches the phone to the guest account's guid on the server, and the
        // activity then finishes.
        click(show, "btn_set_login_phone");
        type(show, "et_bind_phone_account", PHONE);
        type(show, "et_bind_phone_auth_code", sendCode(show, "btn_bind_phone_auth_code", PHONE));
        click(show, "btn_bind_phone_done");
        waitUntil(() -> show.isFinishing());
        assertEquals("绑定成功", LoginPageTest.toastText());
        assertEquals(PHONE, server.account(guid).phone);
    }

    @Test
    public void backKeyClosesTheBasePageAndLeavesPhoneLoginForTheFirstTab() throws Exception {
        BSSDKShowActivity show = openLogin();
        ViewPager pager = view(show, "vs_bs_viewpager");
        click(show, "btn_login_phone_goto");
        ((ViewGroup) ((ViewGroup) view(show, "psts_bs_tab_layout")).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The first back press moves the pager to page 0 and back to the account form while the
        // activity stays open. The second press sends event 6 and finishes. onKeyDown returns true
        // both times, so the key is consumed.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(show.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(view(show, "et_login_account"));
        assertFalse(show.isFinishing());
        assertTrue(show.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("[6:]", events.toString());
        assertTrue(show.isFinishing());
    }
}
