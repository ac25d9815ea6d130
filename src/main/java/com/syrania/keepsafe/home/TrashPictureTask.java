/*
 * Background step that moves one media item into the __album_trash__ album. Only on a zero result
 * does it call onMediaRemoved with the page position, so a failure leaves the pager unchanged.
 */
package com.syrania.keepsafe.home;

final class TrashPictureTask implements Runnable {
    final DeletePictureClickListener listener;

    TrashPictureTask(DeletePictureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final int result = listener.media.moveToAlbum("__album_trash__");
        if (result != 0) {
            // Failed to remove
            return;
        }
        PicturePagerActivity.onMediaRemoved(listener.activity, listener.position);
    }
}
