/*
 * Runs on the UI thread and passes the loaded video list straight to the activity's recyclerView
 * via setDataList.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class VideoListUpdater implements Runnable {
	final VideoListLoader loader;
	final List list;

	VideoListUpdater(VideoListLoader videoListLoader, List list) {
		loader = videoListLoader;
		this.list = list;
	}

	@Override
	public final void run() {
		loader.activity.recyclerView.setDataList(list);
	}
}
