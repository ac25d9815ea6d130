package com.syrania.keepsafe.ad;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Manager for Admob interstitial ad
 */
public final class InterstitialAdManager extends AdListener {

    private static InterstitialAdManager instance;  // singleton
    private InterstitialAd interstitialAd;
    private Application application;
    private long lastShowTime;
    private long lastLoadedTime;
    private boolean loading = false;

    private InterstitialAdManager(Application application) {
        this.application = application;
    }

    private void createAd() {
        interstitialAd = new InterstitialAd(application);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(this);
    }

    public static synchronized InterstitialAdManager getInstance(Application application) {
        if (instance == null) {
            instance = new InterstitialAdManager(application);
        }
        return instance;
    }

    /**
     * Show ad
     * @return true if ad has been shown, false otherwise
     */
    public final boolean showIfReady() {
        if (loading) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Keeps at least 5 minutes (300,000 ms) between shown interstitials.
        if (now - lastShowTime < 300000) {
            // if a ad has been displayed within the last 5 mins, just return
            return false;
        }

        // A loaded ad older than 40 minutes (2,400,000 ms) is discarded and a new request is
        // started.
        if (now - lastLoadedTime > 2400000 || !interstitialAd.isLoaded()) {
            // if not yet loaded or loaded ad is stale, load again
            createAd();
            loadAdRequest();
            return false;
        }

        // show ad
        interstitialAd.show();
        lastShowTime = now;

        // re-load next ad
        createAd();

        return true;
    }

    /**
     * Reload an ad if not loading and no fresh ad is loaded
     */
    public final void reloadIfNeeded() {
        if (loading) {
            return;
        }

        if (System.currentTimeMillis() - lastLoadedTime > 2400000) {
            createAd();
            loadAdRequest();
        } else if (!interstitialAd.isLoaded()) {
            createAd();
            loadAdRequest();
        }
    }

    private void loadAdRequest() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The flag is set only after loadAd returns, so a throwing request leaves loading
            // false and a new ad object.
            loading = true;
        } catch (Throwable e) {
            createAd();
        }
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        loading = false;
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdLoaded() {
        loading = false;
        lastLoadedTime = System.currentTimeMillis();
    }

    @Override
    public final void onAdOpened() {
    }
}
