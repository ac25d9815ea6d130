package com.syrania.keepsafe.home;

import android.view.View;

/**
 * A tap toggles the viewer bars.
 */
final class ReloadClickListener implements View.OnClickListener {
    final PicturePagerActivity.MediaPagerAdapter holder;

    ReloadClickListener(PicturePagerActivity.MediaPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.activity.toggleBars();
    }
}
