package com.syrania.keepsafe.battery.info;

import android.os.BatteryManager;
import android.os.Build;

/**
 * Description: Estimates the remain power time of a specific phone.
 */
public final class BatteryTimeEstimator {

    /**
     * Estimates the remain time of this battery capacity.
     *
     * @param plugStatus Indicates whether this phone is plugged or not currently.
     * @param percent    The percent of current battery.
     * @return The hours as the first element in array and minute as the second element.
     */
    public static Integer[] estimateRemainTime(int plugStatus, int percent) {
        // Example: percent 40, capacity 3000, AC speed 950: working time is 1800, giving 1 hour
        // and 850/950*60 = 53 minutes.
        int totalCapacity;
        int workingTime = 0;
        // AC plugs use 950 and every other plug status, including unplugged, uses 700.
        int dischargeSpeed = plugStatus == BatteryManager.BATTERY_PLUGGED_AC ? 950 : 700;
        final int sdkInt = Build.VERSION.SDK_INT;

        // The first matching upper bound wins, so these branches must stay in ascending SDK order.
        if (sdkInt <= Build.VERSION_CODES.FROYO)
            totalCapacity = 1200;
        else if (sdkInt <= Build.VERSION_CODES.GINGERBREAD_MR1)
            totalCapacity = 1400;
        else if (sdkInt <= Build.VERSION_CODES.HONEYCOMB_MR2)
            totalCapacity = 2400;
        else if (sdkInt <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            totalCapacity = 1800;
        else if (sdkInt <= Build.VERSION_CODES.JELLY_BEAN)
            totalCapacity = 2100;
        else if (sdkInt <= Build.VERSION_CODES.JELLY_BEAN_MR1)
            totalCapacity = 2300;
        else if (sdkInt <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            totalCapacity = 2400;
        else if (sdkInt <= Build.VERSION_CODES.KITKAT_WATCH)
            totalCapacity = 2700;
        else if (sdkInt <= Build.VERSION_CODES.LOLLIPOP)
            totalCapacity = 3000;
        else if (sdkInt <= Build.VERSION_CODES.LOLLIPOP_MR1)
            totalCapacity = 3100;
        else
            totalCapacity = 3200;

        // Scales by the share still missing (100 - percent), so percent 100 gives 0 hours and 0
        // minutes.
        workingTime = (int) ((float) totalCapacity * (100 - percent) / 100);
        Integer[] hoursAndMinute = new Integer[2];
        int hours = workingTime / dischargeSpeed;
        hoursAndMinute[0] = hours;
        // Minutes come from the remainder after whole hours and are truncated, so they stay in
        // 0..59.
        hoursAndMinute[1] = (int) (((float) workingTime % (float) dischargeSpeed)
                / dischargeSpeed * 60);

        return hoursAndMinute;
    }
}
