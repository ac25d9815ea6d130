/*
 * Shows the activity's shared loading dialog. The dialog is created through
 * LoadingDialog.showLoading on first use and reused afterwards. The message is set on every run,
 * so a reused dialog shows the new title. The cancelable flag only controls whether the count is
 * visible.
 */
package com.syrania.keepsafe.home;

import com.syrania.keepsafe.util.LoadingDialog;

final class ShowDialogTask implements Runnable {
    final BaseActivity activity;
    final String title;
    final boolean cancelable;

    ShowDialogTask(BaseActivity activity, String title, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.cancelable = cancelable;
    }

    @Override
    public final void run() {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = LoadingDialog.showLoading(activity, title);
        }
        activity.loadingDialog.setCountVisible(cancelable);
        activity.loadingDialog.setMessage(title);
        activity.loadingDialog.show();
    }
}
