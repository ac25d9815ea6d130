/*
 * Receives the outcome of a native ad load, and ad clicks.
 */
package com.syrania.keepsafe.ad;

import android.view.View;

public interface AdCallback {
    void onAdResult(boolean success, NativeAdInfo adInfo, View adView);
    void onAdClicked();
}
