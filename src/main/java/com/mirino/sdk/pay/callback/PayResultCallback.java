package com.mirino.sdk.pay.callback;

import android.app.Activity;

/**
 * The payment channel's answer for one order, as routed by
 * {@link com.mirino.sdk.pay.ActivityResultHandler}: one of onSuccess, onFailure or onCancel, then
 * onFinish.
 */
public interface PayResultCallback<T> {

    /**
     * Paid; {@code result} is the order number.
     */
    void onSuccess(Activity activity, T result);

    void onFailure(Activity activity, int errCode, String errMsg);

    /**
     * Not paid: the user left the channel without paying.
     */
    void onCancel(Activity activity);

    void onFinish(Activity activity);
}
