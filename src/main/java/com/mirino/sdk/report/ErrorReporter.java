package com.mirino.sdk.report;

import android.util.Log;

import com.mirino.sdk.utils.Logger;

/**
 * Reports an error with its stack trace to the log under the SDK's tag.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e(Logger.TAG, "error report", throwable);
    }
}
