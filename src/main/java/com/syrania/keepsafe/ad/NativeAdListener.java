/*
 * Handles Admob native ad events for its AdmobNativeAd. On a load failure it clears loading and,
 * if a callback is attached, asks AdManager to fall back to the primary source (failure source 1).
 * It drops the callback when the fallback starts and reports failure when it does not. An opened
 * ad is passed to the callback as a click.
 */
package com.syrania.keepsafe.ad;

import com.syrania.keepsafe.util.Logger;

import com.google.android.gms.ads.AdListener;

/**
 * Listener for native ad
 */
final class NativeAdListener extends AdListener {

    final AdmobNativeAd adProvider;

    NativeAdListener(AdmobNativeAd adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        adProvider.loading = false;

        if (adProvider.callback != null) {
            // The callback is kept only on refusal, so the failure can be reported to it.
            if (AdManager.getInstance().tryFallback(adProvider.adType, adProvider.callback, 1)) {
                Logger.debug("AdmobNativeAd", "try next");
                // if fallback fails, will trigger callback failure again
                adProvider.callback = null;
            } else {
                adProvider.callback.onAdResult(false, null, null);
            }
        }
        Logger.debug("AdmobNativeAd", "failed: " + errorCode);
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();

        if (adProvider.callback != null) {
            adProvider.callback.onAdClicked();
        }
    }
}
