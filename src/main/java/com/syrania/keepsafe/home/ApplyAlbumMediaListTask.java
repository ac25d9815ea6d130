/*
 * Main-thread step of LoadAlbumMediaTask that gives the loaded media list to the album
 * RecyclerView only. Unlike ApplyAlbumListTask, it does not update the title fragment.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class ApplyAlbumMediaListTask implements Runnable {
    final LoadAlbumMediaTask task;
    final List mediaList;

    ApplyAlbumMediaListTask(LoadAlbumMediaTask task, List mediaList) {
        this.task = task;
        this.mediaList = mediaList;
    }

    @Override
    public final void run() {
        task.activity.recyclerView.setDataList(mediaList);
    }
}
