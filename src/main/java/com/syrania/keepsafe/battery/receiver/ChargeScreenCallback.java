package com.syrania.keepsafe.battery.receiver;

/**
 * Told when the screen comes on, the moment the charge screen may show again.
 */
public interface ChargeScreenCallback {
    void onScreenOn();
}
