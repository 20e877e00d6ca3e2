package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the tip views laid over an ad's screen (the "click" tip and the full-screen countdown
 * tip), found by tag in the current activity's window, once they have no more use.
 */
public final class ViewUtils {
    public static final String TAG_CLICK_VIEW_TIPS = "union_click_view_tips";
    public static final String TAG_FULL_COUNTDOWN_VIEW_TIPS = "union_full_countdown_view_tips";

    private ViewUtils() {
    }

    public static void removeClickViewTips() {
        removeByTag(TAG_CLICK_VIEW_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeByTag(TAG_FULL_COUNTDOWN_VIEW_TIPS);
    }

    private static void removeByTag(final String tag) {
        final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view;
                while ((view = activity.getWindow().getDecorView().findViewWithTag(tag)) != null
                        && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }
}
