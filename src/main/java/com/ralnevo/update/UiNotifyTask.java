/*
 * Carries one progress event, its parameter and its from-user flag onto the Handler's thread and
 * passes them to whichever UI listener the manager holds when it runs, logging an error if none is
 * attached.
 */
package com.ralnevo.update;

import com.syrania.keepsafe.util.Logger;

final class UiNotifyTask implements Runnable {
    final UpdateManager manager;
    final int event;
    final int param;
    final boolean fromUser;

    UiNotifyTask(UpdateManager manager, int event, int param, boolean fromUser) {
        this.manager = manager;
        this.event = event;
        this.param = param;
        this.fromUser = fromUser;
    }

    @Override
    public final void run() {
        if (manager.uiHelper != null) {
            manager.uiHelper.onProgress(event, param, fromUser);
        } else {
            Logger.error(UpdateManager.TAG, "null UI helper!");
        }
    }
}
