/*
 * Click handler that finishes VideoSelectActivity, whatever view was clicked.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class VideoSelectCloseClickListener implements View.OnClickListener {
    final VideoSelectActivity activity;

    VideoSelectCloseClickListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
