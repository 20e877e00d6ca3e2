package org.cocos2dx.javascript.box.boxtracker;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;

/** The box tracker's event entry: hands each event on to the SDK's one event path. */
public class MultiProcessBoxTracker {
    public static void onEvent(String event, HashMap<String, String> params) {
        ReportHandler.onEvent(event, params);
    }
}
