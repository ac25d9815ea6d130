/*
 * Image load callback for a picture pager ad. It logs the result and, when a bitmap was produced,
 * posts InsertBannerPageTask to the main thread with that bitmap and the ad data fixed at
 * construction. Posting matters because that task changes pageItems and the pager adapter. A null
 * bitmap stops here, and no ad page is inserted.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.imageloader.core.SimpleImageLoadListener;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.util.Logger;

final class PictureBannerImageListener extends SimpleImageLoadListener {
    final PicturePagerActivity activity;
    final NativeAdInfo adData;

    PictureBannerImageListener(PicturePagerActivity activity, NativeAdInfo adData) {
        super();
        this.activity = activity;
        this.adData = adData;
    }

    @Override
    public final void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
        Logger.info(PicturePagerActivity.TAG, "loadIconAndBanner loadedImage: %s", loadedImage);
        if (loadedImage == null) {
            return;
        }
        AppHandler.runOnMainThread(new InsertBannerPageTask(this, loadedImage));
    }
}
