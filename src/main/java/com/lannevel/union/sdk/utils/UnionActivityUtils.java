/*
 * Tracks, through the activity lifecycle callbacks, the last activity created or resumed, and the
 * last one whose class name starts with none of the AD_PACKAGES prefixes. setCurrent updates both
 * references on create and resume. onActivityDestroyed clears a reference only while it still
 * points at the destroyed activity. Both start empty and only these callbacks fill them, so the
 * getters return null until register has run and an activity has been created or resumed.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front and the last one in front that is not an ad network's own screen
 * (the one an ad SDK is handed to show over). The SDK's start calls register(Application) once.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    /** Packages of the ad networks' own activities (reward players, landing pages). */
    private static final String[] AD_PACKAGES = {
            "com.bytedance.sdk.openadsdk.", "com.qq.e.", "com.kwad.", "com.baidu.mobads.",
            "com.sigmob.", "com.noah.", "com.heytap.msp.", "com.lannevel.adx."};
    private static final UnionActivityUtils instance = new UnionActivityUtils();

    /**
     * Weak references let a finished activity be collected even if no destroy event cleared it.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAdActivity = new WeakReference<>(null);
    /**
     * Calling register again with the same Application adds nothing, so the callbacks never run
     * twice for one event. A different Application is registered as well and becomes the one
     * remembered.
     */
    private Application registeredOn;

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public synchronized void register(Application application) {
        if (registeredOn != application) {
            application.registerActivityLifecycleCallbacks(this);
            registeredOn = application;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAdActivity.get();
    }

    /**
     * Checks the runtime class name by prefix, so an activity class declared outside these
     * packages never counts as an ad activity.
     */
    static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void setCurrent(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // An ad activity updates only currentActivity, so currentNotAdActivity keeps the app
        // screen that lies beneath it.
        if (!isAdActivity(activity)) {
            currentNotAdActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume sets it too, so going back to an older activity makes it current again.
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying a background activity leaves the front one in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (currentNotAdActivity.get() == activity) {
            currentNotAdActivity = new WeakReference<>(null);
        }
    }
}
