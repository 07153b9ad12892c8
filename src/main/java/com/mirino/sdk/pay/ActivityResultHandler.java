package com.mirino.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.mirino.sdk.pay.callback.PayResultCallback;
import com.mirino.stubs.PayChannel;

/**
 * Hands an order to its payment channel and routes the channel's answer to the caller's callback.
 * The channel answers as an activity result for {@link #REQUEST_PAY}; it reaches {@link #handle}
 * either from the channel directly or from the host Activity's onActivityResult.
 */
public class ActivityResultHandler {

    public static final int REQUEST_PAY = 1110;

    private static PayResultCallback<String> callback;
    private static String orderNo;

    /**
     * @param channel  "Alipay" or "Wechat" (the pay type's class_name)
     * @param payData  the order's payData, as the channel takes it
     * @param recharge true for a balance recharge (user centre), false for a game order
     * @param orderNo  the order number, passed to onSuccess
     */
    public static void pay(final Activity activity, String channel, String payData, boolean recharge,
                           String orderNo, PayResultCallback<String> callback) {
        ActivityResultHandler.callback = callback;
        ActivityResultHandler.orderNo = orderNo;
        PayChannel.pay(activity, REQUEST_PAY, channel, orderNo, payData, new PayChannel.OnResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                handle(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * Routes a channel answer to the waiting callback once; other request codes are left alone.
     * RESULT_OK with pay_result "success" is paid, "cancel" (or RESULT_CANCELED) is not paid, and
     * anything else is a failure.
     */
    public static void handle(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || callback == null) {
            return;
        }
        PayResultCallback<String> current = callback;
        callback = null;
        String result = data == null ? null : data.getStringExtra(PayChannel.EXTRA_PAY_RESULT);
        if (resultCode == Activity.RESULT_OK && "success".equals(result)) {
            current.onSuccess(activity, orderNo);
        } else if (resultCode == Activity.RESULT_CANCELED || "cancel".equals(result)) {
            current.onCancel(activity);
        } else {
            current.onFailure(activity, resultCode, "支付失败");
        }
        current.onFinish(activity);
    }
}
