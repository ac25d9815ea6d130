/*
 * Dialog button handler for renaming a secret album: if the EditText holds text, it records a
 * StatService event and queues an AlbumRenameTask, which reads the input text again when it runs.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.baidu.mobstat.StatService;

final class AlbumRenameClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final EditText input;
	final SecretAlbum album;

	AlbumRenameClickListener(MainActivity activity, EditText edittext, SecretAlbum secretAlbum) {
		this.activity = activity;
		this.input = edittext;
		this.album = secretAlbum;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// An empty name returns here with no event, no rename and no error message.
		if (!TextUtils.isEmpty(input.getText().toString())) {
			StatService.onEvent(SafeApp.getContext(), "home", "rename");
			AppHandler.runInBackground(new AlbumRenameTask(this));
		}
	}
}
