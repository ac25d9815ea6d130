package com.syrania.imageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view; width and height are the size images are decoded for
 * (0 keeps the image's own size).
 */
public class ImageDisplayer {
    public final int width;
    public final int height;

    public ImageDisplayer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void display(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
