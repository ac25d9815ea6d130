/*
 * Loads AdMob native ads for one AdConfig.AdType and turns them into views for the charge screen
 * and the home dialog. load starts an AdLoader whose app install, content and general listeners
 * receive the result. AppInstallLoadListener and the content builders here inflate a layout, bind
 * the ad's assets and hand the view to the inherited callback. The install path also keeps the ad
 * and its view in nativeAd and nativeAdView, which reset later destroys; the loading flag is
 * shared with the listeners to stop overlapping loads.
 */
package com.syrania.keepsafe.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashMap;
import java.util.List;

public final class AdmobNativeAd extends AdProvider {

    /**
     * Only CHARGE_BANNER and HOME_DIALOG have unit ids, so getAdUnitId returns null for every
     * other type.
     */
    private static HashMap<AdConfig.AdType, String> adUnitIds;
    static {
        adUnitIds = new HashMap<>();
        adUnitIds.put(AdConfig.AdType.CHARGE_BANNER, "YOUR_ADMOB_CHARGE_AD_UNIT_ID");
        adUnitIds.put(AdConfig.AdType.HOME_DIALOG , "YOUR_ADMOB_DIALOG_AD_UNIT_ID");
    }

    @Override
    protected Object getAdUnitId(AdConfig.AdType adType) {
        return adUnitIds.get(adType);
    }

    public AdmobNativeAd(AdConfig.AdType adType) {
        super(adType);
    }

    /**
     * Set when a load starts; AppInstallLoadListener clears it when an install ad arrives.
     */
    boolean loading;

    NativeAd nativeAd;

    NativeAdView nativeAdView;

    // Builds the charge screen view for a content ad and reports it to the callback
    NativeAdView buildChargeContentView(NativeContentAd contentAd) {
        NativeContentAdView contentView = (NativeContentAdView)
                LayoutInflater.from(SafeApp.getContext()).inflate(R.layout.admob_charge_content_view, null);
        ImageView imageView = contentView.findViewById(R.id.admob_charge_image);
        TextView headlineView = contentView.findViewById(R.id.admob_charge_headline);
        TextView bodyView = contentView.findViewById(R.id.admob_charge_des);
        TextView callToActionView = contentView.findViewById(R.id.admob_charge_action);
        View adLayout = contentView.findViewById(R.id.admob_charge_ad_container);

        contentView.setImageView(imageView);
        contentView.setHeadlineView(headlineView);
        contentView.setBodyView(bodyView);
        // The whole container, not the button text view, is registered as the click target, so a
        // tap anywhere on it counts as the call to action. The button only shows the label.
        contentView.setCallToActionView(adLayout);

        List<NativeAd.Image> list = contentAd.getImages();
        // Only the first image is shown; an ad with no images leaves the image view empty.
        if (list.size() > 0) {
            imageView.setImageDrawable(list.get(0).getDrawable());
        }

        headlineView.setText(contentAd.getHeadline());
        bodyView.setText(contentAd.getBody());
        callToActionView.setText(contentAd.getCallToAction());

        contentView.setNativeAd(contentAd);
        // The view goes to the callback before it is returned, and neither builder stores it in
        // nativeAdView.
        callback.onAdResult(true, null, contentView);
        return contentView;
    }

    // Builds the home dialog view for a content ad and reports it to the callback
    NativeAdView buildDialogContentView(NativeContentAd contentAd) {
        NativeContentAdView contentView = (NativeContentAdView)
                LayoutInflater.from(SafeApp.getContext()).inflate(R.layout.admob_dialog_content_view, null);
        ImageView imageView = contentView.findViewById(R.id.admob_dialog_banner_iv);
        ImageView logoImageView = contentView.findViewById(R.id.admob_dialog_icon_iv);
        TextView headlineView = contentView.findViewById(R.id.admob_dialog_title_tv);
        TextView bodyView = contentView.findViewById(R.id.admob_dialog_desc);
        TextView callToActionView = contentView.findViewById(R.id.admob_dialog_install_btn);
        View adLayout = contentView.findViewById(R.id.admob_dialog_ad_layout);

        contentView.setImageView(imageView);
        contentView.setHeadlineView(headlineView);
        contentView.setBodyView(bodyView);
        contentView.setCallToActionView(adLayout);

        List<NativeAd.Image> list = contentAd.getImages();
        if (list.size() > 0) {
            imageView.setImageDrawable(list.get(0).getDrawable());
        }

        NativeAd.Image logo = contentAd.getLogo();
        // The logo view is registered only when a logo with a drawable exists; otherwise it stays
        // empty and unregistered.
        if (logo != null && logo.getDrawable() != null) {
            contentView.setLogoView(logoImageView);
            logoImageView.setImageDrawable(logo.getDrawable());
        }

        headlineView.setText(contentAd.getHeadline());
        bodyView.setText(contentAd.getBody());
        callToActionView.setText(contentAd.getCallToAction());

        contentView.setNativeAd(contentAd);
        callback.onAdResult(true, null, contentView);
        return contentView;
    }

    @Override
    protected void load() {
        // Banner types return without loading, so loading stays false and no listener fires for
        // them.
        if (adType == AdConfig.AdType.PICTURE_BANNER ||
                adType == AdConfig.AdType.HOME_BANNER ||
                adType == AdConfig.AdType.PICTURE_BANNER) {
            return;
        }
        // A second call while a load is pending does nothing.
        if (!loading) {
            loading = true;
            AdLoader.Builder builder = new AdLoader.Builder(SafeApp.getContext(), (String) adUnitId);
            builder.forAppInstallAd(new AppInstallLoadListener(this));
            builder.forContentAd(new ContentAdListener(this));
            // ADCHOICES_TOP_LEFT puts the AdChoices overlay in the top left corner of the ad view.
            builder.withAdListener(new NativeAdListener(this))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                            .build())
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void registerView(View view) {
    }

    @Override
    public void reset() {
        super.reset();
        // For an install ad with video that is bound to an install view, the media view is
        // detached and the ad rebound to the view before the ad is destroyed. Content ads are
        // destroyed directly.
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd ad = (NativeAppInstallAd) nativeAd;
            VideoController controller = ad.getVideoController();
            if (controller.hasVideoContent() && nativeAdView instanceof NativeAppInstallAdView) {
                NativeAppInstallAdView view = (NativeAppInstallAdView) nativeAdView;
                view.setMediaView(null);
                view.setNativeAd(ad);
            }
            ad.destroy();
        } else if (nativeAd instanceof NativeContentAd) {
            ((NativeContentAd) nativeAd).destroy();
        }
        // Clearing both references lets a later load store a fresh ad and view.
        nativeAd = null;
        nativeAdView = null;
    }
}
