/*
 * Dismisses the fragment's loading dialog on the UI thread; dismissProgress posts this task only
 * after checking that the dialog is non-null.
 */
package com.syrania.keepsafe.fragment;

final class DismissProgressTask implements Runnable {
    final BaseFragment fragment;

    DismissProgressTask(BaseFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        this.fragment.progressDialog.dismiss();
    }
}
