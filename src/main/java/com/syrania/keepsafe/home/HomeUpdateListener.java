/*
 * Receives update events for MainActivity and, while it is not finishing, shows one update dialog
 * for codes 3 and 7 and a short toast for codes 0, 2, 4 and 5.
 */
package com.syrania.keepsafe.home;

import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralnevo.update.UpdateListener;
import com.ralnevo.update.UpdateManager;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.util.DialogUtils;

/**
 * The home screen's side of the updater: an available update in a dialog, the other events as
 * toasts.
 */
final class HomeUpdateListener implements UpdateListener {
    final MainActivity activity;
    /**
     * Kept so a second update event is ignored while the first dialog is still on screen.
     */
    private AlertDialog updateDialog;

    HomeUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckResult(UpdateManager manager) {
        // Hands the result straight back to the manager, which decides whether to raise an update
        // event.
        manager.tryShowUpdate();
    }

    @Override
    public void onProgress(int event, int param, boolean fromUser) {
        // Nothing is shown over an activity that is closing.
        if (activity.isFinishing()) {
            return;
        }
        final UpdateManager manager = UpdateManager.getInstance();
        switch (event) {
            case 3:
            case 7:
                // The daily reminder and the update itself come together: one dialog at a time.
                if (updateDialog != null && updateDialog.isShowing()) {
                    break;
                }
                updateDialog = DialogUtils.createDialog(activity,
                        activity.getString(R.string.update_available, UpdateManager.getChannelName()),
                        UpdateManager.getUpdateMessage(), activity.getString(R.string.update_now),
                        activity.getString(R.string.main_cancel),
                        (dialog, which) -> manager.startUpdate(manager.getStoreType()),
                        (dialog, which) -> manager.dismiss());
                break;
            case 0:
                toast(R.string.update_checking);
                break;
            case 2:
                toast(R.string.update_latest);
                break;
            case 4:
                toast(R.string.update_failed);
                break;
            case 5:
                toast(R.string.update_no_network);
                break;
            // Codes 1, 6 and any other value fall here and show nothing.
            default:
                break;
        }
    }

    private void toast(int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
