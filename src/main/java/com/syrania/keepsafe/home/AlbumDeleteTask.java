/*
 * Moves the listener's album to trash and, on a zero result, reloads the album list before hiding
 * the loading indicator.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.Logger;

final class AlbumDeleteTask implements Runnable {
	final AlbumDeleteClickListener listener;

	AlbumDeleteTask(AlbumDeleteClickListener albumDeleteClickListener) {
		this.listener = albumDeleteClickListener;
	}

	@Override
	public final void run() {
		// Any nonzero result skips the refresh, but dismissLoading below still runs.
		if (listener.album.moveToTrash() == 0) {
			Logger.debug(MainActivity.TAG, "移动到垃圾文件夹成功");
			listener.activity.refreshAlbums();
		}
		listener.activity.dismissLoading();
	}
}
