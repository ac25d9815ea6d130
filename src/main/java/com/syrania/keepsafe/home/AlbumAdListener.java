/*
 * Handles native ad events for the album screen's banner pager. A successful result with non-null
 * ad data goes to loadAdBanner. A click drops the current ad page, hides the radio group, requests
 * a new ad through loadAd and logs the click with StatService.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdCallback;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.util.Logger;
import com.baidu.mobstat.StatService;

final class AlbumAdListener implements AdCallback {
    final PhotoAlbumActivity activity;

    AlbumAdListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdResult(boolean success, NativeAdInfo adData, View adView) {
        Logger.info(PhotoAlbumActivity.TAG, "onAdLoaded, success: %s, adData: %s", success, adData);
        if (!success) {
            return;
        }
        if (adData == null) {
            return;
        }
        PhotoAlbumActivity.loadAdBanner(activity, adData);
    }

    @Override
    public final void onAdClicked() {
        // Drop the clicked ad page
        if (activity.fragments.contains(activity.adFragment)) {
            activity.fragments.remove(activity.adFragment);
            // adFragment is nulled only when it was in the list, so ShowAlbumBannerTask builds a
            // new fragment for the next ad instead of reusing this one.
            activity.adFragment = null;
        }
        activity.radioGroup.setVisibility(View.INVISIBLE);
        activity.loadAd();
        // Report ad click
        StatService.onEvent(SafeApp.getInstance(), "adclick", "albumbanner_cli");
    }
}
