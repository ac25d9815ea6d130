/*
 * Links the battery broadcast receiver to the charge screen. On construction it registers a
 * BatteryReceiver and adds itself as that receiver's power-connection listener and charge-screen
 * callback. It forwards listener add and remove requests from UI code to the receiver by type.
 * Power connected launches the charge screen and sets a static flag, screen-on relaunches it while
 * the flag is set, and power disconnected clears it. Level, percent and remaining-time values come
 * from the shared BatteryStatusHolder.
 */
package com.syrania.keepsafe.battery.manager;

import android.content.Context;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity;
import com.syrania.keepsafe.battery.info.BatteryStatusHolder;
import com.syrania.keepsafe.battery.info.BatteryTimeEstimator;
import com.syrania.keepsafe.battery.model.BatteryInfo;
import com.syrania.keepsafe.battery.model.BatteryRange;
import com.syrania.keepsafe.battery.model.BatteryReceiverInfo;
import com.syrania.keepsafe.battery.receiver.BatteryReceiver;
import com.syrania.keepsafe.battery.receiver.BatteryStateListener;
import com.syrania.keepsafe.battery.receiver.ChargeScreenCallback;
import com.syrania.keepsafe.battery.receiver.PowerEventListener;

public class BatteryMonitorManager implements BatteryManager,
        BatteryStateListener, ChargeScreenCallback, PowerEventListener {
    //*****: Fields declaration

    private static final String TAG = BatteryMonitorManager.class.getSimpleName();

    private static String[] packageNames = {
            SafeApp.getContext().getPackageName(),
    };


    private BatteryStatusHolder batteryStatus;

    private Context context = SafeApp.getContext();
    /**
     * Static, so ChargingViewFragment can read it without an instance. It tracks power connection
     * rather than whether the activity is visible.
     */
    private static boolean chargeScreenShown = false;

    private BatteryReceiver receiver;


    /**
     * Package-private, so within the shown code only BatteryManagerRegistry creates it. The
     * receiver is registered on the application context as soon as the manager exists.
     */
    BatteryMonitorManager() {
        batteryStatus = BatteryStatusHolder.getInstance();
        receiver = new BatteryReceiver();
        receiver.addPowerConnectionListener(this);
        receiver.addChargeScreenCallback(this);
        context.registerReceiver(receiver, BatteryReceiver.createIntentFilter());
    }

    /**
     * Adds info's receiver to the receiver list that matches info's type. A null info or an
     * unmatched type is ignored.
     */
    public final void dispatchStartEvent(BatteryReceiverInfo info) {
        if (info != null) {
            if (BatteryReceiver.TYPE_BATTERY_STATE == info.getType()) {
                receiver.addBatteryStateListener(info.getReceiver());
            } else if (BatteryReceiver.TYPE_POWER_CONNECTION == info.getType()) {
                receiver.addPowerConnectionListener(info.getReceiver());
            } else if (BatteryReceiver.TYPE_CHARGE_SCREEN == info.getType()) {
                receiver.addChargeScreenCallback(info.getReceiver());
            } else if (BatteryReceiver.TYPE_POWER_EVENT == info.getType()) {
                receiver.addPowerEventListener(info.getReceiver());
            }
        }
    }


    /**
     * Mirrors dispatchStartEvent: removes info's receiver from the list that matches its type, and
     * ignores null or an unmatched type.
     */
    public final void dispatchEndEvent(BatteryReceiverInfo info) {
        if (info != null) {
            if (BatteryReceiver.TYPE_BATTERY_STATE == info.getType()) {
                receiver.removeBatteryStateListener(info.getReceiver());
            } else if (BatteryReceiver.TYPE_POWER_CONNECTION == info.getType()) {
                receiver.removePowerConnectionListener(info.getReceiver());
            } else if (BatteryReceiver.TYPE_CHARGE_SCREEN == info.getType()) {
                receiver.removeChargeScreenCallback(info.getReceiver());
            } else if (BatteryReceiver.TYPE_POWER_EVENT == info.getType()) {
                receiver.removePowerEventListener(info.getReceiver());
            }
        }
    }


    /**
     * Gets the battery level.
     *
     * @return The level reported by the latest battery intent.
     */
    public final int getLevel() {
        return batteryStatus.getLevel();
    }

    /**
     * Packs the estimate into a BatteryRange with hours in the min field and minutes in the max
     * field. The plug type from the latest intent chooses the divisor.
     */
    public final BatteryRange getRemainTime() {
        Integer[] hoursAndMinute = BatteryTimeEstimator.estimateRemainTime(
                batteryStatus.getPlugged(),
                getPercent());
        BatteryRange range = new BatteryRange();
        range.setMinLevel(hoursAndMinute[0]);
        range.setMaxLevel(hoursAndMinute[1]);

        return range;
    }

    /**
     * Gets the percent level of current battery.
     *
     * @return An percent level ranging from 0 to 100.
     */
    public final int getPercent() {
        // Float division keeps fractions until the final cast. For example, level 50 with scale
        // 200 gives 25. With scale 0, a positive level gives Integer.MAX_VALUE and level 0 gives
        // NaN, which casts to 0.
        float tmplevel = batteryStatus.getLevel();
        float tmpscale = batteryStatus.getScale();

        return (int) (tmplevel / tmpscale * 100f);
    }

    @Override
    public void onBatteryChanged(BatteryInfo info) {

    }

    @Override
    public void onBatteryLow(BatteryInfo info) {

    }

    @Override
    public void onBatteryOkay(BatteryInfo info) {

    }

    @Override
    public final void onPowerConnected() {
        // The launch is delayed by 500 ms, so the flag set next is already true when the charging
        // page first reads it.
        ChargeScreenActivity.startChargeScreen(context);
        chargeScreenShown = true;
    }

    @Override
    public final void onPowerDisconnected() {
        // Only clears the flag. An open charge screen stays, and its next battery update stops the
        // animations.
        chargeScreenShown = false;
    }


    @Override
    public final void onScreenOn() {
        // Re-shows the charge screen on screen-on only while power is still connected.
        if (chargeScreenShown)
            ChargeScreenActivity.startChargeScreen(context);
    }


    /**
     * Tells the charge screen is showing or not.
     *
     * @return True if the charge screen showing is showing, otherwise false.
     */
    public static boolean isChargeScreenShown() {
        // Reports the power-connection flag, so it stays true from connect to disconnect whether
        // or not the activity is showing.
        return chargeScreenShown;
    }


}
