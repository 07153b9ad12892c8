/*
 * Puts text on the system clipboard under the label "bssdk", through the activity BSSDK stored
 * last. Before any page has been opened that activity is null, and the call throws.
 */
package com.mirino.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mirino.sdk.BSSDK;

public class ClipboardUtils {

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) BSSDK.getInstance().getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("bssdk", text));
    }
}
