/*
 * Handles native ad events in the picture pager. A successful result with non-null ad data goes to
 * loadAdImage. A click requests the next ad through loadAd and logs the click with StatService.
 * The clicked ad page is not removed here; InsertBannerPageTask removes the first ad item when the
 * next banner arrives.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdCallback;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.util.Logger;
import com.baidu.mobstat.StatService;

final class PictureAdListener implements AdCallback {
    final PicturePagerActivity activity;

    PictureAdListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdResult(boolean success, NativeAdInfo adData, View adView) {
        Logger.info(PicturePagerActivity.TAG, "onAdLoaded, success: %s, adData: %s", success, adData);
        if (!success) {
            return;
        }
        if (adData == null) {
            return;
        }
        PicturePagerActivity.loadAdImage(activity, adData);
    }

    @Override
    public final void onAdClicked() {
        activity.loadAd();
        // Report ad click
        StatService.onEvent(SafeApp.getInstance(), "adclick", "picview_cli");
    }
}
