package com.syrania.keepsafe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralnevo.update.UpdateAgent;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.battery.manager.BatteryManagerRegistry;
import com.syrania.keepsafe.lock.ActivityTracker;

/**
 * The application: holds the running instance for static callers and starts the battery monitor,
 * the ad back end's fetch and the updater's setup.
 */
public class SafeApp extends Application {

    private static SafeApp instance;

    public static SafeApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityTracker.getInstance().onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityTracker.getInstance().onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.getInstance().onActivityDestroyed(activity);
            }
        });
        UpdateAgent.init(this, "YOUR_UPDATE_APP_KEY", "gp", false);
        BatteryManagerRegistry.getManager("battery_monitor_mgr");
        AdManager.getInstance().init();
        AdConfig.getInstance().fetchConfig();
    }
}
