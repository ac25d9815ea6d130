/*
 * Background loader that reads the album folder's secret media from LocalMediaManager. It hands
 * the list to ApplyAlbumListTask on the UI thread, which feeds both the RecyclerView and the title
 * fragment.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.List;

final class LoadAlbumTask implements Runnable {
    final PhotoAlbumActivity activity;

    LoadAlbumTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final List<SecretMedia> photos =
                LocalMediaManager.getInstance().getSecretMedia(activity.album.folderName);
        activity.runOnUiThread(new ApplyAlbumListTask(this, photos));
    }
}
