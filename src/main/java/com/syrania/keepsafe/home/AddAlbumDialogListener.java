/*
 * Handles the confirm button of the add-album dialog. It records a "home"/"addalbum" statistics
 * event and then hands the album creation to AppHandler as an AddAlbumTask, which reads the
 * dialog's EditText and reports back to MainActivity.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.baidu.mobstat.StatService;

final class AddAlbumDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText text;

    AddAlbumDialogListener(MainActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatService.onEvent(SafeApp.getAppContext(), "home", "addalbum");
        // The task keeps this listener, so it reaches both the EditText and the activity through
        // it.
        AddAlbumTask task = new AddAlbumTask(this);
        AppHandler.execute(task);
    }
}
