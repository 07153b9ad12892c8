package com.mirino.sdk.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer of an HttpRequest, on the main thread. T is the type the server's JSON is read into.
 */
public abstract class ResponseCallback<T> {

    private final Type type =
            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public Type getType() {
        return type;
    }

    /**
     * Before the request is sent.
     */
    public void onStart() {
    }

    /**
     * When the request has ended, before onSuccess or onError.
     */
    public void onFinish() {
    }

    public abstract void onSuccess(T response);

    public void onError(Exception e) {
    }
}
