/*
 * Forwards the vertical scroll delta of the album RecyclerView to the activity's scrollHeader on
 * every scroll callback. The horizontal delta is not used.
 */
package com.syrania.keepsafe.home;

import android.support.v7.widget.RecyclerView;

final class AlbumScrollListener extends RecyclerView.OnScrollListener {
    final PhotoAlbumActivity activity;

    AlbumScrollListener(PhotoAlbumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        activity.scrollHeader(dy);
    }
}
