/*
 * Click handler that finishes ImageSelectActivity without setting a result, unlike
 * ImageExportFinisher.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class ImageSelectCloseListener implements View.OnClickListener {
	final ImageSelectActivity activity;

	ImageSelectCloseListener(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
