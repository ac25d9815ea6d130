package com.syrania.imageloader.core;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the bitmap fading in over the given time.
 */
public final class FixedBitmapDisplayer extends ImageDisplayer {
    private final int durationMillis;

    public FixedBitmapDisplayer(int durationMillis) {
        super(0, 0);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(durationMillis);
        view.startAnimation(fadeIn);
    }
}
