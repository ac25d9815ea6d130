package com.syrania.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.syrania.imageloader.core.ImageDisplayer;
import com.syrania.imageloader.core.ImageScaleType;

/**
 * How an image is loaded and shown; made by DisplayOptionsBuilder.
 */
public final class DisplayOptions {
    boolean cacheInMemory;
    boolean cacheOnDisk;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    boolean considerExifParams;
    boolean resetViewBeforeLoading;
    boolean syncLoading;
    ImageScaleType imageScaleType = ImageScaleType.EXACTLY;
    ImageDisplayer displayer = new ImageDisplayer(0, 0);
    Drawable imageOnLoading;
    Drawable imageForEmptyUri;
    Drawable imageOnFail;

    public static final class DisplayOptionsBuilder {
        private final DisplayOptions options = new DisplayOptions();

        public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory = cacheInMemory;
            return this;
        }

        public DisplayOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
            options.bitmapConfig = bitmapConfig;
            return this;
        }

        public DisplayOptionsBuilder considerExifParams(boolean considerExifParams) {
            options.considerExifParams = considerExifParams;
            return this;
        }

        public DisplayOptionsBuilder resetViewBeforeLoading(boolean reset) {
            options.resetViewBeforeLoading = reset;
            return this;
        }

        public DisplayOptionsBuilder syncLoading(boolean syncLoading) {
            options.syncLoading = syncLoading;
            return this;
        }

        public DisplayOptionsBuilder imageScaleType(ImageScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public DisplayOptionsBuilder displayer(ImageDisplayer displayer) {
            options.displayer = displayer;
            return this;
        }

        public DisplayOptionsBuilder showImageOnLoading(Drawable drawable) {
            options.imageOnLoading = drawable;
            return this;
        }

        public DisplayOptionsBuilder showImageForEmptyUri(Drawable drawable) {
            options.imageForEmptyUri = drawable;
            return this;
        }

        public DisplayOptionsBuilder showImageOnFail(Drawable drawable) {
            options.imageOnFail = drawable;
            return this;
        }

        public DisplayOptions build() {
            return options;
        }
    }
}
