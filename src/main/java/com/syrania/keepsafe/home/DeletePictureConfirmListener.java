/*
 * Dialog button handler for the picture pager whose click calls unhideCurrentMedia on the
 * activity. The dialog and button index are ignored.
 */
package com.syrania.keepsafe.home;

import android.content.DialogInterface;

final class DeletePictureConfirmListener implements DialogInterface.OnClickListener {
    final PicturePagerActivity activity;

    DeletePictureConfirmListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PicturePagerActivity.unhideCurrentMedia(activity);
    }
}
