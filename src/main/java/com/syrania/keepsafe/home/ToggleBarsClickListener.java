/*
 * Forwards a tap on a pager page to the PicturePagerActivity held by the adapter, which toggles
 * its bars.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class ToggleBarsClickListener implements View.OnClickListener {
    final PicturePagerActivity.MediaPagerAdapter adapter;

    ToggleBarsClickListener(PicturePagerActivity.MediaPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.toggleBars();
    }
}
