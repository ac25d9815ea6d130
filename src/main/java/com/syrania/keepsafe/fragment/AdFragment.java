/*
 * Shows one ad page in the photo album screen, in one of two modes chosen by the factory that
 * built it. With a native ad and its bitmap, initViews shows the title and shadow and hands the
 * image view to the album activity. With an AdItem, it shows the item's banner, or its icon
 * resource when there is no banner, records the impression and routes clicks through
 * AdClickListener. setAdDatas switches a fragment whose views already exist to the native ad mode.
 */
package com.syrania.keepsafe.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.ad.promo.AdItem;
import com.syrania.keepsafe.home.PhotoAlbumActivity;
import com.syrania.keepsafe.util.AppUtils;

public class AdFragment extends BaseFragment {

    private ImageView imageView;
    private TextView titleView;
    private View shadowView;
    private Bitmap bitmap;
    private PhotoAlbumActivity albumActivity;
    private NativeAdInfo ad;

    /**
     * Package-visible so that AdClickListener can reach the item's click listener.
     */
    AdItem adEntry;

    public static AdFragment newFragment(PhotoAlbumActivity activity, NativeAdInfo entry,
                                         Bitmap bitmap) {
        AdFragment f = new AdFragment();
        f.ad = entry;
        f.bitmap = bitmap;
        f.albumActivity = activity;
        return f;
    }

    public static AdFragment newFragment(PhotoAlbumActivity activity, AdItem entry) {
        AdFragment f = new AdFragment();
        f.albumActivity = activity;
        f.adEntry = entry;
        return f;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_ad_layout;
    }

    @Override
    protected final void initViews() {
        imageView = (ImageView) this.findView(R.id.fal_ad_image_iv);
        titleView = (TextView) this.findView(R.id.fal_ad_title_tv);
        shadowView = this.findView(R.id.fal_ad_shadow);
        // Native ad mode wins when both an ad with a bitmap and an AdItem are set.
        if (this.ad != null && this.bitmap != null) {
            titleView.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            titleView.setText(this.ad.getTitle());
            albumActivity.showAdView(this.imageView);
        } else if (this.adEntry != null) {
            AdItem item = this.adEntry;
            Bitmap adBanner = item.getBanner();
            if (adBanner != null) {
                imageView.setImageBitmap(adBanner);
            } else {
                // Fallback when the item has no banner bitmap.
                AppUtils.setBackgroundImage(imageView, item.getIconRes());
            }
            item.trackShow();
            imageView.setOnClickListener(new AdClickListener(AdFragment.this));
            shadowView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs initViews to have run, because it writes to the views found there, and needs a
     * non-null ad for the title.
     */
    public void setAdDatas(NativeAdInfo ad, Bitmap bitmap) {
        this.ad = ad;
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        titleView.setText(ad.getTitle());
        if (this.albumActivity != null) {
            albumActivity.showAdView(imageView);
        }
        titleView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
    }
}
