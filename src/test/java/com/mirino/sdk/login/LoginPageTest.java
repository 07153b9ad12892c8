/*
 * Exercises the account-login tab of the SDK's login activity: a successful login, a refused
 * password, the close button, and the tab, input and password-visibility controls. Each test opens
 * the page through the base class and drives it by view resource names. Outcomes are read from the
 * recorded events, the saved user data and the latest toast. Events 4, 5 and 6 are expected on
 * success, on refusal and on closing.
 */
package com.mirino.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class LoginPageTest extends HostTestBase {

    private BSSDKShowActivity openLogin() throws Exception {
        return openLoginPage().get();
    }

    private void login(BSSDKShowActivity show, String name, String password) {
        type(show, "et_login_account", name);
        type(show, "et_login_password", password);
        click(show, "btn_login_goto");
    }

    /**
     * Reads the latest toast's text from the text view in its custom layout, looked up by resource
     * id through the SDK's current activity. Other tests in this package reuse it.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourceUtils.getId(BSSDK.getInstance().getActivity(), "tv_toast_custom"))).getText().toString();
    }

    @Test
    public void accountLoginSavesTheSessionAndCloses() throws Exception {
        final String guid = server.addAccount("player01", "secret123", "13800000001");
        final BSSDKShowActivity show = openLogin();
        login(show, "player01", "secret123");
        // The login answer arrives asynchronously, so the test waits for the activity to finish
        // before checking the saved guid, the non-empty token and the stored user name.
        waitUntil(() -> show.isFinishing());
        assertTrue(hasEvent(4));
        assertEquals(guid, UserUtils.getGuid());
        assertFalse(UserUtils.getToken().isEmpty());
        assertEquals("player01", BSSDK.getInstance().getBssdkInit().loginResponse.getData().bs_uname);
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndSendsEvent5() throws Exception {
        server.addAccount("player01", "secret123", "13800000001");
        final BSSDKShowActivity show = openLogin();
        login(show, "player01", "wrong999");
        waitUntil(() -> hasEvent(5));
        // After a refusal the page stays open, no success event is sent, and the submit button is
        // enabled again for a retry.
        assertFalse(show.isFinishing());
        assertFalse(hasEvent(4));
        assertEquals("密码错误", toastText());
        assertTrue(view(show, "btn_login_goto").isEnabled());
    }

    @Test
    public void closeButtonSendsEvent6AndFinishes() throws Exception {
        BSSDKShowActivity show = openLogin();
        click(show, "iv_bs_login_close");
        // The whole event record must read [6:], so closing sends exactly this event.
        assertEquals("[6:]", events.toString());
        assertTrue(show.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndLoginNeedsValidInput() throws Exception {
        BSSDKShowActivity show = openLogin();
        ViewPager pager = view(show, "vs_bs_viewpager");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(show, "psts_bs_tab_layout")).getChildAt(0);
        // The tab strip holds two tab views, and clicking each one moves the pager to its page.
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());

        type(show, "et_login_account", "player01");
        // A two-character password keeps the login button disabled, while a nine-character one
        // enables it.
        type(show, "et_login_password", "12");
        assertFalse(view(show, "btn_login_goto").isEnabled());
        type(show, "et_login_password", "secret123");
        assertTrue(view(show, "btn_login_goto").isEnabled());

        EditText password = view(show, "et_login_password");
        // Each click on the state icon toggles between shown and masked password text.
        click(show, "iv_login_password_state");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(show, "iv_login_password_state");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNotNull(show.getFragmentManager().findFragmentByTag("LoginFragment"));
    }
}
