/*
 * Background loader that asks LocalMediaManager for the secret media in the album's folder. It
 * passes the list to ApplyAlbumMediaListTask on the UI thread, which updates only the
 * RecyclerView.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.List;

final class LoadAlbumMediaTask implements Runnable {
    final PhotoAlbumActivity activity;

    LoadAlbumMediaTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final List<SecretMedia> photos = LocalMediaManager.getInstance()
                .getSecretMedia(activity.album.folderName);
        activity.runOnUiThread(new ApplyAlbumMediaListTask(this, photos));
    }
}
