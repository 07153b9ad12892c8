package com.mirino.sdk.utils;

import android.util.Log;

import com.mirino.sdk.report.ErrorReporter;

/**
 * Thin wrapper over android.util.Log. Every method is gated by one static switch shared by all
 * callers.
 */
public class Logger {

	public static String TAG = "BSSDK";
	/**
	 * Logging is on until setEnabled(false) turns it off for every caller.
	 */
	private static boolean enabled = true;

	/**
	 * Public, but it always throws, so no instance can exist.
	 */
	public Logger() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static void setEnabled(final boolean isEnabled) {
		enabled = isEnabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static void verbose(String message) {
		if (enabled){
			Log.v(TAG, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void verbose(String tag, String message) {
		if (enabled){
			Log.v(tag, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static void info(String message) {
		if (enabled){
			Log.i(TAG, message);
		}
	}
	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */

	public static void info(String tag, String message) {
		if (enabled){
			Log.i(tag, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void debug(String tag, String message) {
		if (enabled){
			Log.d(tag, message);
		}
	}

	/**
	 * Send an {@link android.util.Log#ERROR} log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static void error(String message) {
		if (enabled){
			Log.e(TAG, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#ERROR} log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void error(String tag, String message) {
		if (enabled){
			Log.e(tag, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param exception
	 *            The exception to log
	 */
	public static void warn(String tag, Throwable exception) {
		if (enabled){
			// The caller's tag is used as the tag, and TAG ("BSSDK") becomes the message text.
			Log.w(tag, TAG, exception);
		}
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void warn(String tag, String message) {
		if (enabled){
			Log.w(tag, message);
		}
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message and log the exception.
	 *
	 * @param tag
	 *            Debug info
	 * @param message
	 *            The info you would like logged.
	 * @param exception
	 *            An exception to log
	 */
	public static void warn(String tag, String message, Throwable exception) {
		if (enabled){
			Log.w(tag, message, exception);
		}
	}

	/**
	 * Send a {@link android.util.Log#ERROR} log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The info you would like logged.
	 * @param throwable
	 *            An exception to log
	 */
	public static void error(String tag, String message, Throwable throwable) {
		if (enabled){
			Log.e(tag, message, throwable);
		}
	}

	/**
	 * Prints the stack trace when logging is on and e is set,
	 * otherwise hands e to {@link ErrorReporter}.
	 */
	public static void logException(final Exception e){
		// Reporting happens only when logging is off or e is null. With logging on, the trace is
		// printed and nothing is reported. A null e always goes to ErrorReporter.
		if (enabled && e != null) {
			e.printStackTrace();
		}else {
			ErrorReporter.getInstance().report(e);
		}
	}

	/**
	 * Prints the stack trace when logging is on and e is set,
	 * otherwise hands e to {@link ErrorReporter}.
	 */
	public static void logException(final Throwable e){
		// Same rule as for Exception: a null e, or logging off, sends e to ErrorReporter.
		if (enabled && e != null) {
			e.printStackTrace();
		}else {
			ErrorReporter.getInstance().report(e);
		}
	}


}
