/*
 * Dialog button handler that finishes the given pattern-setting activity and then dismisses the
 * dialog whose button was pressed.
 */
package com.syrania.keepsafe.lock;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final PatternSettingActivity activity;

    FinishDialogClickListener(PatternSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }
}
