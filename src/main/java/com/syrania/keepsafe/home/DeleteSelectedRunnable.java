/*
 * Background work for DeleteConfirmListener. In the trash album the selected list is deleted
 * forever; in any other album it is moved to trash. isTrashAlbum is read when the task runs.
 */
package com.syrania.keepsafe.home;

final class DeleteSelectedRunnable implements Runnable {
    final DeleteConfirmListener confirmListener;

    DeleteSelectedRunnable(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void run() {
        if (confirmListener.activity.isTrashAlbum) {
            PhotoAlbumActivity.deleteForever(confirmListener.activity, confirmListener.selectedList);
        } else {
            PhotoAlbumActivity.moveToTrash(confirmListener.activity, confirmListener.selectedList);
        }
    }
}
