/*
 * Yes handler of the clear-trash dialog. It first puts up the deleting progress message with the
 * flag false, then calls clearTrash on the activity, so the message is already showing when
 * clearing begins.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

import com.syrania.keepsafe.R;

final class ClearTrashConfirmListener implements DialogInterface.OnClickListener {
    final ClearTrashClickListener clickListener;

    ClearTrashConfirmListener(ClearTrashClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clickListener.activity.showLoading(
                clickListener.activity.getString(R.string.deleting_progress), false);
        PhotoAlbumActivity.clearTrash(clickListener.activity);
    }
}
