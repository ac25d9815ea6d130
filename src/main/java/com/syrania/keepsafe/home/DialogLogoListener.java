/*
 * Image-load callback for the dialog ad's logo, mirroring DialogBannerListener: it stores the logo
 * on the shared AdItem and binds the ad only if the banner is already present.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.keepsafe.util.Logger;
import com.syrania.imageloader.core.SimpleImageLoadListener;

final class DialogLogoListener extends SimpleImageLoadListener {
	final MainActivity activity;
	final MainActivity.AdItem adItem;

	DialogLogoListener(MainActivity activity, MainActivity.AdItem adItem) {
		this.activity = activity;
		this.adItem = adItem;
	}

	@Override
	public final void onLoadComplete(String str, View view, Bitmap bitmap) {
		Logger.debug(MainActivity.TAG, "loadDialogBitmaps logo: %s", bitmap);
		// A null logo is ignored, so the banner listener never finds a logo and never binds.
		if (bitmap != null) {
			adItem.logo = bitmap;
			// the dialog ad is bound once both logo and banner are loaded
			if (adItem.banner != null) {
				MainActivity.bindAdItem(this.activity, adItem);
			}
		}
	}
}
