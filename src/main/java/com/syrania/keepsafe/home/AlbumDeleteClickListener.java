/*
 * Confirms deletion of a secret album from a dialog: records a StatService event, shows the
 * loading indicator, then queues an AlbumDeleteTask through AppHandler.runInBackground.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.baidu.mobstat.StatService;

final class AlbumDeleteClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final SecretAlbum album;

	AlbumDeleteClickListener(MainActivity activity, SecretAlbum secretAlbum) {
		this.activity = activity;
		this.album = secretAlbum;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		StatService.onEvent(SafeApp.getContext(), "home", "albumdelete");
		// The loading indicator stays up until AlbumDeleteTask calls dismissLoading, which it does
		// whether or not the move succeeds.
		activity.showLoading(activity.getString(R.string.moving_progress), false);
		AppHandler.runInBackground(new AlbumDeleteTask(this));
	}
}
