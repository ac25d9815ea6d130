/*
 * Dialog button handler that sends one pager media item to trash. It holds the activity, the media
 * and its page position, and on click starts TrashPictureTask in the background, which reads all
 * three.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.mgr.model.SecretMedia;

final class DeletePictureClickListener implements DialogInterface.OnClickListener {
    final PicturePagerActivity activity;
    final SecretMedia media;
    final int position;

    DeletePictureClickListener(PicturePagerActivity activity, SecretMedia media, int position) {
        this.activity = activity;
        this.media = media;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppHandler.runInBackground(new TrashPictureTask(this));
    }
}
