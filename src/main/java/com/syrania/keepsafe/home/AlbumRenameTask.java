/*
 * Renames by calling moveToAlbum with the typed text; a zero result refreshes the album list, and
 * any other result calls showErrorToast with the argument 1000.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.Logger;

final class AlbumRenameTask implements Runnable {
	final AlbumRenameClickListener listener;

	AlbumRenameTask(AlbumRenameClickListener albumRenameClickListener) {
		listener = albumRenameClickListener;
	}

	@Override
	public final void run() {
		// The text is read when the task runs, not when the button was pressed.
		int ret = listener.album.moveToAlbum(listener.input.getText().toString());
		if (ret == 0) {
			Logger.debug(MainActivity.TAG, "更改成功");
			listener.activity.refreshAlbums();
		} else {
			MainActivity.showErrorToast(listener.activity, 1000);
		}
	}
}
