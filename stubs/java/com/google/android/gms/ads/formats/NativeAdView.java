// Stand-in for the Google Mobile Ads SDK's native ad view (com.google.android.gms.ads.formats): the
// call-to-action view reports its clicks to the ad's listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Headline, body and media views are ignored here, unlike the SDK, which registers them as ad
 * assets; only call-to-action clicks reach the listener, if set before setNativeAd.
 */
public class NativeAdView extends FrameLayout {
    private View callToActionView;
    private View imageView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(final NativeAd ad) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                if (ad.listener != null) {
                    ad.listener.onAdOpened();
                }
            });
        }
    }
}
