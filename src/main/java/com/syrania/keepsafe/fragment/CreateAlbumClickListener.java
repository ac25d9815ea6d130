/*
 * Dialog button listener that starts CreateAlbumTask away from the UI thread; that task reads the
 * new album's name from the EditText held here.
 */
package com.syrania.keepsafe.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syrania.keepsafe.AppHandler;

final class CreateAlbumClickListener implements DialogInterface.OnClickListener {
    final AlbumMoveFragment fragment;
    final EditText text;

    CreateAlbumClickListener(AlbumMoveFragment fragment,EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        AppHandler.runInBackground(new CreateAlbumTask(CreateAlbumClickListener.this));
    }
}
