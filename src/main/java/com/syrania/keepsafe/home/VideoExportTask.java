/*
 * Hides each video selected in the activity's recyclerView into albumName, logs the known return
 * codes and reports progress. Afterwards it hides the loading indicator, posts VideoExportFinisher
 * and posts a StatusEvent(0) on the EventBus.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.mgr.model.LocalMedia;

import java.util.List;

final class VideoExportTask implements Runnable {
	final VideoSelectActivity activity;
	final List mediaList;

	VideoExportTask(VideoSelectActivity activity, List mediaList) {
		this.activity = activity;
		this.mediaList = mediaList;
	}

	@Override
	public final void run() {
		// The loop reads the selection from the view at run time, while the progress total uses
		// the mediaList given to the constructor.
		List videoList = activity.recyclerView.getSelectedList();
		int index = 0;
		for (LocalMedia media : (List<LocalMedia>) videoList) {
			// A failed hide is only logged, and the loop goes on with the next video.
			final int result = media.hide(activity.albumName);
			// -6: permission denied, 0: success, -1: no SD card path
			if (result == -6) {
				Logger.debug(VideoSelectActivity.TAG, "RET_PERMISSION_DENY");
			} else {
				if (result == 0) {
					Logger.debug(VideoSelectActivity.TAG, "RET_SUCCESS");
				} else if (-1 == result) {
					Logger.debug(VideoSelectActivity.TAG, "RET_SDPATH_NULL");
				}
			}
			// Example: a mediaList of four gives 1/4 after the first video and 2/4 after the
			// second.
			if (mediaList.size() > 1) {
				index++;
				activity.updateLoading(index, mediaList.size());
			}
		}
		activity.dismissLoading();
		activity.runOnUiThread(new VideoExportFinisher(this));
		EventBus.getDefault().post(new StatusEvent(0));
	}
}
