// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, unlike the SDK.
     */
    public void setIconView(View view) {
    }
}
