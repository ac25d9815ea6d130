/*
 * Ends the task's VideoSelectActivity with RESULT_OK; VideoExportTask posts it to the UI thread
 * after its loop.
 */
package com.syrania.keepsafe.home;

import android.app.Activity;

final class VideoExportFinisher implements Runnable {
	final VideoExportTask task;

	VideoExportFinisher(VideoExportTask videoExportTask) {
		task = videoExportTask;
	}

	@Override
	public final void run() {
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
	}
}
