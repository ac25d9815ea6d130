/*
 * Routes the three entries of the home screen's floating add menu. Video and image entries open
 * their folder pickers with "__album_main__" as the album name, and the album entry opens the
 * add-album dialog.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.home.view.FloatingAddMenu;

final class MainAddMenuListener implements FloatingAddMenu.AddItemClickListener {
    final MainActivity activity;

    MainAddMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoAddClick() {
        // "__album_main__" reaches VideoSelectFolderActivity as its albumName and is passed on
        // from there to VideoSelectActivity.
        VideoSelectFolderActivity.start(activity, "__album_main__");
    }
    @Override
    public final void onImageAddClick() {
        ImageSelectFolderActivity.start(activity, "__album_main__");
    }

    @Override
    public final void onAlbumAddClick() {
        MainActivity.showAddAlbumDialog(activity);
    }
}
