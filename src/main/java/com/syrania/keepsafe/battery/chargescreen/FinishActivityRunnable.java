/*
 * Finishes the given charge screen activity when run. It is posted with a delay when the empty
 * page is selected.
 */
package com.syrania.keepsafe.battery.chargescreen;

final class FinishActivityRunnable implements Runnable {
    //*****: Fields declaration
    final ChargeScreenActivity activity;

    FinishActivityRunnable(ChargeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
