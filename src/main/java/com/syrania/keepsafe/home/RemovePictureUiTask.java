/*
 * UI-thread half of RemovePictureTask that uses that task's activity and position; its branch
 * logic matches RemovePagePositionTask.
 */
package com.syrania.keepsafe.home;

/**
 * Drops the restored page, refreshes the pager and picks the page to show.
 */
final class RemovePictureUiTask implements Runnable {
    final RemovePictureTask task;

    RemovePictureUiTask(RemovePictureTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.pageItems.remove(task.position);
        task.activity.pagerAdapter.notifyDataSetChanged();
        if (task.position < task.activity.pageItems.size()) {
            task.activity.viewPager.setCurrentItem(task.position);
        } else if (task.position == 0 && task.activity.pageItems.size() == 0) {
            task.activity.finish();
        } else if (task.position >= task.activity.pageItems.size()) {
            task.activity.viewPager.setCurrentItem(task.activity.pageItems.size() - 1);
        }
    }
}
