/*
 * Loads the images of the activity's albumId from LocalMediaManager, then posts an
 * ImageListUpdater so the list view is filled on the UI thread.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalMedia;

import java.util.List;

final class ImageListLoader implements Runnable {
	final ImageSelectActivity activity;

	ImageListLoader(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final List<LocalMedia> list = LocalMediaManager.getInstance().getImages(activity.albumId);
		activity.runOnUiThread(new ImageListUpdater(this, list));
	}
}
