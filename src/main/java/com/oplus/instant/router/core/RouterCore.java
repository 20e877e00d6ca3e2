package com.oplus.instant.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.UriResultObserver;
import com.oplus.instant.router.url.UrlCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The router's core: starts the instant platform with a request's launch URL and, when the
 * request has a callback, waits for the platform's result.
 * <p/>
 * The launch URL holds the address, the parameters and statistics, "from", "preload"=1 for a
 * preload, and "result": the URI under which the platform's content provider (authority
 * {@link #RESULT_AUTHORITY}) writes the result and notifies a change.
 */
public class RouterCore {

    public static final String RESULT_AUTHORITY = "com.oplus.instant.result";

    /**
     * Requests: opens the instant app.
     */
    public static void request(Context context, String from, Map<String, String> address,
            Map<String, String> params, Map<String, String> stat, Map<String, String> extras,
            Callback callback) {
        launch(context, false, from, address, params, stat, extras, callback);
    }

    /**
     * Preloads the instant app without opening it.
     */
    public static void preload(Context context, String from, Map<String, String> address,
            Map<String, String> params, Map<String, String> stat, Map<String, String> extras,
            Callback callback) {
        launch(context, true, from, address, params, stat, extras, callback);
    }

    private static void launch(Context context, boolean preload, String from,
            Map<String, String> address, Map<String, String> params, Map<String, String> stat,
            Map<String, String> extras, Callback callback) {
        Map<String, Object> values = new HashMap<>();
        values.putAll(address);
        values.putAll(params);
        values.putAll(stat);
        if (from != null) {
            values.put("from", from);
        }
        if (preload) {
            values.put("preload", "1");
        }
        if (callback != null) {
            Uri result = Uri.parse("content://" + RESULT_AUTHORITY + "/result/" + UUID.randomUUID());
            values.put("result", result.toString());
            Context appContext = context.getApplicationContext();
            appContext.getContentResolver().registerContentObserver(result, false,
                    new UriResultObserver(appContext, values, callback, result));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlCodec.buildUrl(values)));
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
