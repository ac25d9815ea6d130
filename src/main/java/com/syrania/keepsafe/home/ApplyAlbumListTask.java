/*
 * Main-thread step of LoadAlbumTask. It hands the loaded media list to both the RecyclerView and
 * the title fragment, so both receive the same list instance.
 */
package com.syrania.keepsafe.home;

import java.util.List;

final class ApplyAlbumListTask implements Runnable {
    final LoadAlbumTask task;
    final List mediaList;

    ApplyAlbumListTask(LoadAlbumTask task, List mediaList) {
        this.task = task;
        this.mediaList = mediaList;
    }

    @Override
    public final void run() {
        task.activity.recyclerView.setDataList(mediaList);
        task.activity.titleFragment.setDataList(mediaList);
    }
}
