/*
 * Disables a TextView and shows a seconds countdown on it through an Android CountDownTimer, then
 * puts back its earlier text and enables it. start() saves the text and locks the button, each
 * tick rewrites the label, and the finish restores it, with the counting flag shared by all three.
 * A detach listener cancels the timer once the view leaves its window.
 */
package com.mirino.sdk.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Locks a send-code button while it counts down on the button, then restores it; stops when the
 * button leaves the window.
 */
public class CountDownButtonTimer {

    private final TextView button;
    private final CountDownTimer timer;
    private CharSequence originalText;
    private boolean counting;

    public CountDownButtonTimer(TextView button, long millisInFuture, long countDownInterval) {
        this.button = button;
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                counting = false;
                CountDownButtonTimer.this.button.setText(originalText);
                CountDownButtonTimer.this.button.setEnabled(true);
            }
        };
        // A screen that goes away takes its countdown with it.
        button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
            }
        });
    }

    public boolean isCounting() {
        return counting;
    }

    public void start() {
        // Only the first start of a run saves the text; a restart mid-countdown would otherwise
        // save the countdown label as the original.
        if (!counting) {
            originalText = button.getText();
        }
        counting = true;
        button.setEnabled(false);
        timer.start();
    }

    private void showSeconds(long millisUntilFinished) {
        // Rounds up, so 59001 ms left shows 60 and 1 ms shows 1; the string resource takes the
        // seconds as its one format argument.
        button.setText(button.getContext().getString(
                ResourceUtils.getStringId(button.getContext(), "bssdk_countdown_text"),
                String.valueOf((millisUntilFinished + 999) / 1000)));
    }
}
