/*
 * Handles the clear-trash button of the album screen. Clicks are ignored while the photo list is
 * empty. Otherwise the first click builds a yes/no confirmation dialog whose yes handler is
 * ClearTrashConfirmListener and stores it in activity.dialog; later clicks call show() on that
 * stored dialog instead of building another.
 */
package com.syrania.keepsafe.home;

import android.view.View;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.util.DialogUtils;

final class ClearTrashClickListener implements View.OnClickListener {
    final PhotoAlbumActivity activity;

    ClearTrashClickListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.recyclerView.getPhotoList().isEmpty()) {
            if (activity.dialog == null) {
                activity.dialog =
                        DialogUtils.createDialog(activity, activity.getString(R.string.trash_clear_title),
                                activity.getString(R.string.trash_clear_msg),
                                activity.getString(R.string.main_yes),
                                activity.getString(R.string.main_no),
                                new ClearTrashConfirmListener(this), null);
            } else {
                activity.dialog.show();
            }
        }
    }
}
