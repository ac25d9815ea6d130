/*
 * Hides each picked image into the activity's albumName by calling hide, logging the known return
 * codes and advancing the progress count for batches of more than one. Afterwards it hides the
 * loading indicator, posts ImageExportFinisher to close the screen and posts a StatusEvent(0) on
 * the EventBus.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.mgr.model.LocalMedia;

import java.util.List;

final class ImageExportTask implements Runnable {
	final ImageSelectActivity activity;
	final List list;

	ImageExportTask(ImageSelectActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public final void run() {
		int index = 0;
		for (LocalMedia media : (List<LocalMedia>) list) {
			// Return codes other than the three commented below are not logged, and no failure
			// stops the loop.
			final int result = media.hide(activity.albumName);
			// -6: permission denied, 0: success, -1: no SD card path
			if (result == -6) {
				Logger.debug(ImageSelectActivity.TAG, "RET_PERMISSION_DENY");
			} else {
				if (result == 0) {
					Logger.debug(ImageSelectActivity.TAG, "RET_SUCCESS");
				} else if (-1 == result) {
					Logger.debug(ImageSelectActivity.TAG, "RET_SDPATH_NULL");
				}
			}
			// Example: three items give updates 1/3, 2/3 and 3/3; a single item shows no count.
			if (list.size() > 1) {
				index++;
				activity.updateLoading(index, list.size());
			}
		}
		activity.dismissLoading();
		activity.runOnUiThread(new ImageExportFinisher(this));
		EventBus.getDefault().post(new StatusEvent(0));
	}
}
