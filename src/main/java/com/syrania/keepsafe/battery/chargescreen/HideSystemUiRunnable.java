/*
 * Hides the status and navigation bars of the charge screen in sticky immersive mode, so an edge
 * swipe shows them only briefly. The LAYOUT_ flags lay content out as if the bars were absent, so
 * it does not shift.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.view.View;

final class HideSystemUiRunnable implements Runnable {
    //*****: Fields declaration
    final ChargeScreenActivity activity;

    HideSystemUiRunnable(ChargeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }
}
