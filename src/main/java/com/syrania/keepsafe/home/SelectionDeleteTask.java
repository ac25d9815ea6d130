/*
 * Restores each selected media item and lowers the album's image or video count for each one
 * restored. Loading progress is updated after every item. It then dismisses loading, ends
 * selection mode on the UI thread and posts a StatusEvent with code 1.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.mgr.model.SecretMedia;

/**
 * Remove selected medias from photo list
 */
final class SelectionDeleteTask implements Runnable {
    final PhotoAlbumActivity activity;

    SelectionDeleteTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        for (int i = 0; i < activity.recyclerView.getSelectedList().size(); i++) {
            final SecretMedia media = activity.recyclerView.getSelectedList().get(i);
            int result = media.restore();
            // A non-zero restore result leaves the counts unchanged, but progress still advances.
            if (result == 0) {
                if (media.isImage()) {
                    activity.album.addImageCount(-1);
                } else {
                    activity.album.addVideoCount(-1);
                }
            }
            // Progress is 1-based: with 4 selected items the calls report 1 of 4 up to 4 of 4.
            activity.updateLoading(i + 1, activity.recyclerView.getSelectedList().size());
        }
        activity.dismissLoading();
        activity.runOnUiThread(new FinishActionModeTask(this));
        EventBus.getDefault().post(new StatusEvent(1));
    }
}
