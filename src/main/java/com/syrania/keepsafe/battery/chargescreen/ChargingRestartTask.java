/*
 * Runnable that refreshes the clock and then the battery UI of the ChargingViewFragment held in
 * holder.ref.
 */
package com.syrania.keepsafe.battery.chargescreen;

final class ChargingRestartTask implements Runnable {
    final ChargingViewFragment.RefreshTask holder;

    ChargingRestartTask(ChargingViewFragment.RefreshTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ChargingViewFragment.updateClock(this.holder.ref.get());
        this.holder.ref.get().updateBatteryUi();
    }
}
