/*
 * Decides which lock screen to open from the stored lock type, defaulting to 0. Type 0 opens
 * pattern setting, type 1 opens the gesture lock unless the skip flag is set, and any other type
 * opens nothing.
 */
package com.syrania.keepsafe.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.Prefs;
import com.syrania.keepsafe.util.Logger;

/**
 * 锁控制
 */
public final class LockManager {

    private static LockManager instance = new LockManager();

    /**
     * Set by ForgetPasswordConfirmListener after a correct answer; while true, type 1 opens no
     * lock screen.
     */
    private static boolean skipGestureLock = false;

    public static LockManager getInstance() {
        return instance;
    }


    public static void startLockScreen(Context context) {
        int type = Prefs.get("key_lock_type", 0);
        if (type == 0) {
            Intent intent = new Intent(SafeApp.getAppContext(), PatternSettingActivity.class);
            // The intent is started from whatever context is passed, which may not be an Activity,
            // and such a start needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (type == 1) {
            // 手势密码
            if (!skipGestureLock) {
                GestureLockActivity.start(context, true);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_lock_open_enter, 0);
                }
                Logger.debug("LockProxy", "gesture lock..");
            }

        }

    }

    public static void enableGestureLock(int lockType) {
        Prefs.put("key_lock_type", 1);
    }

    public static void setSkipGestureLock(boolean skipGestureLock) {
        LockManager.skipGestureLock = skipGestureLock;
    }
}
