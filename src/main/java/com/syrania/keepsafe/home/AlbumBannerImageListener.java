/*
 * Receives the banner bitmap for an album ad. When a bitmap was decoded, it posts
 * ShowAlbumBannerTask to the main thread with that bitmap and the ad data kept from construction.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.imageloader.core.SimpleImageLoadListener;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.ad.NativeAdInfo;

final class AlbumBannerImageListener extends SimpleImageLoadListener {
    final PhotoAlbumActivity activity;
    final NativeAdInfo adData;

    AlbumBannerImageListener(PhotoAlbumActivity activity, NativeAdInfo adData) {
        super();
        this.activity = activity;
        this.adData = adData;
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap ends the flow here, so no banner is shown for that ad.
        if (loadedImage == null) {
            return;
        }
        AppHandler.runOnMainThread(new ShowAlbumBannerTask(this, loadedImage));
    }
}
