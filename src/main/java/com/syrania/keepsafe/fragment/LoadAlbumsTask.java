package com.syrania.keepsafe.fragment;

import android.app.Activity;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.Iterator;
import java.util.List;

/**
 * Loads albums off the UI thread, then hands them to the adapter on the UI thread.
 */
final class LoadAlbumsTask implements Runnable {
    final AlbumMoveFragment fragment;
    List<SecretAlbum> albumList;

    LoadAlbumsTask(AlbumMoveFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        albumList = LocalMediaManager.getInstance().getSecretAlbums();
        // Assumes at least one selected media; an empty selection throws here.
        SecretMedia first = this.fragment.selectedMedia.get(0);

        // Drop the album the selected media already belongs to
        for (Iterator<SecretAlbum> itor = albumList.iterator(); itor.hasNext(); ) {
            SecretAlbum album = itor.next();
            if (album.folderName.equals(first.albumName)) {
                itor.remove();
            }
        }

        // Nothing is shown when the fragment was detached while loading.
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new NotifyAdapterTask(this));
        }
    }
}
