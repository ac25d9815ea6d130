// Stand-in for the Google Mobile Ads SDK's content ad (com.google.android.gms.ads.formats): a test builds one to serve.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(String headline, String body, String callToAction, List<Image> images) {
        super(headline, body, callToAction, images);
    }

    /**
     * First image, not separate logo.
     */
    public Image getLogo() {
        return getImages().isEmpty() ? null : getImages().get(0);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
