package com.ralnevo.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a finished download, opens the installer: the update's APK when the id is the stored update
 * download, else the promoted app's APK with that id.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == UpdateAgent.getPrefs().getLong("update_download_id", -1)) {
            UpdateManager.getInstance().installDownloadedApk(true, id);
        } else {
            UpdateManager.getInstance().installBusinessApk(null, id);
        }
    }
}
