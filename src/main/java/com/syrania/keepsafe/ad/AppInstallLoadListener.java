/*
 * Receives an AdMob app install ad for an AdmobNativeAd. For the charge banner and home dialog
 * types, it inflates the matching layout and binds headline, body, call to action and either video
 * or image. It then passes the view to the owner's callback. The owner's loading, nativeAd,
 * nativeAdView and callback fields are read and written directly, so this listener and its owner
 * share that state.
 */
package com.syrania.keepsafe.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

final class AppInstallLoadListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    final AdmobNativeAd owner;

    AppInstallLoadListener(AdmobNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        // Cleared first, so the owner can start a new load even when this result is then dropped.
        owner.loading = false;
        // With no callback to receive a view, the ad is discarded without being stored in
        // nativeAd.
        if (owner.callback == null) {
            return;
        }
        owner.nativeAd = appInstallAd;
        // The folder dialog keeps the ad in nativeAd but builds no view and sends nothing to the
        // callback here.
        if (owner.adType == AdConfig.AdType.FOLDER_DIALOG) {
            Logger.info("AdmobNativeAd",
                    "loaded: install " + owner.adType);
            return;
        }
        if (owner.adType == AdConfig.AdType.CHARGE_BANNER) {
            NativeAppInstallAdView appInstallView = (NativeAppInstallAdView)
                    LayoutInflater.from(SafeApp.getContext()).inflate(R.layout.admob_charge_install_view, null);
            VideoController controller = appInstallAd.getVideoController();
            ImageView imageView = appInstallView.findViewById(R.id.admob_charge_image);
            MediaView mediaView = appInstallView.findViewById(R.id.admob_charge_media);
            TextView headlineView = appInstallView.findViewById(R.id.admob_charge_headline);
            TextView bodyView = appInstallView.findViewById(R.id.admob_charge_des);
            TextView callToActionView = appInstallView.findViewById(R.id.admob_charge_action);
            View adLayout = appInstallView.findViewById(R.id.admob_charge_ad_container);

            appInstallView.setHeadlineView(headlineView);
            appInstallView.setBodyView(bodyView);
            // The whole ad container is the click target; the button text view only shows the
            // label.
            appInstallView.setCallToActionView(adLayout);

            // A video ad shows the media view and hides the image. Any other ad registers the
            // image view, hides the media view and shows its first image, so only one of the two
            // is registered with the ad view.
            if (controller.hasVideoContent()) {
                appInstallView.setMediaView(mediaView);
                imageView.setVisibility(View.GONE);
            } else {
                appInstallView.setImageView(imageView);
                mediaView.setVisibility(View.GONE);

                List<NativeAd.Image> list = appInstallAd.getImages();
                // getImageView returns the view registered just above, so this sets the first
                // image on imageView; an ad without images leaves it empty.
                if (list.size() > 0) {
                    ((ImageView) appInstallView.getImageView()).setImageDrawable(list.get(0).getDrawable());
                }
            }

            headlineView.setText(appInstallAd.getHeadline());
            bodyView.setText(appInstallAd.getBody());
            callToActionView.setText(appInstallAd.getCallToAction());

            appInstallView.setNativeAd(appInstallAd);
            // The callback receives the view before nativeAdView is assigned, so inside the
            // callback nativeAdView still holds its earlier value.
            owner.callback.onAdResult(true, null, appInstallView);
            owner.nativeAdView = appInstallView;
        } else if (owner.adType == AdConfig.AdType.HOME_DIALOG) {
            NativeAppInstallAdView appInstallView = (NativeAppInstallAdView)
                    LayoutInflater.from(SafeApp.getContext()).inflate(R.layout.admob_dialog_install_view, null);
            VideoController controller = appInstallAd.getVideoController();
            ImageView imageView = appInstallView.findViewById(R.id.admob_dialog_banner_iv);
            ImageView iconImageView = appInstallView.findViewById(R.id.admob_dialog_icon_iv);
            MediaView mediaView = appInstallView.findViewById(R.id.admob_dialog_media);
            TextView headlineView = appInstallView.findViewById(R.id.admob_dialog_title_tv);
            TextView bodyView = appInstallView.findViewById(R.id.admob_dialog_desc);
            TextView callToActionView = appInstallView.findViewById(R.id.admob_dialog_install_btn);
            View adLayout = appInstallView.findViewById(R.id.admob_dialog_ad_layout);

            appInstallView.setHeadlineView(headlineView);
            appInstallView.setBodyView(bodyView);
            appInstallView.setCallToActionView(adLayout);

            if (controller.hasVideoContent()) {
                appInstallView.setMediaView(mediaView);
                imageView.setVisibility(View.GONE);
            } else {
                appInstallView.setImageView(imageView);
                mediaView.setVisibility(View.GONE);

                List<NativeAd.Image> list = appInstallAd.getImages();
                if (list.size() > 0) {
                    ((ImageView) appInstallView.getImageView()).setImageDrawable(list.get(0).getDrawable());
                }
            }

            NativeAd.Image icon = appInstallAd.getIcon();
            // The icon view is registered only when an icon with a drawable exists; otherwise it
            // stays empty.
            if (icon != null && icon.getDrawable() != null) {
                appInstallView.setIconView(iconImageView);
                iconImageView.setImageDrawable(icon.getDrawable());
            }

            headlineView.setText(appInstallAd.getHeadline());
            bodyView.setText(appInstallAd.getBody());
            callToActionView.setText(appInstallAd.getCallToAction());

            appInstallView.setNativeAd(appInstallAd);
            owner.callback.onAdResult(true, null, appInstallView);
            owner.nativeAdView = appInstallView;
        }

        // Logged for every type that reaches here, including a type that matches neither branch
        // and gets no view.
        Logger.info("AdmobNativeAd", "loaded: install " + owner.adType);
    }

}
