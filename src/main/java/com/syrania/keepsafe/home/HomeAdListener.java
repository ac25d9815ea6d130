/*
 * Receives the result for the home dialog ad and routes it by kind: NativeAdInfo data goes to
 * showDialogAd in a new AdItem, while a ready-made view is shown by a DialogAdShower passed to
 * AppHandler.runOnMainThread. A click hides the dialog layout and records a StatService event.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.ad.AdCallback;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.baidu.mobstat.StatService;

final class HomeAdListener implements AdCallback {
	final MainActivity activity;

	HomeAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdResult(boolean success, NativeAdInfo adInfo, View view) {
		if (success && (adInfo != null || view != null)) {
			// When both ad data and a view arrive, the data path is taken and the view is ignored.
			if (adInfo != null) {
				MainActivity.AdItem adItem = new MainActivity.AdItem();
				adItem.adInfo = adInfo;
				MainActivity.showDialogAd(activity, adItem);
			} else if (view != null) {
				AppHandler.runOnMainThread(new DialogAdShower(this, view));
			}
		}
	}

	@Override
	public final void onAdClicked() {
		Logger.debug(MainActivity.TAG, "loadDialogAd onAdClicked...");
		if (activity.dialogAdLayout != null) {
			activity.dialogAdLayout.setVisibility(View.GONE);
		}
		StatService.onEvent(SafeApp.getContext(), "adclick", "homedia_cli");
	}
}
