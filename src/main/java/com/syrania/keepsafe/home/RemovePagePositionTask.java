/*
 * Removes the page at position from pageItems, refreshes the pager and chooses the page to show.
 * It shows the same index if that still exists, shows the new last page if the removed page was
 * last, and finishes the activity when the list became empty.
 */
package com.syrania.keepsafe.home;

final class RemovePagePositionTask implements Runnable {
    final PicturePagerActivity activity;
    final int position;

    RemovePagePositionTask(PicturePagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.pageItems.remove(position);
        activity.pagerAdapter.notifyDataSetChanged();
        if (position < activity.pageItems.size()) {
            activity.viewPager.setCurrentItem(position);
        } else if (position == 0 && activity.pageItems.size() == 0) {
            activity.finish();
        } else if (position >= activity.pageItems.size()) {
            activity.viewPager.setCurrentItem(activity.pageItems.size() - 1);
        }
    }
}
