/*
 * Sends the SDK's requests to the ADX server and hands each answer back on the main looper. post
 * encrypts the JSON into a {"data": ...} body, picks the endpoint from the ConfmeInterface held
 * here, and enqueues the resulting Call on one shared OkHttp client. setBaseUrl must run first;
 * without a base URL every Call answers -1 with "no server url". The singleton shares the client,
 * the main-looper handler and the base URL among all callers.
 */
package com.lannevel.adx.sdk.base;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.function.BiFunction;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reaches the ADX server at the base URL given at start. Requests run on OkHttp's threads;
 * answers are delivered on the main looper.
 */
public final class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Looper.getMainLooper works from any thread, so the class may first load anywhere.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because start sets it while enqueue reads it on whichever thread posts.
     */
    private volatile HttpUrl baseUrl;
    private final ConfmeInterface confme = new ConfmeInterface() {
        @Override
        public Call getSlsConfme(RequestBody body) {
            return new Call("confme/sls", body);
        }

        @Override
        public Call getSlsErrorReport(RequestBody body) {
            return new Call("confme/sls_error", body);
        }

        @Override
        public Call getAdSetting(RequestBody body) {
            return new Call("confme/ad_setting", body);
        }

        @Override
        public Call getAd(RequestBody body) {
            return new Call("confme/ad", body);
        }

        @Override
        public Call reportEvent(RequestBody body) {
            return new Call("confme/event", body);
        }
    };

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return instance;
    }

    /** The server's base URL, e.g. "http://127.0.0.1:8080/". */
    public void setBaseUrl(String url) {
        // The trailing slash matters, because resolving "confme/ad" against ".../api" replaces
        // "api" while ".../api/" keeps it. HttpUrl.get throws IllegalArgumentException on a URL it
        // cannot parse, and a null url throws before that.
        baseUrl = HttpUrl.get(url.endsWith("/") ? url : url + "/");
    }

    /** "confme" gives the {@link ConfmeInterface}; any other key null. */
    public Object getHttpInterface(String key) {
        return "confme".equals(key) ? confme : null;
    }

    /** Posts json, AesParser-encrypted as the body's "data", to the endpoint given (e.g. ConfmeInterface::getAd). */
    public void post(BiFunction<ConfmeInterface, RequestBody, Call> endpoint, JSONObject json, HttpCallback callback)
            throws JSONException {
        JSONObject body = new JSONObject();
        // AesParser.encrypt may throw IllegalStateException, for example when no key is set yet;
        // that reaches the caller and nothing is sent.
        body.put("data", AesParser.encrypt(json.toString()));
        endpoint.apply(confme, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toString()))
                .enqueue(callback);
    }

    /** One POST to a path under the base URL. */
    public final class Call {
        private final String path;
        private final RequestBody body;

        Call(String path, RequestBody body) {
            this.path = path;
            this.body = body;
        }

        public void enqueue(final HttpCallback callback) {
            // This local failure is posted too, so callers never get an answer inside enqueue.
            if (baseUrl == null) {
                deliver(callback, -1, "no server url", null);
                return;
            }
            Request request = new Request.Builder().url(baseUrl.resolve(path)).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // OkHttp calls this on its own thread when no response arrives. getMessage may
                    // be null, and String.valueOf then gives "null".
                    deliver(callback, -1, String.valueOf(e.getMessage()), null);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    try {
                        // The body is read here on OkHttp's thread, since string() does blocking
                        // I/O that Android forbids on the main thread.
                        String text = response.body() == null ? "" : response.body().string();
                        // isSuccessful means a 2xx status. For any other status, the body text
                        // becomes the error message and the status becomes the code.
                        if (response.isSuccessful()) {
                            deliver(callback, response.code(), null, text);
                        } else {
                            deliver(callback, response.code(), text, null);
                        }
                    } finally {
                        // Closing in finally releases the connection even when reading the body
                        // throws.
                        response.close();
                    }
                }
            });
        }

        /**
         * A 2xx answer with no body still counts as success, with data "", because only a null
         * data chooses OnFailed.
         */
        private void deliver(final HttpCallback callback, final int code, final String error, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With a null callback the answer is dropped without notice.
                    if (callback == null) {
                        return;
                    }
                    if (data != null) {
                        callback.OnSucceed(data);
                    } else {
                        callback.OnFailed(code, error);
                    }
                }
            });
        }
    }
}
