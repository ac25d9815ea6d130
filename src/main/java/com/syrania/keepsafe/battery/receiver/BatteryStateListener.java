package com.syrania.keepsafe.battery.receiver;

import com.syrania.keepsafe.battery.model.BatteryInfo;

/**
 * Told of battery level and state broadcasts.
 */
public interface BatteryStateListener {
    void onBatteryChanged(BatteryInfo info);

    void onBatteryLow(BatteryInfo info);

    void onBatteryOkay(BatteryInfo info);
}
