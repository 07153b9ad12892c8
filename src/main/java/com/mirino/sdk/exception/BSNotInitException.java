/*
 * Checked exception that BSSDK.logout throws before any open method has stored an activity.
 */
package com.mirino.sdk.exception;

public class BSNotInitException extends Exception {

    public BSNotInitException() {
        super("BSSDK has not been opened");
    }
}
