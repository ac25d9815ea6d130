/*
 * Starts the stored intent from the stored context when run. startChargeScreen posts it on the
 * shared handler with a 500 ms delay.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.content.Context;
import android.content.Intent;

final class StartActivityRunnable implements Runnable {
    //*****: Fields declaration
    final Context context;
    final Intent intent;

    StartActivityRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        context.startActivity(intent);
    }
}
