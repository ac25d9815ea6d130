// Stand-in for the Google Mobile Ads SDK's app-install ad (com.google.android.gms.ads.formats): a test builds one to serve.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(String headline, String body, String callToAction, List<Image> images) {
        super(headline, body, callToAction, images);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * First image, not a separate icon asset.
     */
    public Image getIcon() {
        return getImages().isEmpty() ? null : getImages().get(0);
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
