/*
 * Click handler that finishes ImageSelectFolderActivity; the activity is kept only to call finish.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class ImageFolderCloseListener implements View.OnClickListener {
	final ImageSelectFolderActivity activity;

	ImageFolderCloseListener(ImageSelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
