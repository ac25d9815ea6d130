package com.syrania.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told on the main thread how a load went; the view is null for loads without one.
 */
public interface ImageLoadListener {
    void onLoadStarted();

    void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadFailed();

    void onLoadCancelled();
}
