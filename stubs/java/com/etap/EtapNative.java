// Stand-in for the etap ad SDK's loaded native ads (com.etap): a registered view reports clicks.
package com.etap;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EtapNative {
    private final List<Ad> ads;
    private final IAdListener listener;

    EtapNative(List<Ad> ads, IAdListener listener) {
        this.ads = new ArrayList<>(ads);
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        view.setOnClickListener(v -> listener.onAdClicked());
        listener.onAdShowed();
    }

    public void clean() {
        ads.clear();
    }
}
