/*
 * Drives a progress bar for one image load in the media pager. The bar is shown when loading
 * starts and set to GONE when the load completes, fails or is cancelled, so every ending hides it.
 * GONE rather than INVISIBLE also frees the bar's layout space.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.syrania.imageloader.core.ImageLoadListener;

final class VideoLoadProgressListener implements ImageLoadListener {
    final PicturePagerActivity.MediaPagerAdapter holder;
    final ProgressBar progressBar;

    VideoLoadProgressListener(PicturePagerActivity.MediaPagerAdapter holder,
                              ProgressBar progressBar) {
        this.holder = holder;
        this.progressBar = progressBar;
    }

    @Override
    public final void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadCancelled() {
        progressBar.setVisibility(View.GONE);
    }
}
