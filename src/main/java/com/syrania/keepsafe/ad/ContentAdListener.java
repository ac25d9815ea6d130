/*
 * Handles a loaded Admob content ad for its AdmobNativeAd. It clears the provider's loading flag.
 * If a callback is still attached, it stores in nativeAdView a view built for CHARGE_BANNER or
 * HOME_DIALOG; FOLDER_DIALOG and other types leave nativeAdView unchanged.
 */
package com.syrania.keepsafe.ad;

import com.syrania.keepsafe.util.Logger;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * NativeContentAd listener
 */
final class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    /**
     * Package-private so that it reads and writes the provider's loading, callback, adType and
     * nativeAdView fields directly.
     */
    final AdmobNativeAd adProvider;

    ContentAdListener(AdmobNativeAd adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // This is cleared before the callback check, so the flag drops even after a reset.
        adProvider.loading = false;
        if (adProvider.callback != null) {

            if (adProvider.adType == AdConfig.AdType.FOLDER_DIALOG) {
            } else if (adProvider.adType == AdConfig.AdType.CHARGE_BANNER) {
                adProvider.nativeAdView = adProvider.buildChargeContentView(nativeContentAd);
            } else if (adProvider.adType == AdConfig.AdType.HOME_DIALOG) {
                adProvider.nativeAdView = adProvider.buildDialogContentView(nativeContentAd);
            }

            Logger.debug("AdmobNativeAd", "loaded: content " + adProvider.adType);
        }
    }
}
