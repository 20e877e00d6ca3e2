package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While an ad is on screen, keeps a soft keyboard left open by the app from covering it: from
 * startCheckKeyboardStatus until stopCheckKeyboardStatus, the current activity's keyboard is
 * hidden every CHECK_INTERVAL_MS on the main thread.
 */
public final class SoftKeyboardUtil {
    private static final long CHECK_INTERVAL_MS = 500;
    private static final SoftKeyboardUtil instance = new SoftKeyboardUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            hideKeyboard(UnionActivityUtils.getInstance().getCurrentActivity());
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        return instance;
    }

    public void startCheckKeyboardStatus() {
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }

    private static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
