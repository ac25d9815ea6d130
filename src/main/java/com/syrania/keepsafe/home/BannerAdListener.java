/*
 * Receives the banner ad result for the home list: a successful load that carries ad data is
 * wrapped in a new MainActivity.AdItem and passed to showBannerAd, while a click refreshes the ad
 * list and records a StatService event.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.ad.AdCallback;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.baidu.mobstat.StatService;

final class BannerAdListener implements AdCallback {
	final MainActivity activity;

	BannerAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdResult(boolean success, NativeAdInfo adInfo, View view) {
		Logger.debug(MainActivity.TAG, "onAdLoaded banner, success: %s, adData: %s", success, adInfo);
		// A failed load, or a success without NativeAdInfo, is only logged; the view argument is
		// not used here.
		if (success && adInfo != null) {
			MainActivity.AdItem adItem = new MainActivity.AdItem();
			adItem.adInfo = adInfo;
			MainActivity.showBannerAd(activity, adItem);
		}
	}

	@Override
	public final void onAdClicked() {
		Logger.debug(MainActivity.TAG, "loadBannerAd onAdClicked...");
		MainActivity.refreshAdList(activity);
		StatService.onEvent(SafeApp.getContext(), "adclick", "homelist_cli");
	}
}
