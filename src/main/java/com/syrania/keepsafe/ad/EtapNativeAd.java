/*
 * Loads native ads from one Etap placement per ad type. load starts an SDK request unless one is
 * already running, or unless an ad loaded with no caller is less than 30 minutes old, in which
 * case that ad is delivered. onAdLoadFinish picks one of the returned ads at random. If a callback
 * is waiting, it hands the ad over; if not, it keeps the ad with a timestamp and prefetches its
 * images. Errors pass to AdManager.tryFallback, and reset or a click drops the loaded ad.
 */
package com.syrania.keepsafe.ad;

import android.view.View;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.etap.Ad;
import com.etap.AdError;
import com.etap.EtapAdType;
import com.etap.EtapBuild;
import com.etap.EtapLib;
import com.etap.EtapNative;
import com.etap.IAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class EtapNativeAd extends AdProvider implements IAdListener {
    /**
     * The map is static so that getAdUnitId works when the superclass constructor calls it; a type
     * with no entry gets a null id.
     */
    private static HashMap<AdConfig.AdType, String> adUnitIds = new HashMap<AdConfig.AdType, String>();
    static {
        adUnitIds.put(AdConfig.AdType.HOME_BANNER   ,   "YOUR_PLACEMENT_ID_HOME_BANNER");
        adUnitIds.put(AdConfig.AdType.HOME_DIALOG   ,   "YOUR_PLACEMENT_ID_HOME_DIALOG");
        adUnitIds.put(AdConfig.AdType.FOLDER_DIALOG ,   "YOUR_PLACEMENT_ID_FOLDER_DIALOG");
        adUnitIds.put(AdConfig.AdType.PICTURE_BANNER,   "YOUR_PLACEMENT_ID_PICTURE_BANNER");
        adUnitIds.put(AdConfig.AdType.CHARGE_BANNER ,   "YOUR_PLACEMENT_ID_CHARGE_BANNER");
    }
    @Override protected final Object getAdUnitId(AdConfig.AdType adType) { return adUnitIds.get(adType); }

    private EtapNative nativeAd;
    private Ad ad;
    /**
     * 0 means there is no reusable ad. It is set to the current time only when an ad arrived with
     * no callback.
     */
    private long loadTime;
    /**
     * Blocks overlapping requests. onAdLoadFinish, onAdError and release clear it.
     */
    private boolean loading;
    private Random random = new Random();

    protected EtapNativeAd(AdConfig.AdType adType) {
        super(adType);
    }

    @Override
    protected final void load() {
        // if loading, do not start another
        if (loading) {
            // No result is sent here. requestAd has already replaced callback, so the running
            // request's result reaches the newest caller.
            return;
        }

        // already loaded
        if (nativeAd != null) {

            // check if loaded ad is obsolete
            long t = System.currentTimeMillis() - loadTime;
            // For example, an ad cached 10 minutes ago gives t = 600000, which is in range, so it
            // is served. After a direct hand-off loadTime is 0, so t is huge and a fresh request
            // follows.
            if (t > 0 && t < 1800000) { // max cache age: 30 min

                if (callback != null && ad != null) {
                    callback.onAdResult(true, new NativeAdInfo(ad), null);
                }
                return;
            }
        }

        loading = true;

        EtapBuild.Builder builder = new EtapBuild.Builder(
                SafeApp.getInstance(),
                (String) adUnitId,
                EtapAdType.NATIVE.getType(),
                this
        );
        // Asks for up to 5 ads with 1200x627 creatives, the size NativeAdInfo prefers for the
        // banner.
        builder.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        builder.setAdsNum(5);

        EtapLib.load(builder.build());
    }

    @Override
    protected final void registerView(View adView) {
        // Does nothing until an ad has loaded.
        if (nativeAd != null && ad != null) {
            nativeAd.registerView(adView, ad);
        }
    }

    @Override
    public final void reset() {
        // The callback is detached first, then release(true) also calls clean on the SDK object.
        super.reset();
        release(true);
    }

    /**
     * The click path passes false, which drops references without calling clean on the SDK object.
     */
    private void release(boolean cleanEtap) {
        if (nativeAd != null) {
            if (cleanEtap) {
                nativeAd.clean();
            }
        }

        nativeAd = null;
        ad = null;
        loading = false;
        loadTime = 0;
    }

    // IAdListener implementation

    @Override
    public final void onAdLoadFinish(Object o) {
        loading = false;

        boolean adFound = false;

        // A result that is not an EtapNative, or that has no ads, goes to onAdError(null) and may
        // trigger a fallback.
        if (o instanceof EtapNative) {
            nativeAd = (EtapNative) o;

            List<Ad> ads = nativeAd.getAds();
            if (ads != null) {
                int size = ads.size();
                // With 5 ads, nextInt(5) picks an index from 0 to 4; a single ad is always index
                // 0.
                if (size > 0) {
                    // pick any of the ad
                    ad = ads.get(size > 1 ? random.nextInt(size) : 0);
                    adFound = true;
                }
            }
        }

        if (adFound) {
            if (callback != null) {
                // The ad has been handed over, so a later load fetches a fresh one instead of
                // reusing it.
                loadTime = 0;
                callback.onAdResult(true, new NativeAdInfo(ad), null);
                Logger.debug("BatMobiNativeAd", "onAdLoadSucceeded: ");
            } else {
                // No caller is waiting, after a reset or a fallback hand-off, so the ad is kept
                // for up to 30 minutes.
                loadTime = System.currentTimeMillis();

                // cache resources
                if (ad != null) {
                    NativeAdInfo adInfo = new NativeAdInfo(ad);
                    AdManager manager = AdManager.getInstance();
                    manager.loadImage(adInfo.getIcon());
                    manager.loadImage(adInfo.getBannerUrl());
                }

                Logger.debug("BatMobiNativeAd", "onAdLoadSucceeded-cache");
            }
        } else {
            onAdError(null);
        }

        Logger.info("BatMobiNativeAd", "onAdLoadFinish");
    }

    @Override
    public final void onAdError(AdError adError) {
        loading = false;
        // Clearing the state makes the next load start a new request.
        nativeAd = null;
        ad = null;
        loadTime = 0;

        if (callback != null) {
            // 0 marks the primary source. If the fallback starts, the callback is dropped because
            // the other provider now owns it and will report its own failure.
            if (AdManager.getInstance().tryFallback(adType, callback, 0)) {
                Logger.debug("BatMobiNativeAd", "try next");
                // if fallback fails, will trigger callback failure again
                callback = null;
            } else {
                callback.onAdResult(false, null, null);
            }
        }

        if (adError != null) {
            // adError is null when onAdLoadFinish found no usable ad, so only SDK errors are
            // logged.
            Logger.info("BatMobiNativeAd", "BatMobiNativeAd[" + adUnitId + "]: onError() ,msg: " + adError.getMsg());
        }
    }

    @Override public final void onAdShowed() {
    }

    @Override public final void onAdClosed() {
    }

    @Override
    public final void onAdClicked() {
        // Dropping the ad after a click makes the next load fetch a new one, while the callback
        // stays attached to be told.
        release(false);
        if (callback != null) {
            callback.onAdClicked();
        }
    }
}
