/*
 * Runnable wrapper that calls AlbumMoveFragment.reloadAlbums for its fragment, so the reload can
 * be handed to a thread or handler.
 */
package com.syrania.keepsafe.fragment;

final class RefreshAlbumsTask implements Runnable {
    final AlbumMoveFragment fragment;

    RefreshAlbumsTask(AlbumMoveFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        AlbumMoveFragment.reloadAlbums(this.fragment);
    }
}
