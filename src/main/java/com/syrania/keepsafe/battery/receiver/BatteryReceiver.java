package com.syrania.keepsafe.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrania.keepsafe.battery.info.BatteryStatusHolder;
import com.syrania.keepsafe.battery.model.BatteryInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the battery, power and screen broadcasts and hands them to the listeners registered for
 * each type (a BatteryReceiverInfo's listener of that type).
 */
public class BatteryReceiver extends BroadcastReceiver {
    public static final int TYPE_BATTERY_STATE = 0;
    public static final int TYPE_POWER_CONNECTION = 1;
    public static final int TYPE_CHARGE_SCREEN = 2;
    public static final int TYPE_POWER_EVENT = 3;

    private final List<Object> batteryStateListeners = new CopyOnWriteArrayList<>();
    private final List<Object> powerConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<Object> chargeScreenCallbacks = new CopyOnWriteArrayList<>();
    private final List<Object> powerEventListeners = new CopyOnWriteArrayList<>();

    /**
     * The actions this receiver handles; they can only be registered at run time.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        return filter;
    }

    public void addBatteryStateListener(Object listener) {
        batteryStateListeners.add(listener);
    }

    public void removeBatteryStateListener(Object listener) {
        batteryStateListeners.remove(listener);
    }

    public void addPowerConnectionListener(Object listener) {
        powerConnectionListeners.add(listener);
    }

    public void removePowerConnectionListener(Object listener) {
        powerConnectionListeners.remove(listener);
    }

    public void addChargeScreenCallback(Object callback) {
        chargeScreenCallbacks.add(callback);
    }

    public void removeChargeScreenCallback(Object callback) {
        chargeScreenCallbacks.remove(callback);
    }

    public void addPowerEventListener(Object listener) {
        powerEventListeners.add(listener);
    }

    public void removePowerEventListener(Object listener) {
        powerEventListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            BatteryStatusHolder.getInstance().setBatteryIntent(intent);
            BatteryInfo info = new BatteryInfo(intent);
            for (Object listener : batteryStateListeners) {
                ((BatteryStateListener) listener).onBatteryChanged(info);
            }
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            BatteryInfo info = new BatteryInfo(intent);
            for (Object listener : batteryStateListeners) {
                ((BatteryStateListener) listener).onBatteryLow(info);
            }
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            BatteryInfo info = new BatteryInfo(intent);
            for (Object listener : batteryStateListeners) {
                ((BatteryStateListener) listener).onBatteryOkay(info);
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            for (Object listener : powerListeners()) {
                ((PowerEventListener) listener).onPowerConnected();
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            for (Object listener : powerListeners()) {
                ((PowerEventListener) listener).onPowerDisconnected();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            for (Object callback : chargeScreenCallbacks) {
                ((ChargeScreenCallback) callback).onScreenOn();
            }
        }
    }

    private List<Object> powerListeners() {
        List<Object> listeners = new CopyOnWriteArrayList<>(powerConnectionListeners);
        listeners.addAll(powerEventListeners);
        return listeners;
    }
}
