// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads). Not rebuilt:
// a load answers on the main thread, "no fill" unless a test has handed it an ad (serve); show() counts as opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean served;
    private static int shownCount;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: whether the next loads find an ad. */
    public static void serve(boolean available) {
        served = available;
    }

    /** Test hook: how many interstitials were shown. */
    public static int getShownCount() {
        return shownCount;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignores the request and fills from serve(), where the real SDK fetches an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = served;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (loaded) {
            shownCount++;
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }
}
