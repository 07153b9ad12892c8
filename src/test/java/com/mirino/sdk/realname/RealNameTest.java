/*
 * Covers the real-name and minor-protection screens: the ID bind page, the rules dialog picked by
 * birth year, the check and exit pages, and the health reports sent to the test server, with the
 * time-limit dialog they can lead to. Tests sign in or save a login directly and build ID numbers
 * of a chosen age from today's date. Because the requests run in the background, they wait on
 * toasts, on the report paths the server recorded and on log lines. DeviceUtils, HealthReporter
 * and DialogInfoActivity hold static state that decides throttling and which report path is used,
 * so that state is reset by reflection before and after each test.
 */
package com.mirino.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.mirino.sdk.BSSDK;
import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.AlertDialogActivity;
import com.mirino.sdk.activity.DialogInfoActivity;
import com.mirino.sdk.activity.IDBindActivity;
import com.mirino.sdk.utils.DeviceUtils;
import com.mirino.sdk.utils.HealthReporter;
import com.mirino.sdk.utils.ResourceUtils;
import com.mirino.sdk.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class RealNameTest extends HostTestBase {

    /**
     * Report paths as the server records them: one without cumulative play time and one with it,
     * each recorded entry being the path followed by its parameter map.
     */
    private static final String WITHOUT = "/owl/healthy_report_without_cumulate_play_time?";
    private static final String WITH = "/owl/healthy_report?";

    /** The SDK keeps these in statics, which outlive one test. */
    @Before
    public void resetStatics() throws Exception {
        setStatic(DeviceUtils.class, "lastCallTime", 0L);
        setStatic(HealthReporter.class, "withoutPlayTime", true);
        setStatic(DialogInfoActivity.class, "isFirstReport", true);
    }

    @After
    public void leaveStaticsReset() throws Exception {
        resetStatics();
    }

    /**
     * Writes a private static field by reflection; the null target works because the field is
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A valid id number of someone born this many years before the day. */
    private static String idOfAge(int age, Calendar day) {
        // Builds an 18-character number: a fixed six-digit area code, the four-digit birth year,
        // the two-digit month and day, and a fixed four-digit tail. The month needs plus one
        // because Calendar months count from zero, and reusing the given day's month and day makes
        // the age exact on that day.
        return String.format("110101%d%02d%02d0019", day.get(Calendar.YEAR) - age,
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /** A valid id number of someone whose birthday of this age is today. */
    private static String idOfAge(int age) {
        return idOfAge(age, Calendar.getInstance());
    }

    /** Logs the account in on the login page, as a game does; returns its guid. */
    private String signIn(String idCard) throws Exception {
        // A null id number leaves the account unverified, which the bind tests need.
        String guid = server.addAccount("player01", "secret123", "13800000001");
        if (idCard != null) {
            server.setIdCard(guid, "张三", idCard);
        }
        assertTrue(logIn("player01", "secret123"));
        return guid;
    }

    private IDBindActivity submit(String name, String idNumber) throws Exception {
        BSSDK.getInstance().openBindPage(game, new HashMap<String, String>());
        IDBindActivity bind = started(IDBindActivity.class);
        type(bind, "bssdk_id_card_bind_et_name", name);
        type(bind, "bssdk_id_card_bindet_id_number", idNumber);
        // Counts toasts before the tap so that the wait ends on the reply's toast and not on an
        // earlier one.
        final int toasts = ShadowToast.shownToastCount();
        click(bind, "btn_check_name_id_number");
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return bind;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                ResourceUtils.getId(BSSDK.getInstance().getActivity(), "tv_toast_custom"))).getText().toString();
    }

    private void waitForReports(final int count) throws Exception {
        waitUntil(() -> server.healthReports().size() >= count);
    }

    /** Waits until HealthReporter has read this many answers. */
    private static void waitForAnswers(final int count) throws Exception {
        // HealthReporter logs each answer under this tag, so the log count tells how many replies
        // it has handled, even replies that start nothing.
        waitUntil(() -> ShadowLog.getLogsForTag("healthy_report").size() >= count);
    }

    /** Waits for the time-limit dialog and presses its OK. */
    private void pressTimeLimitOk() throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leads to event 15 and a recorded process kill; Robolectric records
        // the kill and does not end the test run.
        assertEquals("游戏时长限制", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(hasEvent(15));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bindPageChecksTheNumberThenShowsTheRulesAndCloses() throws Exception {
        signIn(null);
        // Drops activities queued during sign-in so that later lookups see only what the bind flow
        // starts.
        shadowOf(game).clearNextStartedActivities();
        BSSDK.getInstance().openBindPage(game, new HashMap<String, String>());
        IDBindActivity bind = started(IDBindActivity.class);
        type(bind, "bssdk_id_card_bind_et_name", "张三");
        // Seventeen characters is one short, and the submit button stays disabled until the number
        // is complete.
        type(bind, "bssdk_id_card_bindet_id_number", idOfAge(12).substring(0, 17));
        assertFalse(view(bind, "btn_check_name_id_number").isEnabled());
        type(bind, "bssdk_id_card_bindet_id_number", idOfAge(12));
        // Back is ignored on the bind page.
        bind.onBackPressed();
        assertFalse(bind.isFinishing());
        final int toasts = ShadowToast.shownToastCount();
        click(bind, "btn_check_name_id_number");
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("认证成功", toastText());
        // The server now stores the submitted number on the account.
        assertEquals(idOfAge(12), server.accountByName("player01").idCard);

        // A successful bind starts the rules dialog, and the bind page finishes only after a 500
        // ms delay.
        DialogInfoActivity info = started(DialogInfoActivity.class);
        assertFalse(bind.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bind.isFinishing());
        waitForReports(1);
        // This report carries an empty shenfenzheng value.
        assertEquals(Collections.singletonList(WITHOUT + "{shenfenzheng=}"), server.healthReports());
        // OK is throttled: the submit a moment ago still holds the window.
        view(info, "bssdk_info_button_ok").performClick();
        assertFalse(info.isFinishing());
        // Moving the last call 3001 ms back puts it outside the throttle window, so the next OK
        // closes the dialog.
        setStatic(DeviceUtils.class, "lastCallTime", System.currentTimeMillis() - 3001);
        click(info, "bssdk_info_button_ok");
        assertTrue(info.isFinishing());
    }

    @Test
    public void bindRefusalShowsTheMessageAndCloseExits() throws Exception {
        // No one is signed in here, so the server refuses the bind and its message is toasted; the
        // page stays open and starts nothing.
        IDBindActivity bind = submit("张三", idOfAge(30));
        assertEquals("登录已失效，请重新登录", toastText());
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Clears the throttle left by the submit so that the close tap is not swallowed.
        setStatic(DeviceUtils.class, "lastCallTime", 0L);
        click(bind, "bssdk_id_card_bind_iv_close");
        assertEquals("[15:正在退出]", events.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theBirthYearPicksTheRulesLayout() throws Exception {
        signIn(null);
        shadowOf(game).clearNextStartedActivities();
        // Expected layouts by age on the birthday itself: 7 gives child, 8 and 15 give teen, 16
        // and 17 give sixteen, and 18 starts no rules dialog.
        String[] layouts = {"child", "teen", "teen", "sixteen", "sixteen", null};
        int[] ages = {7, 8, 15, 16, 17, 18};
        for (int i = 0; i < ages.length; i++) {
            // Each submit sets the throttle, so it is cleared before the next one.
            setStatic(DeviceUtils.class, "lastCallTime", 0L);
            submit("张三", idOfAge(ages[i]));
            Intent next = shadowOf(game).getNextStartedActivity();
            String expected = layouts[i] == null ? null : "bssdk_activity_dialog_" + layouts[i];
            assertEquals("age " + ages[i], expected, next == null ? null : next.getStringExtra("layout"));
        }
        // With tomorrow's date the birth year gives 18, but the birthday is still ahead, so the
        // age is 17 and the sixteen layout follows.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        setStatic(DeviceUtils.class, "lastCallTime", 0L);
        submit("张三", idOfAge(18, tomorrow));
        assertEquals("17 until the birthday", "bssdk_activity_dialog_sixteen",
                shadowOf(game).getNextStartedActivity().getStringExtra("layout"));
    }

    @Test
    public void checkPageExitsOrGoesToTheCheck() {
        BSSDK.getInstance().openCheckPage(game, new HashMap<String, String>());
        AlertDialogActivity check = started(AlertDialogActivity.class);
        // Back does nothing. Exit sends event 15 and records a kill, but under Robolectric the
        // activity stays alive, so go-to-check can still be tapped; that finishes the activity and
        // opens the bind page.
        check.onBackPressed();
        assertFalse(check.isFinishing());
        click(check, "bssdk_btn_exit_game");
        assertEquals("[15:正在退出]", events.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        click(check, "bssdk_btn_go_to_check");
        assertTrue(check.isFinishing());
        started(IDBindActivity.class);
    }

    @Test
    public void exitPageConfirmsBeforeExiting() {
        BSSDK.getInstance().openExitPage(game, new HashMap<String, String>());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses, with no event and no kill; the positive button of a
        // second dialog exits with event 15.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(events.isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        BSSDK.getInstance().openExitPage(game, new HashMap<String, String>());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[15:正在退出]", events.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void healthCheckAfterLoginReportsAMinorByIdNumber() throws Exception {
        // Signing in with a 12-year-old's number sends one report with the id number and user id,
        // and opens no activity.
        String guid = signIn(idOfAge(12));
        waitForAnswers(1);
        assertEquals(Collections.singletonList(WITHOUT + "{shenfenzheng=" + idOfAge(12) + ", user_id=" + guid + "}"),
                server.healthReports());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void healthCheckByAgeReportsOnlyUpTo18AndAskForTheCheckAtAge0() throws Exception {
        // Saves a login with an empty token and calls startHealthCheck directly, changing only the
        // saved age between calls.
        UserUtils.saveLogin("", "g1", "player01");
        // Age 19 produces no report, while age 0 opens the check page instead of reporting.
        UserUtils.saveAge(19);
        HealthReporter.startHealthCheck();
        UserUtils.saveAge(0);
        HealthReporter.startHealthCheck();
        assertEquals(AlertDialogActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        UserUtils.saveAge(18);
        HealthReporter.startHealthCheck();
        waitForAnswers(1);
        // The extra wait gives a late report from the earlier calls time to arrive, so the
        // single-entry check would catch it.
        Thread.sleep(300);
        assertEquals(Collections.singletonList(WITHOUT + "{age=18, user_id=g1}"), server.healthReports());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void healthCheckReportsPlayTimeAfterTheFirstAndStopsAtTheLimit() throws Exception {
        // With the server's limit at 30 minutes, the second report leaves the account at 30 played
        // minutes and the time-limit dialog follows.
        server.minorLimitMinutes = 30;
        UserUtils.saveLogin("", "g1", "player01");
        UserUtils.saveAge(15);
        HealthReporter.startHealthCheck();
        // The second call starts only after the first answer has been read, and it is the one sent
        // with play time.
        waitForAnswers(1);
        HealthReporter.startHealthCheck();
        waitForReports(2);
        assertEquals(Arrays.asList(WITHOUT + "{age=15, user_id=g1}", WITH + "{age=15, user_id=g1}"),
                server.healthReports());
        assertEquals(30, server.playMinutes("g1"));
        pressTimeLimitOk();
    }

    @Test
    public void rulesDialogReportsPlayTimeAfterTheFirstAndStopsAtTheLimit() throws Exception {
        server.minorLimitMinutes = 30;
        UserUtils.saveLogin("", "g1", "player01");
        UserUtils.saveIdCard(idOfAge(10));
        // Builds the rules dialog directly, twice, with the teen layout; the first creation
        // reports without play time and the second with it.
        Intent intent = new Intent(game, DialogInfoActivity.class).putExtra("layout", "bssdk_activity_dialog_teen");
        Robolectric.buildActivity(DialogInfoActivity.class, intent).setup();
        waitForReports(1);
        Robolectric.buildActivity(DialogInfoActivity.class, intent).setup();
        waitForReports(2);
        assertEquals(WITH + "{shenfenzheng=" + idOfAge(10) + ", user_id=g1}", server.healthReports().get(1));
        // Play minutes are keyed by the id number here, because this report is sent by id number
        // rather than by guid.
        assertEquals(30, server.playMinutes(idOfAge(10)));
        pressTimeLimitOk();
    }
}
