/*
 * No-op handler for a picture pager dialog button. It keeps the activity reference, but clicking
 * changes no state.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PicturePagerActivity activity;

    CancelDialogListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing here
    }
}
