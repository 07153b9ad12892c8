/*
 * Generic envelope for the server's answer. isSuccess holds only for code 1, so a code of 0 or 2
 * counts as failure, and message is the text shown to the user.
 */
package com.mirino.sdk.openbean;

/**
 * The server's answer: {"code":1,"message":"…","result":…}; code 1 is success.
 */
public class BaseResponse<T> {

    public int code;
    public String message;
    public T result;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return result;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
