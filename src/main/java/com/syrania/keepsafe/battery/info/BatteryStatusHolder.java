package com.syrania.keepsafe.battery.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.syrania.keepsafe.SafeApp;

/**
 * Description: Holds the most newest battery status.
 */
public final class BatteryStatusHolder {
    /**
     * Created eagerly when the class loads, so SafeApp's context must already be available.
     */
    private static BatteryStatusHolder instance = new BatteryStatusHolder();

    private Context context;
    private Intent batteryIntent;

    private BatteryStatusHolder() {
        context = SafeApp.getContext();
        // A null receiver only returns the sticky battery intent; nothing is registered, so it
        // goes stale unless setBatteryIntent is called.
        batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    /**
     * Gets the instance of this holder.
     *
     * @return This unique instance.
     */
    public static BatteryStatusHolder getInstance() {
        return instance;
    }


    /**
     * Updates the battery intent of this battery status.
     *
     * @param intent System battery info intent.
     */
    public final void setBatteryIntent(Intent intent) {
        this.batteryIntent = intent;
    }


    /**
     * Gets the battery plugged status.
     *
     * @return 1 if the charging plug type is adapter, 2 if it is usb.
     */
    public final int getPlugged() {
        // A missing plugged extra reads as AC, which gives the faster rate in
        // BatteryTimeEstimator.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * Gets the level of current battery.
     *
     * @return The level extra of the battery intent.
     */
    public final int getLevel() {
        // A missing level extra reads as 0.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    public final int getScale() {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    }
}
