/*
 * Runs on the UI thread and passes the loaded image list straight to the activity's recyclerView
 * via setDataList.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class ImageListUpdater implements Runnable {
	final ImageListLoader loader;
	final List list;

	ImageListUpdater(ImageListLoader imageListLoader, List list) {
		this.loader = imageListLoader;
		this.list = list;
	}

	@Override
	public final void run() {
		loader.activity.recyclerView.setDataList(list);
	}
}
