/*
 * Delayed task posted by PicturePageChangeListener that turns pager swiping back on after resting
 * on an ad page blocked it.
 */
package com.syrania.keepsafe.home;

final class EnablePagerScrollTask implements Runnable {
    final PicturePageChangeListener listener;

    EnablePagerScrollTask(PicturePageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.viewPager.setCanScroll(true);
    }
}
