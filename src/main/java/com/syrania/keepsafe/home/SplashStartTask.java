/*
 * Runnable that calls proceed() on the given SplashActivity when run.
 */
package com.syrania.keepsafe.home;

final class SplashStartTask implements Runnable {
    final SplashActivity activity;

    SplashStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.proceed();
    }
}
