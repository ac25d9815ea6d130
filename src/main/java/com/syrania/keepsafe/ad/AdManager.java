/*
 * Decides which ad source serves each ad type and keeps the per-type state that ties the sources
 * together. loadAd picks the primary source (EtapNativeAd) or the secondary one (AdmobNativeAd),
 * creates one provider per type and source on first use and reuses it, records which slot is
 * active, and starts the request. When a provider fails, it calls tryFallback, which switches that
 * type once to the other source. registerView sends the shown view to whichever provider is
 * active, and reset clears both providers of a type. init sets up the Etap SDK once, and loadImage
 * prefetches images into the image loader's memory and disk caches.
 */
package com.syrania.keepsafe.ad;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.StringUtils;
import com.etap.Ad;
import com.etap.EtapAdConfig;
import com.etap.EtapLib;

import java.util.HashMap;
import java.util.Random;

/**
 * Ad manager
 */
public final class AdManager {

    private static AdManager instance;  // singleton

    // flags
    private boolean initialized = false;

    // probability to request EtapNative, between 0 and maxPercent
    private int maxPercent = 100;
    /**
     * Chance from 0 to 100 that a load for a type other than the three banners starts with the
     * primary source; it comes from the "batmobi" preference.
     */
    private int batmobiPercent = 0;

    /**
     * Passed to every provider request; init sets it back to false.
     */
    private boolean restricted = false;

    // type - provider relations
    private HashMap<AdConfig.AdType, AdProvider> primaryProviders =
            new HashMap<AdConfig.AdType, AdProvider>();
    /**
     * Holds one AdmobNativeAd per type, made lazily, as primaryProviders does for EtapNativeAd; a
     * reused provider keeps any ad it has cached.
     */
    private HashMap<AdConfig.AdType, AdProvider> secondaryProviders =
            new HashMap<AdConfig.AdType, AdProvider>();

    // active provider; -1: none  0: batmobi  1: admob
    private HashMap<AdConfig.AdType, Integer> activeSlot =
            new HashMap<AdConfig.AdType, Integer>();

    // to limit fallback count of primary source
    private HashMap<AdConfig.AdType, Integer> failureCounts =
            new HashMap<AdConfig.AdType, Integer>();

    // to randomize
    private Random random = new Random();

