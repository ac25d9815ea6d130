package com.syrania.keepsafe.battery.receiver;

/**
 * Told when the charger is plugged in or out.
 */
public interface PowerEventListener {
    void onPowerConnected();

    void onPowerDisconnected();
}
