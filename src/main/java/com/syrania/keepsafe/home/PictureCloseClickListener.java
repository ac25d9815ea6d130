/*
 * Click handler that finishes PicturePagerActivity, whatever view was clicked.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class PictureCloseClickListener implements View.OnClickListener {
    final PicturePagerActivity activity;

    PictureCloseClickListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
