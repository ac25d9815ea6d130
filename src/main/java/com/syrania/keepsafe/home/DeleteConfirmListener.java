/*
 * Confirmation handler for the album's selected media. It shows a loading message that reads as
 * permanent deletion in the trash album and as moving to trash elsewhere. It then runs
 * DeleteSelectedRunnable in the background, which chooses the same branch.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PhotoAlbumActivity activity;
    final List selectedList;

    DeleteConfirmListener(PhotoAlbumActivity activity, List selectedList) {
        this.activity = activity;
        this.selectedList = selectedList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.isTrashAlbum) {
            activity.showLoading(activity.getString(R.string.deleting_progress),
                    (selectedList.size() > 1));
        } else {
            activity.showLoading(activity.getString(R.string.moving_to_trash),
                    (selectedList.size() > 1));
        }
        AppHandler.runInBackground(new DeleteSelectedRunnable(this));
    }
}
