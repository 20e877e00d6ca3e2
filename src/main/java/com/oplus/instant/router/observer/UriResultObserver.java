/*
 * Waits for a change on one content URI, then reads that URI's result through ResultExtractor,
 * hands it with the stored params to the callback and unregisters itself. All instances share one
 * static HandlerThread and Handler, created lazily under the lock and rebuilt if the thread has
 * died, so change notifications run on that background looper rather than on the caller's thread.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.ResultExtractor;

import java.util.Map;

/**
 * Observe a URI and pass its result to the callback once it changes.<p/>
 * Notifications are delivered on the shared "instant_callback" handler thread.
 *
 */
public class UriResultObserver extends ContentObserver {

    private static final Object lock = new Object();

    private static HandlerThread handlerThread = null;

    private static Handler handler = null;

    private Context context;

    private Map<String, Object> params;

    private Callback callback;

    private Uri uri;

    public UriResultObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    protected static Handler obtainHandler() {
        synchronized (lock) {
            // A thread that has quit cannot be restarted, so a dead one is replaced with a fresh
            // thread and Handler.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                // getLooper() can return null if the thread did not start; the no-argument Handler
                // then binds to the calling thread's looper instead.
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Without a target URI no match is possible, so the observer removes itself without
        // calling back.
        if (uri != null) {
            onChange(selfChange, uri);
        } else {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Notifications for any other URI are ignored; after a match the observer unregisters, so
        // the callback fires at most once while a context is set.
        if (this.uri != null && this.uri.equals(uri)) {
            if (context != null) {
                if (callback != null) {
                    callback.onResponse(params, ResultExtractor.extract(context, uri));
                }
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
