/*
 * UI-thread tail of FinishAlbumTask that dismisses the loading dialog and then finishes the album
 * activity.
 */
package com.syrania.keepsafe.home;

final class FinishAlbumUiTask implements Runnable {
    final FinishAlbumTask task;

    FinishAlbumUiTask(FinishAlbumTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.dismissLoading();
        task.activity.finish();
    }
}
