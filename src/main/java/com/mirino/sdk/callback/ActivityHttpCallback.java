/*
 * Callback base that shows a loading dialog that can't be cancelled while a request runs. onStart
 * shows the dialog, and onFinish closes it before HttpRequest hands over the result.
 */
package com.mirino.sdk.callback;

import android.app.Activity;
import android.app.Dialog;

import com.mirino.sdk.utils.ResourceUtils;

/**
 * A ResponseCallback that shows the loading dialog over the activity while the request runs.
 */
public abstract class ActivityHttpCallback<T> extends ResponseCallback<T> {

    private final Activity activity;
    private Dialog loadingDialog;

    public ActivityHttpCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // If the activity is missing or finishing, no dialog is made, and onFinish's null check
        // then skips the dismiss.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
        loadingDialog.setContentView(ResourceUtils.getLayoutId(activity, "bssdk_dialog_loading"));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
