/*
 * Creates a main album named by the text in the listener's EditText, then reloads the fragment's
 * album list on success or reports the failure code.
 */
package com.syrania.keepsafe.fragment;

import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.util.Logger;

final class CreateAlbumTask implements Runnable{
    final CreateAlbumClickListener clickListener;

    CreateAlbumTask(CreateAlbumClickListener l) {
        this.clickListener = l;
    }

    @Override
    public final void run() {
        LocalMediaManager.AlbumResult r = LocalMediaManager.getInstance().createMainAlbum(clickListener.text.getText().toString());
        // A result code of 0 takes the success path; any other code is passed to
        // showCreateAlbumFailed.
        if(r.resultCode == 0) {
            Logger.debug(AlbumMoveFragment.TAG,"创建成功");
            AlbumMoveFragment.reloadAlbums(clickListener.fragment);
        }else {
            AlbumMoveFragment.showCreateAlbumFailed(clickListener.fragment,r.resultCode);
        }
    }
}
