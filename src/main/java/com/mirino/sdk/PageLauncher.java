/*
 * Declares how the SDK opens each of its screens from a host Activity, with string key-value data
 * for each screen. Only the pay call requires a HashMap rather than any Map.
 */
package com.mirino.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public interface PageLauncher {

    void openPage(Activity activity, Map<String, String> data);

    void openLoginPage(Activity activity, Map<String, String> data);

    void openRegisterPage(Activity activity, Map<String, String> data);

    void openBindPage(Activity activity, Map<String, String> data);

    void openPayPage(Activity activity, HashMap<String, String> data);

    void openCheckPage(Activity activity, Map<String, String> data);

    void openExitPage(Activity activity, Map<String, String> data);
}
