// Stand-in for the etap ad SDK's configuration (com.etap).
package com.etap;

public class EtapAdConfig {
    int adsNum;
    String creatives;
    String channel;

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }

    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
