/*
 * Dialog button handler that asks PhotoAlbumActivity to retry loading. The dialog and button index
 * are ignored, so any button wired to it triggers the retry.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

final class AlbumRetryClickListener implements DialogInterface.OnClickListener {
    final PhotoAlbumActivity activity;

    AlbumRetryClickListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PhotoAlbumActivity.retryLoad(activity);
    }
}
