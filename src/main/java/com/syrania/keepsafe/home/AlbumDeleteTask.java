package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.Logger;

/**
 * Moves the album to the trash and refreshes the album list when the result is 0.
 */
final class AlbumDeleteTask implements Runnable {
	final AlbumDeleteClickListener task;

	AlbumDeleteTask(AlbumDeleteClickListener albumDeleteClickListener) {
		this.task = albumDeleteClickListener;
	}

	@Override
	public final void run() {
		if (task.album.moveToTrash() == 0) {
			Logger.debug(MainActivity.TAG, "移动到垃圾文件夹成功");
			task.activity.refreshAlbums();
		}
		// The loading dialog is dismissed whether the move succeeded or not.
		task.activity.dismissLoading();
	}
}
