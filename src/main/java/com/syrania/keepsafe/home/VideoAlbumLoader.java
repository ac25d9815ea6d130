/*
 * Fetches the local video albums from LocalMediaManager when run, then posts a VideoAlbumUpdater
 * through runOnUiThread to refill the video folder list.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalVideoAlbum;

import java.util.List;

final class VideoAlbumLoader implements Runnable {
	final VideoSelectFolderActivity activity;

	VideoAlbumLoader(VideoSelectFolderActivity videoSelectFolderActivity) {
		this.activity = videoSelectFolderActivity;
	}

	@Override
	public final void run() {
		final List<LocalVideoAlbum> videos = LocalMediaManager.getInstance().getVideoAlbums();
		activity.runOnUiThread(new VideoAlbumUpdater(this, videos));
	}
}
