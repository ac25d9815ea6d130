/*
 * Finishes the PhotoAlbumActivity it was built with whenever the view it is attached to is
 * clicked.
 */
package com.syrania.keepsafe.home;

import android.view.View;

final class PhotoAlbumCloseListener implements View.OnClickListener {
    final PhotoAlbumActivity activity;

    PhotoAlbumCloseListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final    void    onClick(View v) {
        activity.finish();
    }
}
