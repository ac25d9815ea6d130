/*
 * Closes the pattern-setting activity it was built with when the clicked view is tapped.
 */
package com.syrania.keepsafe.lock;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PatternSettingActivity activity;

    CancelClickListener(PatternSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
