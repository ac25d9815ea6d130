/*
 * Ends the task's ImageSelectActivity with RESULT_OK; ImageExportTask posts it to the UI thread
 * after its loop.
 */
package com.syrania.keepsafe.home;

import android.app.Activity;

final class ImageExportFinisher implements Runnable {
	final ImageExportTask task;

	ImageExportFinisher(ImageExportTask imageExportTask) {
		task = imageExportTask;
	}

	@Override
	public final void run() {
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
	}
}
