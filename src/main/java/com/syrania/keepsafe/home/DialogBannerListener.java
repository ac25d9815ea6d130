/*
 * Image-load callback for the dialog ad's banner; it shares one AdItem with DialogLogoListener,
 * and the ad is bound by whichever listener finds the other image already set.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.keepsafe.util.Logger;
import com.syrania.imageloader.core.SimpleImageLoadListener;

final class DialogBannerListener extends SimpleImageLoadListener {
	final MainActivity activity;
	final MainActivity.AdItem adItem;

	DialogBannerListener(MainActivity activity, MainActivity.AdItem adItem) {
		this.activity = activity;
		this.adItem = adItem;
	}

	@Override
	public final void onLoadComplete(String s, View view, Bitmap bitmap) {
		Logger.debug(MainActivity.TAG, "loadDialogBitmaps banner: %s", bitmap);
		// A null bitmap leaves banner unset, so the logo listener's check will not bind either.
		if (bitmap != null) {
			this.adItem.banner = bitmap;
			// the dialog ad is bound once both logo and banner are loaded
			if (this.adItem.logo != null) {
				MainActivity.bindAdItem(this.activity, this.adItem);
			}
		}
	}
}
