/*
 * Shows a ready-made ad view in the home dialog: it prepares the dialog layout, puts the view in
 * the ad container, wires the view's close button to the activity and marks the dialog ad visible.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.R;

final class DialogAdShower implements Runnable {
	final HomeAdListener listener;
	final View view;

	DialogAdShower(HomeAdListener homeAdListener, View view) {
		listener = homeAdListener;
		this.view = view;
	}

	@Override
	public final void run() {
		listener.activity.prepareDialogAd();
		// If prepareDialogAd leaves no layout, nothing is shown.
		if (listener.activity.dialogAdLayout != null) {
			// Any Throwable from these steps is caught and dropped, and the steps already done
			// stay in effect.
			try {
				listener.activity.admobAdContainer.removeAllViews();
				listener.activity.admobAdContainer.addView(view);
				view.findViewById(R.id.admob_dialog_ad_close).setOnClickListener(listener.activity);
				listener.activity.dialogAdLayout.setVisibility(View.VISIBLE);
				listener.activity.admobAdContainer.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the native content's space in the layout.
				listener.activity.nativeAdContent.setVisibility(View.INVISIBLE);
				MainActivity.setDialogAdVisible(listener.activity, true);
			} catch (Throwable ignored) {
				// empty
			}
		}
	}
}
