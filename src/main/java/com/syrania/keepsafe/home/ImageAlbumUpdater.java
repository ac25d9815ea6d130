/*
 * Runs on the UI thread and replaces the folder activity's album list with the loaded albums, then
 * hands that list to the folder view.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class ImageAlbumUpdater implements Runnable {
	final ImageAlbumLoader loader;
	final List list;

	ImageAlbumUpdater(ImageAlbumLoader loader, List list) {
		this.loader = loader;
		this.list = list;
	}

	@Override
	public final void run() {
		// Clearing first keeps a reload from appending duplicate albums.
		loader.activity.albums.clear();
		loader.activity.albums.addAll(list);
		loader.activity.folderRecyclerView.setDataList(loader.activity.albums);
	}
}
