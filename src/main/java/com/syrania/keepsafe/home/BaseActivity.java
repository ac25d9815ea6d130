package com.syrania.keepsafe.home;

import android.support.v7.app.AppCompatActivity;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.lock.ActivityTracker;
import com.syrania.keepsafe.lock.LockManager;
import com.syrania.keepsafe.util.LoadingDialog;

/**
 * Base of every screen: a loading dialog callable from any thread, and the lock shown when the app
 * comes back from the background to a screen that needs it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until a dialog is shown; dismissLoading and updateLoading do nothing while it is null.
     */
    LoadingDialog loadingDialog;

    /**
     * Screens that are themselves part of the lock, or shown over it, return false.
     */
    protected boolean needsLockCheck() {
        return true;
    }

    @Override
    protected void onStart() {
        // Read before super.onStart() adds this screen to the started ones.
        boolean fromBackground = !ActivityTracker.getInstance().isAnyActivityStarted();
        super.onStart();
        if (fromBackground && needsLockCheck()) {
            LockManager.startLockScreen(this);
        }
    }

    @Override
    protected void onStop() {
        // Called first, so the tracker no longer counts this screen when it is checked below.
        super.onStop();
        // The app went to the background: the next return asks for the pattern again.
        if (!ActivityTracker.getInstance().isAnyActivityStarted()) {
            LockManager.setSkipGestureLock(false);
        }
    }

    public final void showLoading(String title, boolean showCount) {
        // Posted to the main thread, so it returns before the dialog appears.
        AppHandler.runOnMainThread(new ShowDialogTask(this, title, showCount));
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            AppHandler.runOnMainThread(new DialogDismisser(this));
        }
    }

    public final void updateLoading(int current, int total) {
        if (loadingDialog != null) {
            AppHandler.runOnMainThread(new ProgressUpdater(this, current, total));
        }
    }
}
