/*
 * UI-thread half of BaseFragment.showProgress. It creates the fragment's loading dialog on first
 * use, then applies the cancelable flag and message and shows the dialog.
 */
package com.syrania.keepsafe.fragment;

import com.syrania.keepsafe.util.LoadingDialog;

final class ShowProgressTask implements Runnable {
    final BaseFragment fragment;
    final String message;
    final boolean cancelable;

    ShowProgressTask(BaseFragment f, String message, boolean cancelable) {
        this.fragment = f;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public final void run() {
        // Reuses an existing dialog, so repeated calls do not stack dialogs.
        if (this.fragment.progressDialog == null) {
            this.fragment.progressDialog = LoadingDialog.showLoading(this.fragment.getActivity(), this.message);
        }

        this.fragment.progressDialog.setCancelable(this.cancelable);
        this.fragment.progressDialog.setMessage(this.message);
        this.fragment.progressDialog.show();
    }
}
