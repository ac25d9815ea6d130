/*
 * Ends the album's selection action mode if one is active. The null check covers runs that come
 * after the mode has already ended.
 */
package com.syrania.keepsafe.home;

final class FinishActionModeOnResumeTask implements Runnable {
    final PhotoAlbumActivity activity;

    FinishActionModeOnResumeTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }
    }
}
