/*
 * Dialog button listener bound to a PhotoAlbumActivity; its click handler contains no statements,
 * so pressing the button runs nothing here.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

final class PhotoAlbumCancelListener implements DialogInterface.OnClickListener {
    final PhotoAlbumActivity activity;

    PhotoAlbumCancelListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final    void    onClick(DialogInterface dialog, int which) {

    }
}
