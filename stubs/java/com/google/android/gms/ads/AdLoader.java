// Stand-in for the Google Mobile Ads SDK's native ad loader (com.google.android.gms.ads). Not rebuilt:
// a load answers on the main thread, "no fill" unless a test has handed it an ad (serve).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static NativeAd served;
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Test hook: the ad the next loads answer with; null means no fill. */
    public static void serve(NativeAd ad) {
        served = ad;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAd ad = served;
            if (ad != null) {
                ad.listener = builder.adListener;
            }
            if (ad instanceof NativeContentAd && builder.contentListener != null) {
                builder.contentListener.onContentAdLoaded((NativeContentAd) ad);
            } else if (ad instanceof NativeAppInstallAd && builder.installListener != null) {
                builder.installListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
            } else if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        NativeContentAd.OnContentAdLoadedListener contentListener;
        AdListener adListener;

        /**
         * The ad unit id is dropped here, where the SDK requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here, where the SDK applies them to the ads it loads, such as
         * image orientation or whether images are downloaded.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
