/*
 * Inflates the bssdk_toast_custom layout, puts the message in its tv_toast_custom text, and shows
 * it as a short toast.
 */
package com.mirino.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a message in the SDK's own toast layout.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        // No parent is given because the toast owns the view, so layout params from the root are
        // not applied.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_toast_custom"), null);
        ((TextView) view.findViewById(ResourceUtils.getId(context, "tv_toast_custom"))).setText(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
