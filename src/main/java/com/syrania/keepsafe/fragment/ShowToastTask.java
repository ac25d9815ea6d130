/*
 * Runnable that shows a long toast of the given message in the fragment's activity.
 */
package com.syrania.keepsafe.fragment;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final AlbumMoveFragment fragment;
    final String message;

    ShowToastTask(AlbumMoveFragment fragment, String msg) {
        this.fragment = fragment;
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.getActivity(),message,Toast.LENGTH_LONG).show();
    }
}
