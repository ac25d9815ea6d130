package com.ralnevo.update;

/**
 * The app's side of the updater, told on the main thread.
 */
public interface UpdateListener {
    /**
     * Called when the listener is attached, with the manager holding the last check's result.
     */
    void onCheckResult(UpdateManager manager);

    /**
     * event: 0 checking, 2 up to date, 3 update available (param: the update type), 4 failed,
     * 5 no network, 7 reminder of an available update.
     */
    void onProgress(int event, int param, boolean fromUser);
}
