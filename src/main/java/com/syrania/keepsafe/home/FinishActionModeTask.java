/*
 * Main-thread end of SelectionDeleteTask. It leaves selection mode on that task's activity if the
 * mode is still active.
 */
package com.syrania.keepsafe.home;

final class FinishActionModeTask implements Runnable {
    final SelectionDeleteTask task;

    FinishActionModeTask(SelectionDeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.activity.actionMode != null) {
            task.activity.actionMode.finish();
        }
    }
}
