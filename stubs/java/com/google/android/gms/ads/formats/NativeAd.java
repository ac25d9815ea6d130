// Stand-in for the Google Mobile Ads SDK's native ad base (com.google.android.gms.ads.formats).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    /** The loader's listener, told when the ad's call to action is clicked. */
    public AdListener listener;

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
