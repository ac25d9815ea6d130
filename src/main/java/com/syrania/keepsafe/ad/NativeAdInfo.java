/*
 * Holds the text and image URLs used to display one Etap native ad. The constructor copies the
 * title, description and icon, chooses a banner URL from the ad's creatives, and takes the
 * call-to-action text from an app string resource rather than from the ad.
 */
package com.syrania.keepsafe.ad;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.StringUtils;
import com.etap.Ad;

import java.util.List;

public final class NativeAdInfo {
    protected String icon;
    protected String bannerUrl;

    protected String title;
    protected String description;
    protected String callToAction;

    protected int variant;

    private NativeAdInfo() {
    }

    public NativeAdInfo(Ad ad) {

        // Every ad built from an Etap Ad gets variant 0.
        this.variant = 0;
        this.title = ad.getName();
        this.description = ad.getDescription();
        this.icon = ad.getIcon();

        // banner url, larger one has higher priority
        List<String> creatives = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        // The banner is the first non-empty 1200x627 creative, or else the first non-empty 320x200
        // one. For example, ["", "a"] gives "a"; if neither size has a non-empty entry, bannerUrl
        // stays null.
        if (creatives != null && creatives.size() > 0) {
            for (String creative : creatives) {
                if (!StringUtils.isEmpty(creative)) {
                    bannerUrl = creative;
                    break;
                }
            }
        }

        if (StringUtils.isEmpty(bannerUrl)) {
            creatives = ad.getCreatives(Ad.AD_CREATIVE_SIZE_320X200);
            if (creatives != null && creatives.size() > 0) {
                for (String creative : creatives) {
                    if (!StringUtils.isEmpty(creative)) {
                        bannerUrl = creative;
                        break;
                    }
                }
            }
        }

        callToAction = SafeApp.getInstance().getString(R.string.have_a_look);
    }

    public final String getTitle() {
        return title;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final String getDescription() {
        return description;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Only the icon and banner appear, which matches the URLs that get prefetched.
     */
    @Override public final String toString() {
        return String.format(
                "[logo: %s, banner: %s]",
                icon, bannerUrl
        );
    }
}
