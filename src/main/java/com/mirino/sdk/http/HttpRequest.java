/*
 * Builder for one call to the SDK's server, using a single OkHttp client that all calls share. A
 * caller sets url, optional form params (which make the request a POST), optional query params and
 * an optional timeout. It then runs execute, either asynchronously with a ResponseCallback or
 * synchronously for the raw body. The asynchronous path calls onStart on the calling thread and
 * parses the body into the callback's type with JsonUtils. It then posts onFinish and after it
 * onSuccess or onError to the main thread. An interceptor on the client can send every call to the
 * origin given in the bssdk.server system property.
 */
package com.mirino.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.utils.JsonUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the SDK's server: url, then form params (POST) or query params (GET), then
 * execute. When the system property bssdk.server is set (for example http://127.0.0.1:8080),
 * every request goes to that origin with its own path and query.
 */
public class HttpRequest {

    /**
     * The interceptor changes only the scheme, host and port and keeps path and query. For
     * example, an https request on port 443 with the property set to a local http origin on 8080
     * leaves as http to that host on port 8080 with the same path and query. The property is read
     * on every request, so it can be changed at runtime.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String server = System.getProperty("bssdk.server");
                    if (server == null || server.isEmpty()) {
                        return chain.proceed(request);
                    }
                    HttpUrl origin = HttpUrl.get(server);
                    HttpUrl url = request.url().newBuilder()
                            .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            })
            .build();

    /**
     * OkHttp runs its callbacks on its own worker threads; posting through this handler moves
     * every result onto the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private Map<String, String> params;
    private Map<String, String> query;
    private long timeoutMillis;

    /**
     * A new request; every request shares one client.
     */
    public static HttpRequest getInstance() {
        // Returns a new builder on every call, so settings from one request never carry over to
        // the next.
        return new HttpRequest();
    }

    /**
     * The client that every SDK request goes through, bssdk.server setting included.
     */
    public static OkHttpClient client() {
        return CLIENT;
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest query(Map<String, String> query) {
        this.query = query;
        return this;
    }

    public HttpRequest timeout(long millis) {
        this.timeoutMillis = millis;
        return this;
    }

    /**
     * Sends the request and hands the parsed answer to the callback on the main thread.
     */
    public <T> void execute(final ResponseCallback<T> callback) {
        // This runs on the caller's thread before the call is queued, and ActivityHttpCallback
        // shows its dialog here, so execute must be called from the UI thread.
        callback.onStart();
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread for any HTTP status; a non-2xx answer
                // is parsed like any other.
                final String body = response.body().string();
                response.close();
                final T result = JsonUtils.fromJson(body, callback.getType());
                // When JsonUtils yields null, the callback gets onError with an IOException that
                // carries the raw body, not onSuccess(null).
                if (result == null) {
                    deliverError(callback, new IOException("unreadable answer: " + body));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFinish comes first so that ActivityHttpCallback's dialog is closed
                        // before onSuccess runs.
                        callback.onFinish();
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Sends the request on the calling thread and returns the answer's body.
     */
    public String execute() throws IOException {
        // This blocks the calling thread, so it can't run on Android's main thread.
        // try-with-resources closes the response after the body has been read.
        try (Response response = newCall().execute()) {
            return response.body().string();
        }
    }

    private static <T> void deliverError(final ResponseCallback<T> callback, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
                callback.onError(e);
            }
        });
    }

    private Call newCall() {
        // url must have been set to a well-formed http or https address, or HttpUrl.get throws
        // before anything is sent.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        // Any non-null params map, even an empty one, makes the request a POST. Entries with null
        // values are left out of the form, not sent as empty.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            request.post(form.build());
        }
        OkHttpClient client = CLIENT;
        // newBuilder shares CLIENT's connection pool and interceptor. A timeout of zero or less
        // keeps the shared client, which has no call timeout.
        if (timeoutMillis > 0) {
            client = CLIENT.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request.build());
    }
}
