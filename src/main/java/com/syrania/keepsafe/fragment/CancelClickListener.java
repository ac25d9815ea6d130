/*
 * Dialog button listener whose click handler has an empty body.
 */
package com.syrania.keepsafe.fragment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final AlbumMoveFragment fragment;

    CancelClickListener(AlbumMoveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
