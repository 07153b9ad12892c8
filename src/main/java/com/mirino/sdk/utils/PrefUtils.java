/*
 * Reads and writes strings and booleans in the private bssdk preferences file, opened afresh on
 * each call.
 */
package com.mirino.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirino.sdk.BSSDK;

/**
 * The SDK's SharedPreferences, opened on the game's activity.
 */
public class PrefUtils {

    /**
     * BSSDK must already hold an activity before any call here.
     */
    private static SharedPreferences prefs() {
        return BSSDK.getInstance().getActivity().getSharedPreferences("bssdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background; the new value is readable at once.
        prefs().edit().putString(key, value).apply();
    }

    public static Boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
