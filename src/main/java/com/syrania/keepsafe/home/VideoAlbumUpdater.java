/*
 * Runs on the UI thread and replaces the folder activity's albumList with the loaded video albums.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class VideoAlbumUpdater implements Runnable {
	final VideoAlbumLoader loader;
	final List list;

	VideoAlbumUpdater(VideoAlbumLoader videoAlbumLoader, List list) {
		this.loader = videoAlbumLoader;
		this.list = list;
	}

	@Override
	public final void run() {
		loader.activity.albumList.clear();
		loader.activity.albumList.addAll(list);
		// An empty result still clears albumList but does not call setDataList, so the view is not
		// given the empty list.
		if (loader.activity.albumList != null && loader.activity.albumList.size() > 0) {
			loader.activity.recyclerView.setDataList(loader.activity.albumList);
		}
	}
}
