/*
 * Click handler that finishes VideoSelectFolderActivity; the activity is kept only to call finish.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class VideoFolderCloseListener implements View.OnClickListener {
	final VideoSelectFolderActivity activity;

	VideoFolderCloseListener(VideoSelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
