/*
 * The launcher shows the splash layout, then after 1000 ms runs SplashStartTask on the main
 * handler. proceed opens the lock screen and finishes the splash so it drops off the back stack;
 * the splash itself skips the lock check.
 */
package com.syrania.keepsafe.home;

import android.os.Bundle;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.lock.LockManager;

/**
 * The launcher: shows the app for a moment, then the lock.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppHandler.getMainHandler().postDelayed(new SplashStartTask(this), 1000);
    }

    @Override
    protected final boolean needsLockCheck() {
        // The splash shows before any unlock, so it opts out of the lock check that other screens
        // perform.
        return false;
    }

    final void proceed() {
        LockManager.startLockScreen(this);
        finish();
    }
}
