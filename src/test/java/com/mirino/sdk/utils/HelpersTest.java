/*
 * Checks the SDK's small helpers: the DeviceUtils call throttle and device id, JsonUtils parsing,
 * NumberUtils rounding and formatting, the FragmentStack singleton and the Logger switch. The
 * throttle and the fragment stack keep static or singleton state, so the tests set the throttle's
 * last-call time by reflection and empty the stack before a real login page uses it.
 */
package com.mirino.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.provider.Settings;
import android.util.Log;

import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.login.fragment.LoginParentFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

public class HelpersTest extends HostTestBase {

    /**
     * Target type for the JSON tests, with an int and a String field matched by name.
     */
    public static class Item {
        int a;
        String b;
    }

    private static Field lastCallTime() throws Exception {
        Field field = DeviceUtils.class.getDeclaredField("lastCallTime");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void throttleLetsOneCallThroughPerWindowAndDeviceIdsGoThroughEncryptor() throws Exception {
        Field last = lastCallTime();
        // With the last call at 0 the first check passes and records the current time, so an
        // immediate second check is blocked.
        last.setLong(null, 0L);
        assertFalse(DeviceUtils.isThrottled());
        assertTrue(DeviceUtils.isThrottled());
        long twoSecondsAgo = System.currentTimeMillis() - 2000;
        // Two seconds back is still inside the window, and a blocked call leaves the stored time
        // unchanged; 3001 ms back is outside the window.
        last.setLong(null, twoSecondsAgo);
        assertTrue(DeviceUtils.isThrottled());
        assertEquals("a blocked call keeps the window", twoSecondsAgo, last.getLong(null));
        last.setLong(null, System.currentTimeMillis() - 3001);
        assertFalse(DeviceUtils.isThrottled());
        // Cleared so that the throttle does not carry over into later tests.
        last.setLong(null, 0L);

        // Without an ANDROID_ID, each call makes a new 16-character upper-case id; once one is
        // set, the id is its Encryptor value in upper case.
        String first = DeviceUtils.getDeviceId2(game);
        assertTrue(first.matches("[0-9A-Z]{16}"));
        assertNotEquals(first, DeviceUtils.getDeviceId2(game));
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(Encryptor.encrypt("a1b2c3").toUpperCase(), DeviceUtils.getDeviceId2(game));
    }

    @Test
    public void parseListReadsEachElementOfTheArray() {
        // Three elements: the first keeps a string that contains brace and comma characters, the
        // second ignores the unknown nested field c, and the third fails because a holds the
        // string q where an int is needed, which leaves null in its slot.
        List<Item> items = JsonUtils.parseList("[{\"a\":1,\"b\":\"x },{ y\"}, {\"a\":2,\"c\":{\"d\":[]}}, {\"a\":\"q\"}]", Item.class);
        assertEquals(3, items.size());
        assertEquals(1, items.get(0).a);
        assertEquals("values keep their spaces and brackets", "x },{ y", items.get(0).b);
        assertEquals(2, items.get(1).a);
        assertNull("an element that does not parse stays as null", items.get(2));
        assertTrue(JsonUtils.parseList("[]", Item.class).isEmpty());
        // An object instead of an array, or null, gives an empty list rather than an error.
        assertTrue(JsonUtils.parseList("{\"a\":1}", Item.class).isEmpty());
        assertTrue(JsonUtils.parseList(null, Item.class).isEmpty());

        assertEquals("null", JsonUtils.toJson(null));
        assertEquals("{\"a\":3,\"b\":\"z\"}", JsonUtils.toJson(JsonUtils.fromJson("{\"a\":3,\"b\":\"z\"}", Item.class)));
        assertNull(JsonUtils.fromJson("{\"a\":", Item.class));
        assertEquals("5", JsonUtils.getString2("{\"n\":5}", "n"));
        assertNull(JsonUtils.getString2("{\"n\":5}", "m"));
        // A missing key gives null from the string reader, and input that is not JSON gives 0 from
        // the int reader.
        assertEquals(0, JsonUtils.getInt2("not json", "n"));
    }

    @Test
    public void numbersRoundHalfUpOnTheExactValueAndCountInWan() {
        // The double 1.005 is stored just below 1.005, so half-up rounding to two places gives
        // 1.0; 2.45 as a BigDecimal is exact and rounds up to 2.5.
        assertEquals(1.0, NumberUtils.round(1.005, 2), 0);
        assertEquals(0.67, NumberUtils.divide2(2, 3, 2), 0);
        assertEquals("2.5", NumberUtils.scale(new java.math.BigDecimal("2.45"), 1).toString());
        // Small values print without an exponent, here 1.0E-5 with six decimals.
        assertEquals("0.000010", NumberUtils.toPlainString2(1.0E-5));
        assertEquals("1.50", NumberUtils.formatTwoDecimals(1.5f));
        // Below 10000 a number prints as it is; from 10000 it is shown in wan with one decimal, so
        // 11100 gives 1.1.
        assertEquals("9999", NumberUtils.formatWan(9999));
        assertEquals("1.0万", NumberUtils.formatWan(10000));
        assertEquals("1.1万", NumberUtils.formatWan(11100));
    }

    @Test
    public void fragmentStackHoldsTheScreensFragmentsUntilTheyGo() throws Exception {
        FragmentStack stack = FragmentStack.getInstance();
        Fragment a = new Fragment();
        Fragment b = new Fragment();
        Fragment c = new Fragment();
        assertNull(stack.peek());
        stack.push(a);
        assertNull(stack.getPrevious());
        stack.push(b);
        stack.push(c);
        assertSame(b, stack.getPrevious());
        assertSame(c, stack.peek());
        // getPrevious returns the fragment just below the top, which is a once b is removed from
        // the middle.
        stack.remove(b);
        assertSame(a, stack.getPrevious());
        // The stack is a shared singleton, and emptying it lets the login page's first fragment
        // land at index 0.
        stack.getFragments().clear();

        ActivityController<BSSDKShowActivity> show = openLoginPage();
        assertTrue(stack.getFragments().get(0) instanceof LoginParentFragment);
        // Destroying the activity takes its fragments off the stack.
        show.pause().stop().destroy();
        assertTrue(stack.getFragments().isEmpty());
    }

    @Test
    public void loggingOffSendsExceptionsToTheErrorReporter() {
        Exception e = new IllegalStateException("boom");
        try {
            Logger.error("on");
            Logger.logException(e);
            Logger.setEnabled(false);
            Logger.error("off");
            Logger.logException(e);
        } finally {
            // Re-enabled in finally so that logging stays on for other tests even if a call
            // throws.
            Logger.setEnabled(true);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.TAG);
        // Only two entries reach the tag: the message logged while enabled and one error entry
        // holding the same exception object; the message logged while disabled does not appear.
        assertEquals(2, logs.size());
        assertEquals("on", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertSame(e, logs.get(1).throwable);
    }
}
