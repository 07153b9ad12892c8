/*
 * Checked exception that BSSDK.logout throws when it is given a null activity.
 */
package com.mirino.sdk.exception;

public class BSLackActivityException extends Exception {

    public BSLackActivityException() {
        super("activity is null");
    }
}
