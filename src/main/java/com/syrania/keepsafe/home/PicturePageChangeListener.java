/*
 * Tracks page changes in the picture pager. On selection it stores the position in
 * currentPosition, sets the toolbar title to the ad's title or the media's base name, and logs
 * view events. While scrolling, resting on an ad page locks swiping for one second. The position
 * indexes pageItems directly, so the list must match the adapter's pages.
 */
package com.syrania.keepsafe.home;

import android.support.v4.view.ViewPager;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.baidu.mobstat.StatService;

final class PicturePageChangeListener implements ViewPager.OnPageChangeListener {
    final PicturePagerActivity activity;

    PicturePageChangeListener(PicturePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        Logger.debug(PicturePagerActivity.TAG, "onPageSelected position: %d", position);
        activity.currentPosition = position;
        final PicturePagerActivity.PageItem item = activity.pageItems.get(position);
        if (item.isAd) {
            activity.toolbar.setTitle(item.ad.getTitle());
        } else {
            // Every non-ad page logs a picview event, and a video also logs videoview, so a video
            // page sends two events.
            StatService.onEvent(SafeApp.getInstance(), "albumview", "picview");
            activity.toolbar.setTitle(item.media.baseName);
            if (!item.media.isImage()) {
                StatService.onEvent(SafeApp.getInstance(), "albumview", "videoview");
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        if (activity.pageItems.get(position).isAd) {
            // An offset of 0 means the pager is settled exactly on this position. Swiping is then
            // disabled, and EnablePagerScrollTask re-enables it 1000 ms later on the main handler.
            if (offset == 0) {
                activity.viewPager.setCanScroll(false);
                AppHandler.getMainHandler().postDelayed(new EnablePagerScrollTask(this), 1000);
            }
        }
        Logger.debug(PicturePagerActivity.TAG,
                "onPageScrolled position: %d, positionOffset: %f, positionOffsetPixels: %d", position,
                offset, offsetPixels);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing here
    }
}
