/*
 * Deletes the album's media and posts a StatusEvent with code 2 on the default event bus. It then
 * queues FinishAlbumUiTask on the UI thread to dismiss loading and close the activity.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;

final class FinishAlbumTask implements Runnable {
    final PhotoAlbumActivity activity;

    FinishAlbumTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.album.deleteMedia();
        EventBus.getDefault().post(new StatusEvent(2));
        activity.runOnUiThread(new FinishAlbumUiTask(this));
    }
}
