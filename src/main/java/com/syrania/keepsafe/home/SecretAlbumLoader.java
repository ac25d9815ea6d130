/*
 * Loads the secret albums, stores the first one whose folderName is "__album_trash__" as the
 * activity's trashAlbum, then posts a SecretAlbumUpdater with the full list.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;

import java.util.List;

final class SecretAlbumLoader implements Runnable {
	final MainActivity activity;

	SecretAlbumLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final List<SecretAlbum> albums = LocalMediaManager.getInstance().getSecretAlbums();
		for (SecretAlbum album : albums) {
			// The trash album stays in the list that is passed on; if none matches, trashAlbum
			// keeps its previous value.
			if ("__album_trash__".equals(album.folderName)) {
				activity.trashAlbum = album;
				break;
			}
		}
		activity.runOnUiThread(new SecretAlbumUpdater(this, albums));
	}
}
