/*
 * Creates a main album from the text typed into the add-album dialog and tells MainActivity the
 * outcome: it refreshes the album list on success or passes the error code to the failure handler.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.mgr.LocalMediaManager;

final class AddAlbumTask implements Runnable {
    final AddAlbumDialogListener dialogListener;

    AddAlbumTask(AddAlbumDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void run() {
        // The name is read when the task runs, not when the button was pressed.
        String newName = dialogListener.text.getText().toString();
        LocalMediaManager.AlbumResult result = LocalMediaManager.getInstance().createMainAlbum(newName);
        // A result code of 0 is the only success case; every other code goes to
        // onCreateAlbumFailed unchanged.
        if (result.resultCode == 0) {
            dialogListener.activity.refreshAlbums();
        } else {
            MainActivity.onCreateAlbumFailed(dialogListener.activity, result.resultCode);
        }
    }
}
