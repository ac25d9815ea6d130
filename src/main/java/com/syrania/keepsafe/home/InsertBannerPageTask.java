/*
 * Places a loaded ad banner into the picture pager on the main thread. At most one ad page is
 * kept: the first existing ad item is removed, and a new ad item built from the listener's ad data
 * and the bitmap goes just after the current page. The adapter is then told the data changed.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;

import java.util.Iterator;

final class InsertBannerPageTask implements Runnable {
    final PictureBannerImageListener listener;
    final Bitmap bitmap;

    InsertBannerPageTask(PictureBannerImageListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        final int currentPosition = listener.activity.viewPager.getCurrentItem();
        // Find first ad and remove it
        final Iterator<PicturePagerActivity.PageItem> itemIterator =
                listener.activity.pageItems.iterator();
        PicturePagerActivity.PageItem pageItem;
        while (itemIterator.hasNext()) {
            pageItem = itemIterator.next();
            if (pageItem.isAd) {
                itemIterator.remove();
                // The break stops at the first ad, so each run removes at most one ad item.
                break;
            }
        }
        // Insert ad
        pageItem = new PicturePagerActivity.PageItem(listener.adData, bitmap);
        int insertPosition = currentPosition + 1;
        // Example: with 5 items left and the current page at 1, the ad goes to index 2. With the
        // current page at 4, index 5 equals the size, so the ad is appended. The clamp keeps add()
        // in range when the removal shrank the list.
        if (insertPosition >= listener.activity.pageItems.size()) {
            insertPosition = listener.activity.pageItems.size();
        }
        listener.activity.pageItems.add(insertPosition, pageItem);
        listener.activity.pagerAdapter.notifyDataSetChanged();
    }
}
