/*
 * Background step that restores one media item. A non-zero result from restore ends the task with
 * the pager unchanged. On zero, RemovePictureUiTask is queued on the UI thread to drop the page,
 * and a StatusEvent with code 1 is posted.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.mgr.model.SecretMedia;

final class RemovePictureTask implements Runnable {
    final PicturePagerActivity activity;
    final SecretMedia media;
    final int position;

    RemovePictureTask(PicturePagerActivity activity, SecretMedia media, int position) {
        this.activity = activity;
        this.media = media;
        this.position = position;
    }

    @Override
    public final void run() {
        final int result = media.restore();
        if (result != 0) {
            // Failed to remove
            return;
        }
        activity.runOnUiThread(new RemovePictureUiTask(this));
        EventBus.getDefault().post(new StatusEvent(1));
    }
}
