package com.syrania.keepsafe.battery.chargescreen;

final class ChargingRestartTask implements Runnable {
    final ChargingViewFragment.FragmentHolder holder;

    ChargingRestartTask(ChargingViewFragment.FragmentHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The views are refreshed before the animations start again, so the animations begin from
        // up-to-date view state.
        ChargingViewFragment.refreshViews(this.holder.fragmentRef.get());
        this.holder.fragmentRef.get().startAnimations();
    }
}
