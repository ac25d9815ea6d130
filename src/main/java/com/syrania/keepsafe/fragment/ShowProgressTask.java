package com.syrania.keepsafe.fragment;

import com.syrania.keepsafe.util.LoadingDialog;

/**
 * UI-thread counterpart of BaseFragment.showProgress, used when it is called from another thread.
 */
final class ShowProgressTask implements Runnable {
    final BaseFragment fragment;
    final String tag;
    final boolean show;

    ShowProgressTask(BaseFragment f, String tag, boolean show) {
        this.fragment = f;
        this.tag = tag;
        this.show = show;
    }

    @Override
    public final void run() {
        if (this.fragment.progressDialog == null) {
            this.fragment.progressDialog = LoadingDialog.showLoading(this.fragment.getActivity(), this.tag);
        }

        // showProgress always passes false, so the dialog is always non-cancelable.
        this.fragment.progressDialog.setCancelable(this.show);
        this.fragment.progressDialog.setMessage(this.tag);
        this.fragment.progressDialog.show();
    }
}
