/*
 * Image-load callback for a banner ad: stores the loaded bitmap on the shared AdItem and pushes
 * the item's ad info, logo and banner to the album list view.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.keepsafe.util.Logger;
import com.syrania.imageloader.core.SimpleImageLoadListener;

final class BannerBitmapListener extends SimpleImageLoadListener {
	final MainActivity activity;
	final MainActivity.AdItem adItem;

	BannerBitmapListener(MainActivity activity, MainActivity.AdItem adItem) {
		this.activity = activity;
		this.adItem = adItem;
	}

	@Override
	public final void onLoadComplete(String str, View view, Bitmap bitmap) {
		Logger.debug(MainActivity.TAG, "loadBannerBitmaps banner: %s", bitmap);
		// A null bitmap leaves the AdItem and the list untouched; the logo passed along is not
		// checked and may be null.
		if (bitmap != null) {
			adItem.banner = bitmap;
			this.activity.albumRecyclerView.setAdItemData(this.adItem.adInfo, this.adItem.logo, this.adItem.banner);
		}
	}
}
