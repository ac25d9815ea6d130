/*
 * Fetches the local image albums from LocalMediaManager when run, then posts an ImageAlbumUpdater
 * through runOnUiThread so the folder list is changed on the UI thread.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalImageAlbum;

import java.util.List;

final class ImageAlbumLoader implements Runnable {
	final ImageSelectFolderActivity activity;

	ImageAlbumLoader(ImageSelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final List<LocalImageAlbum> albums = LocalMediaManager.getInstance().getImageAlbums();
		activity.runOnUiThread(new ImageAlbumUpdater(this, albums));
	}
}