    // to cache resources
    private final DisplayOptions imageOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Reads the shared preferences through SafeApp.getInstance(), so the application object must
     * already exist when the singleton is first built.
     */
    private AdManager() {
        loadPreferences();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    protected final void loadPreferences() {
        int batmobi = PreferenceManager.getDefaultSharedPreferences(SafeApp.getInstance())
                .getInt("batmobi", -1);
        // A missing key gives the default -1, which becomes 0, so non-banner types always start
        // with the secondary source; any value of 100 or more beats every nextInt(100) result, so
        // they always start with the primary one.
        batmobiPercent = batmobi < 0 ? 0 : batmobi;
        maxPercent = 100;
    }

    /**
     * Load ad
     * @param adType ad type
     * @param callback native ad callback
     */
    synchronized public final void loadAd(AdConfig.AdType adType, AdCallback callback) {
        // Each new load allows exactly one fallback for this type.
        failureCounts.put(adType, 0);

        boolean useBatMobi;
        // PICTURE_BANNER, HOME_BANNER and CHARGE_BANNER always start with the primary source,
        // whatever batmobiPercent holds.
        if (adType == AdConfig.AdType.PICTURE_BANNER) {
            useBatMobi = true;
        } else if (adType == AdConfig.AdType.HOME_BANNER) {
            useBatMobi = true;
        } else if (adType == AdConfig.AdType.CHARGE_BANNER) {
            useBatMobi = true;
        } else {
            // nextInt(100) returns 0 to 99, so with batmobiPercent 30 the values 0 to 29 pick the
            // primary source, about 30% of loads.
            useBatMobi = random.nextInt(100) < batmobiPercent;
        }

        if (useBatMobi) {
            // The slot is set before the request so that registerView, and any result arriving
            // during requestAd, see the provider that is now loading.
            activeSlot.put(adType, 0);
            AdProvider adProvider = primaryProviders.get(adType);
            if (adProvider == null) {
                adProvider = new EtapNativeAd(adType);
                primaryProviders.put(adType, adProvider);
            }
            adProvider.requestAd(callback, restricted);
        } else {
            activeSlot.put(adType, 1);
            AdProvider adProvider = secondaryProviders.get(adType);
            if (adProvider == null) {
                adProvider = new AdmobNativeAd(adType);
                secondaryProviders.put(adType, adProvider);
            }
            adProvider.requestAd(callback, restricted);
        }
    }

    /**
     * Register view with native ad
     * @param adType ad type
     * @param adView ad view
     */
    public final void registerView(AdConfig.AdType adType, View adView) {
        // active slot
        int active = -1;
        // A type that was never loaded has no entry and counts as -1, so nothing gets registered.
        Integer slot = activeSlot.get(adType);
        if (slot != null) {
            active = slot;
        }

        switch (active) {
            case 0: {
                // primary provider is active
                AdProvider adProvider = primaryProviders.get(adType);
                if (adProvider != null) {
                    adProvider.registerView(adView);
                }
                break;
            }
            case 1: {
                // secondary provider is active
                AdProvider adProvider = secondaryProviders.get(adType);
                if (adProvider != null) {
                    adProvider.registerView(adView);
                }
                break;
            }
        }
    }

    /**
     * Reset all providers relevant to ad type
     * @param adType ad type
     */
    public final void reset(AdConfig.AdType adType) {
        // Both providers are reset because after a fallback either one may hold this type's
        // callback or ad.
        AdProvider adProvider = primaryProviders.get(adType);
        if (adProvider != null) {
            adProvider.reset();
        }

        adProvider = secondaryProviders.get(adType);
        if (adProvider != null) {
            adProvider.reset();
        }

        // no provider active
        activeSlot.put(adType, -1);
    }

    /**
     * Try to fallback to the other source; primary source of following ad types has no fallback:
     * <ol>
     *     <li>{@link AdConfig.AdType#HOME_BANNER}</li>
     *     <li>{@link AdConfig.AdType#PICTURE_BANNER}</li>
     * </ol>
     *
     * @param adType ad type
     * @param callback callback
     * @param failureSource 0=batmobi, 1=admob
     * @return true if fallback is carried out, false otherwise.
     */
    public final boolean tryFallback(AdConfig.AdType adType, AdCallback callback,
                                     int failureSource) {

        // has been fallback before, needn't to fallback again
        int fbCount = 0;
        // loadAd sets this to 0. For example, the secondary source fails with a count of 0, so the
        // primary is requested and the count becomes 1; if the primary then fails, this returns
        // false and that provider reports the failure. A type that loadAd never set also counts as
        // 0.
        Integer count = failureCounts.get(adType);
        if (count != null) {
            fbCount = count;
        }

        if (fbCount > 0) {
            return false;
        }

        // primary fallback has limit
        if (failureSource == 0) {
            // Primary failures for HOME_BANNER and PICTURE_BANNER end here without a fallback, and
            // the count stays unchanged. CHARGE_BANNER always starts primary but can still fall
            // back.
            if (adType == AdConfig.AdType.PICTURE_BANNER
                    || adType == AdConfig.AdType.HOME_BANNER
                    || adType == AdConfig.AdType.PICTURE_BANNER) {
                return false;
            }
        }

        // remember fallback count
        failureCounts.put(adType, fbCount + 1);

        if (failureSource == 0) {
            // The slot moves to the other source so that registerView reaches the provider now
            // loading.
            activeSlot.put(adType, 1);
            AdProvider adProvider = secondaryProviders.get(adType);
            if (adProvider == null) {
                adProvider = new AdmobNativeAd(adType);
                secondaryProviders.put(adType, adProvider);
            }
            adProvider.requestAd(callback, restricted);
        } else if (failureSource == 1) {
            activeSlot.put(adType, 0);
            AdProvider adProvider = primaryProviders.get(adType);
            if (adProvider == null) {
                adProvider = new EtapNativeAd(adType);
                primaryProviders.put(adType, adProvider);
            }
            adProvider.requestAd(callback, restricted);
        }

        return true;
    }

    public final synchronized void init() {
        // The initialized flag makes repeated calls do nothing.
        if (!initialized) {

            restricted = false;

            EtapAdConfig config = new EtapAdConfig();

            //设置拉取原生广告的数量
            config.setAdsNum(50);

            //设置原生广告素材的尺寸
            config.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);

            config.setChannel("YOUR_ETAP_CHANNEL");

            //初始化SDK，这里的appId为平台对应App的ID
            EtapLib.init(SafeApp.getInstance(), "YOUR_ETAP_APP_ID", config);

            initialized = true;
        }
    }

    protected final void loadImage(String imageUrl) {
        // Empty URLs are skipped; the image is loaded with no listener only to fill the caches set
        // in imageOptions.
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, imageOptions, null);
        }
    }
}
