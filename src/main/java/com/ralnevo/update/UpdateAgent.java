package com.ralnevo.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mobstat.StatService;

/**
 * The updater's setup: the application context, its own preferences, the app key, the channel and
 * the test mode. The app calls init before anything else reads them.
 */
public final class UpdateAgent {
    private static Context context;
    private static String appKey;
    private static String channel;
    private static boolean testMode;

    public static void init(Context appContext, String key, String appChannel, boolean test) {
        context = appContext.getApplicationContext();
        appKey = key;
        channel = appChannel;
        testMode = test;
    }

    public static Context getContext() {
        return context;
    }

    public static SharedPreferences getPrefs() {
        return context.getSharedPreferences("ralnevo_update", Context.MODE_PRIVATE);
    }

    /**
     * The updater's statistics, handed to the app's statistics service.
     */
    public static void notifyEvent(String event, String label) {
        StatService.onEvent(context, event, label);
    }

    public static boolean getTestMode() {
        return testMode;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppKey() {
        return appKey;
    }
}
