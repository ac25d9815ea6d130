// Stand-in for the etap ad SDK's load request (com.etap).
package com.etap;

import android.content.Context;

public class EtapBuild {
    final String placementId;
    final IAdListener listener;

    EtapBuild(Builder builder) {
        placementId = builder.placementId;
        listener = builder.listener;
    }

    public static class Builder {
        final String placementId;
        final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        public Builder setCreatives(String creatives) {
            return this;
        }

        public Builder setAdsNum(int adsNum) {
            return this;
        }

        public EtapBuild build() {
            return new EtapBuild(this);
        }
    }
}
