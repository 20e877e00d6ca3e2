package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {
    /** Where the current WeChat login or share was started from; sent with the WeChat status event. */
    public static String mWXFrom = "";
}
