/*
 * Inflates bssdk_popup_custom into a full-window focusable PopupWindow and fills its
 * tv_popup_custom text when shown.
 */
package com.mirino.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirino.sdk.utils.ResourceUtils;

/**
 * A rules text shown over the whole window; a tap anywhere, or back, closes it.
 * TYPE_PAY shows the SDK's own voucher rules, TYPE_CENTER the text given to show().
 */
public class TipPopup extends PopupWindow {

    public static final int TYPE_PAY = 1;
    public static final int TYPE_CENTER = 2;

    private final Context context;
    private final int type;
    private final TextView textView;

    public TipPopup(Context context, int type) {
        // The last argument makes the popup focusable, which lets the back key dismiss it.
        super(LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "bssdk_popup_custom"), null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.type = type;
        View root = getContentView();
        textView = root.findViewById(ResourceUtils.getId(context, "tv_popup_custom"));
        // The click listener sits on the root that fills the window, so a tap anywhere closes the
        // popup.
        root.findViewById(ResourceUtils.getId(context, "rl_popup_custom_root")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View anchor, String text) {
        // For TYPE_PAY the text argument is ignored and the voucher rules string resource is
        // shown.
        if (type == TYPE_PAY) {
            textView.setText(ResourceUtils.getStringId(context, "bssdk_widget_voucher_rules"));
        } else {
            textView.setText(text);
        }
        // The anchor only supplies the window to show in; the popup is centred with no offset.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
