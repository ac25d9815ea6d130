/*
 * Serves as the base for one ad source: requestAd stores the caller's callback and then calls
 * load, subclasses report results through that callback, and reset detaches it.
 */
package com.syrania.keepsafe.ad;

import android.view.View;

public abstract class AdProvider {
    protected Object adUnitId;
    protected AdConfig.AdType adType;
    protected AdCallback callback;

    protected AdProvider(AdConfig.AdType adType) {
        this.adType = adType;
        // This runs inside the superclass constructor before subclass fields are set, so
        // implementations may use only static data.
        adUnitId = getAdUnitId(adType);
    }

    protected final void requestAd(AdCallback callback, boolean restricted) {
        this.callback = callback;
        load();
    }

    protected abstract Object getAdUnitId(AdConfig.AdType adType);

    protected abstract void load();

    protected abstract void registerView(View adView);

    public void reset() {
        callback = null;
    }
}
