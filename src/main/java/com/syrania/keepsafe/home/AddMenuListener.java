/*
 * Routes the floating add menu's buttons. The video and image buttons open their folder-picker
 * screens, passing the current album's folder name; the album button does nothing on this screen.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.home.view.FloatingAddMenu;

final class AddMenuListener implements FloatingAddMenu.AddItemClickListener {
    final PhotoAlbumActivity activity;

    AddMenuListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoAddClick() {
        VideoSelectFolderActivity.start(activity, activity.album.folderName);
    }

    @Override
    public final void onImageAddClick() {
        ImageSelectFolderActivity.start(activity, activity.album.folderName);
    }

    @Override
    public final void onAlbumAddClick() {
        // Do nothing here
    }
}
