/*
 * Runs on the UI thread after LoadAlbumsTask and copies that task's loaded list into the
 * fragment's albums, then tells the adapter to redraw.
 */
package com.syrania.keepsafe.fragment;

final class NotifyAdapterTask implements Runnable {
    final LoadAlbumsTask task;
    NotifyAdapterTask(LoadAlbumsTask t) {
        this.task = t;
    }

    @Override
    public final void run() {
        // Cleared first, so a reload replaces the list rather than adding to it.
        this.task.fragment.albums.clear();
        this.task.fragment.albums.addAll(this.task.albumList);
        this.task.fragment.adapter.notifyDataSetChanged();
    }
}
