/*
 * Shows an album ad banner on the main thread. It stores the bitmap on the activity and makes the
 * radio group visible. An existing ad fragment is given the new data and bitmap. Otherwise a new
 * AdFragment is created, appended to the fragment list and set into the pager, and the pager
 * scrolls with animation to its last page, which is the new ad.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.keepsafe.fragment.AdFragment;

final class ShowAlbumBannerTask implements Runnable {
    final AlbumBannerImageListener listener;
    final Bitmap bitmap;

    ShowAlbumBannerTask(AlbumBannerImageListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        listener.activity.adBanner = bitmap;
        listener.activity.radioGroup.setVisibility(View.VISIBLE);
        // Reusing the fragment keeps a single ad page; after a click, AlbumAdListener nulls
        // adFragment so the next banner gets a fresh fragment.
        if (listener.activity.adFragment != null) {
            listener.activity.adFragment.setAdDatas(listener.adData, bitmap);
        } else {
            listener.activity.adFragment =
                    AdFragment.newFragment(listener.activity, listener.adData, bitmap);
            listener.activity.fragments.add(listener.activity.adFragment);
            listener.activity.viewPager.setDataList(listener.activity.fragments);
            listener.activity.viewPager
                    .setCurrentItem(listener.activity.viewPager.getViewPagerItemCount() - 1, true);
        }
    }
}
