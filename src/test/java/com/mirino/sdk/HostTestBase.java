package com.mirino.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.even.EventManager;
import com.mirino.sdk.utils.FragmentStack;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;
import com.mirino.stubs.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A game's activity calling the SDK, with the stand-in back end on this machine and the
 * bssdk.server setting pointing at it. Events the SDK sends are recorded as "code:data".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    protected BackendServer server;
    protected Activity game;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = BackendServer.start();
        System.setProperty("bssdk.server", server.origin());
        allowNextStart();
        FragmentStack.getInstance().getFragments().clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BSSDK.getInstance().activity = game;
        BSSDK.getInstance().getBssdkInit().loginResponse = null;
        UserUtils.clear();
        EventManager.getInstance().setListener(new EventManager.EventListener() {
            @Override
            public void onEvent(int code, Object data) {
                events.add(code + ":" + data);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("bssdk.server");
    }

    /**
     * BSSDKShowActivity ignores a start within a second (real time) of the last one.
     */
    protected static void allowNextStart() throws Exception {
        Field lastStart = BSSDKShowActivity.class.getDeclaredField("lastStartTime");
        lastStart.setAccessible(true);
        lastStart.setLong(null, 0L);
    }

    /**
     * Starts the activity the SDK asked the game to start.
     */
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the login page as a game does.
     */
    protected ActivityController<BSSDKShowActivity> openLoginPage() throws Exception {
        allowNextStart();
        BSSDK.getInstance().openLoginPage(game, new HashMap<String, String>());
        ActivityController<BSSDKShowActivity> page = Robolectric.buildActivity(BSSDKShowActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        idle();
        return page;
    }

    /**
     * Logs in on the login page as a player does; true when the page accepted and closed. The page
     * is then destroyed, as on a device, so the next login page builds its own tabs.
     */
    protected boolean logIn(String name, String password) throws Exception {
        ActivityController<BSSDKShowActivity> page = openLoginPage();
        final BSSDKShowActivity show = page.get();
        type(show, "et_login_account", name);
        type(show, "et_login_password", password);
        click(show, "btn_login_goto");
        waitUntil(() -> show.isFinishing() || hasEvent(5));
        boolean loggedIn = show.isFinishing();
        page.pause().stop().destroy();
        return loggedIn;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive on OkHttp's thread).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(ResourceUtils.getId(activity, name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        View v = view(activity, name);
        assertTrue(name + " enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    protected boolean hasEvent(int code) {
        for (String event : events) {
            if (event.startsWith(code + ":")) {
                return true;
            }
        }
        return false;
    }
}
