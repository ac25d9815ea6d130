package com.syrania.keepsafe.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.AdCallback;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.ad.promo.AdItem;

/**
 * The charge screen's ad: the slot's SDK ad when the slot is switched on and one comes, else the
 * slot's promo item.
 */
public class ChargeAd extends FrameLayout implements AdCallback {
    private ViewGroup sdkContainer;
    private ImageView bannerView;
    private TextView titleView;

    public ChargeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.charge_ad_layout, this);
        sdkContainer = findViewById(R.id.cal_sdk_container);
        bannerView = findViewById(R.id.cal_banner_iv);
        titleView = findViewById(R.id.cal_title_tv);
    }

    public void loadAd() {
        if (AdConfig.isAdEnabled(AdConfig.AdType.CHARGE_BANNER)) {
            AdManager.getInstance().loadAd(AdConfig.AdType.CHARGE_BANNER, this);
        } else {
            showPromoItem();
        }
    }

    public void releaseAd() {
        AdManager.getInstance().reset(AdConfig.AdType.CHARGE_BANNER);
    }

    @Override
    public void onAdResult(boolean success, NativeAdInfo adInfo, View adView) {
        if (success && adView != null) {
            sdkContainer.removeAllViews();
            sdkContainer.addView(adView);
            sdkContainer.setVisibility(VISIBLE);
        } else if (success && adInfo != null) {
            titleView.setText(adInfo.getTitle());
            ImageLoader.getInstance().displayImage(adInfo.getBannerUrl(), bannerView,
                    new DisplayOptions.DisplayOptionsBuilder().cacheInMemory(true).build());
            AdManager.getInstance().registerView(AdConfig.AdType.CHARGE_BANNER, bannerView);
        } else {
            showPromoItem();
        }
    }

    @Override
    public void onAdClicked() {
        StatService.onEvent(SafeApp.getContext(), "adclick", "screen_cli");
    }

    private void showPromoItem() {
        final AdItem item = com.syrania.keepsafe.ad.promo.AdManager.getInstance().getAd(AdConfig.AdType.CHARGE_BANNER);
        if (item == null) {
            return;
        }
        if (item.getBanner() != null) {
            bannerView.setImageBitmap(item.getBanner());
        } else {
            bannerView.setImageResource(item.getIconRes());
        }
        titleView.setText(item.getTitle());
        item.trackShow();
        bannerView.setOnClickListener(v -> item.clickListener.onClick());
    }
}
