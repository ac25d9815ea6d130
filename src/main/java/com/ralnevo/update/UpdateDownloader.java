package com.ralnevo.update;

/**
 * Downloads a promoted app's APK through the download manager, then installs it.
 */
public final class UpdateDownloader {

    public static void startDownload(String id, String url, String title, String description) {
        UpdateManager.getInstance().downloadBusinessApk(id, url, title, description);
    }
}
