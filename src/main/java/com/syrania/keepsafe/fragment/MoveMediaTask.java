/*
 * Runnable that moves a fragment's selected media to another album; it reaches the fragment and
 * its selectedMedia list through the MoveTask it holds.
 */
package com.syrania.keepsafe.fragment;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.RefreshEvent;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.util.Logger;

/**
 * Moves each selected media into the album named by albumName, then hides progress and notifies
 * listeners.
 */
final class MoveMediaTask implements Runnable {
    final AlbumMoveFragment.MoveTask task;
    final String albumName;

    MoveMediaTask(AlbumMoveFragment.MoveTask task, String albumName) {
        this.task = task;
        this.albumName = albumName;
    }

    @Override
    public final void run() {
        // The size is read again on each pass; null entries are skipped.
        for (int i = 0; i < this.task.fragment.selectedMedia.size(); i++) {
            SecretMedia media = this.task.fragment.selectedMedia.get(i);
            if (media != null) {
                int ret = media.moveToAlbum(albumName);
                // Only 0 and -3 are logged; other return codes are not logged and do not stop the
                // loop.
                if (ret == 0) {
                    Logger.debug(AlbumMoveFragment.TAG, "RET_SUCCESS");
                } else if (ret == -3) {
                    Logger.debug(AlbumMoveFragment.TAG, "RET_ERROR");
                }
            }
        }
        // dismissProgress posts the dismissal to the UI thread when this runs on another thread.
        this.task.fragment.dismissProgress();
        // Posted before the RefreshEvent.
        EventBus.getDefault().post(new StatusEvent(3));
        EventBus.getDefault().post(new RefreshEvent());
    }
}
