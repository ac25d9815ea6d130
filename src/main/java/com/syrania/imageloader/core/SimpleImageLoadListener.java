package com.syrania.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An ImageLoadListener that does nothing; subclasses override what they need.
 */
public class SimpleImageLoadListener implements ImageLoadListener {
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadCancelled() {
    }
}
