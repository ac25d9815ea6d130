/*
 * Loads the videos of the activity's albumId from LocalMediaManager, then posts a VideoListUpdater
 * so the list view is filled on the UI thread.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalMedia;

import java.util.List;

final class VideoListLoader implements Runnable {
	final VideoSelectActivity activity;

	VideoListLoader(VideoSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final List<LocalMedia> list = LocalMediaManager.getInstance().getVideos(activity.albumId);
		activity.runOnUiThread(new VideoListUpdater(this, list));
	}
}
