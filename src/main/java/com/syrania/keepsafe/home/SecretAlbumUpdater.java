/*
 * Runs on the UI thread and shows the loaded secret albums in the album list view.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import java.util.List;

final class SecretAlbumUpdater implements Runnable {
	final SecretAlbumLoader loader;
	final List list;

	SecretAlbumUpdater(SecretAlbumLoader secretAlbumLoader, List list) {
		loader = secretAlbumLoader;
		this.list = list;
	}

	@Override
	public final void run() {
		loader.activity.albumRecyclerView.setDataList(list);
		// The ad list is refreshed only while loadingView is visible, and the view is hidden here,
		// so later reloads skip the refresh unless something shows it again.
		if (loader.activity.loadingView.getVisibility() == View.VISIBLE) {
			loader.activity.loadingView.setVisibility(View.GONE);
			MainActivity.refreshAdList(loader.activity);
		}
	}
}
