// Stands in for the payment channels (the Alipay and WeChat Pay apps), billing services that are not
// rebuilt here: every order comes back unpaid (the user cancelled) unless a test's own answerPaid
// call has named that order.
package com.mirino.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class PayChannel {

    public static final String EXTRA_PAY_RESULT = "pay_result";

    private static final Set<String> paidOrders = new HashSet<String>();

    /**
     * Where the channel's answer goes, as an activity result.
     */
    public interface OnResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * For tests only: the channel answers paid for this order, once (order numbers of stand-in
     * servers started in the same second can repeat).
     */
    public static synchronized void answerPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    private static synchronized boolean isPaid(String orderNo) {
        return paidOrders.remove(orderNo);
    }

    /**
     * Opens the channel for the order; the answer comes back on the main thread: RESULT_OK with
     * pay_result "success", or RESULT_CANCELED with "cancel".
     */
    public static void pay(Activity activity, final int requestCode, String channel, String orderNo,
                           String payData, final OnResultListener listener) {
        final Intent data = new Intent();
        final int resultCode;
        if (isPaid(orderNo)) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_PAY_RESULT, "success");
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data.putExtra(EXTRA_PAY_RESULT, "cancel");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
