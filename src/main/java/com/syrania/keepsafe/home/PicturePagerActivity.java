/*
 * Full-screen pager over a list of secret media, with a toolbar and a bottom bar of unhide, move
 * and delete actions that a tap on an image shows or hides. start copies the media into a static
 * list that onCreate turns into PageItem entries, and onDestroy clears it again, so start must run
 * before the activity is created. The adapter builds image or video pages from media items and ad
 * pages from ad items. Ad banners are loaded through AdManager and ImageLoader. Removals go
 * through background tasks and come back to the UI thread to drop a page and post a StatusEvent.
 */
package com.syrania.keepsafe.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.imageloader.util.TransactionUtils;
import com.syrania.imageloader.core.FixedBitmapDisplayer;
import com.syrania.imageloader.core.ImageScaleType;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.DialogUtils;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.AppUtils;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.RefreshEvent;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.fragment.AlbumMoveFragment;
import com.syrania.keepsafe.home.view.ScrollableViewPager;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = PicturePagerActivity.class.getSimpleName();
    private static final String EXTRA_POSITION = "pos";
    /**
     * Shared between the static start call and the new instance's onCreate; it is filled by start
     * and emptied by onDestroy.
     */
    private static List<SecretMedia> mediaList  = new ArrayList<>();
    private LinearLayout   bottomButtonBar;
    ScrollableViewPager viewPager;
    MediaPagerAdapter   pagerAdapter;
    Toolbar toolbar;
    private  View bottomShadow;
    private DisplayOptions displayOptions;
    private Intent intent;
    private View fragmentContainer;
    private AlbumMoveFragment moveFragment;
    /**
     * Index of the page first shown, taken from the "pos" extra and clamped to the last item.
     */
    int currentPosition = 0;
    /**
     * Built on the first ad banner load and reused for later loads.
     */
    DisplayOptions adDisplayOptions;

    /**
     * Pages in pager order; the adapter and every action index into this list with the pager's
     * current item.
     */
    ArrayList<PageItem> pageItems = new ArrayList<>();

    /**
     * Ignores a null ad. Otherwise it loads the banner URL into memory and disk cache in RGB_565
     * and hands the bitmap to PictureBannerImageListener.
     */
    static void loadAdImage(PicturePagerActivity activity, NativeAdInfo ad) {
        if (ad != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            String imageUrl = ad.getBannerUrl();
            if (activity.adDisplayOptions == null) {
                activity.adDisplayOptions = new DisplayOptions.DisplayOptionsBuilder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            imageLoader.loadImage(imageUrl, activity.adDisplayOptions, new PictureBannerImageListener(activity, ad));
        }
    }

    /**
     * Called after a media item has been removed. It posts StatusEvent(2), which
     * VideoSelectFolderActivity takes as a reload rather than a close, and drops the page on the
     * UI thread.
     */
    static void onMediaRemoved(PicturePagerActivity activity, int position) {
        EventBus.getDefault().post(new StatusEvent(2));
        activity.runOnUiThread(new RemovePagePositionTask(activity, position));
    }

    /**
     * Ad pages are skipped; for a media page the removal runs as a RemovePictureTask via
     * AppHandler with the media and its page index.
     */
    static void unhideCurrentMedia(PicturePagerActivity activity) {
        int currentItem = activity.viewPager.getCurrentItem();
        PageItem pageItem = activity.pageItems.get(currentItem);
        if (!pageItem.isAd) {
            SecretMedia media = pageItem.media;
            AppHandler.execute(new RemovePictureTask(activity, media, currentItem));
        }
    }

    /**
     * Copies the data so the caller may change its own list afterwards. NEW_TASK lets a
     * non-activity context start the screen.
     */
    public static void start(Context context, List<SecretMedia> data, int pos) {
        mediaList.clear();
        mediaList.addAll(data);
        Intent intent = new Intent(context, PicturePagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_POSITION, pos);
        context.startActivity(intent);
    }

    /**
     * True when the bars are hidden: the toolbar starts GONE in onCreate and toggleBars hides them
     * when this becomes true.
     */
    private boolean barsHidden = true;
    /**
     * The ad slot used for loading, registering views and resetting on destroy.
     */
    private AdConfig.AdType adType = AdConfig.AdType.PICTURE_BANNER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);
        toolbar = findViewById(R.id.pager_toolbar);


        // Loading, empty-URI and failure placeholders all use the same solid colour. Images are
        // scaled exactly and fade in over 500 ms through FixedBitmapDisplayer.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .showImageOnLoading(new ColorDrawable(14145501))
                .showImageForEmptyUri(new ColorDrawable(14145501))
                .showImageOnFail(new ColorDrawable(14145501))
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .syncLoading(false)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FixedBitmapDisplayer(500))
                .build();



        bottomButtonBar = findViewById(R.id.bottom_button_bar);

        // Looks up the platform's config_showNavigationBar flag by name. A missing resource
        // returns id 0, which counts as no navigation bar.
        Resources resources = SafeApp.getAppContext().getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavBar = resourceId > 0 && resources.getBoolean(resourceId);
        if (showNavBar) {
            ViewGroup.LayoutParams params = bottomButtonBar.getLayoutParams();
            // Grows the bar by the navigation bar height and pads its bottom by the same amount,
            // so the buttons stay above the navigation bar; for example 56 px plus a 48 px bar
            // gives 104 px with 48 px of bottom padding.
            params.height = params.height + AppUtils.getNavigationBarHeight(this);
            bottomButtonBar.setLayoutParams(params);
            bottomButtonBar.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(this));
        }

        fragmentContainer = findViewById(R.id.fragment_container);
        bottomShadow =  findViewById(R.id.avp_bottom_shadow);
        findViewById(R.id.bottom_unhide_ll).setOnClickListener(this);
        findViewById(R.id.bottom_move_ll).setOnClickListener(this);
        findViewById(R.id.bottom_delete_ll).setOnClickListener(this);
        intent = getIntent();
        if (intent != null) {
            List<SecretMedia> medias = mediaList;
            // Every item built here is a media page, so the title lookup below always finds a
            // media item.
            pageItems.clear();
            for (SecretMedia media : medias) {
                pageItems.add(new PageItem(media));
            }

            // With no media there is nothing to page, so the screen closes before the pager is set
            // up.
            if (pageItems.isEmpty()) {
                finish();
                return;
            }
            // Clamps a position past the end to the last index; for example 3 items with pos 5
            // give dataSize 2 and currentPosition 2.
            int dataSize = pageItems.size() - 1;
            currentPosition = intent.getIntExtra(EXTRA_POSITION, 0);
            if (currentPosition > dataSize) {
                currentPosition = dataSize;
            }
        }

        viewPager = findViewById(R.id.picture_view_pager);
        pagerAdapter = new MediaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        PageItem currentItem = pageItems.get(currentPosition);
        // The title starts as the base name of the first page shown.
        toolbar.setTitle(currentItem.media.baseName);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setNavigationOnClickListener(new PictureCloseClickListener(this));
        // The toolbar starts hidden, matching barsHidden = true.
        toolbar.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new PicturePageChangeListener(this));

        // Registration lets RefreshEvent close an open move fragment; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadAd();
    }

    /**
     * A RefreshEvent pops the top fragment, which closes an open AlbumMoveFragment.
     */
    public void onEventMainThread(RefreshEvent event) {
        popFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending image loads, clears the shared media list so it does not outlive the
        // screen, and resets the ad slot.
        ImageLoader.getInstance().stop();
        EventBus.getDefault().unregister(this);
        mediaList.clear();
        AdManager.getInstance().reset(adType);
    }

    @Override
    public void onBackPressed() {
        // With a fragment open, Back closes that fragment instead of the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    final void loadAd() {
        // Loading is skipped when the ad slot is disabled in AdConfig; results arrive in
        // PictureAdListener.
        boolean isAdEnable = AdConfig.isAdEnabled(adType);
        Logger.debug(TAG, "loadAd is ad enable: %s", isAdEnable);
        if (isAdEnable) {
            Logger.debug(TAG, "start load ad. adtype: %s", adType);
            AdManager.getInstance().loadAd(adType, new PictureAdListener(this));
        }
    }

    private void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // When the last entry is about to be popped, the container background returns to
        // transparent.
        if (fm.getBackStackEntryCount() == 1) {
            fragmentContainer.setBackgroundResource(R.color.transparent);
        }
        // Exceptions from popBackStack are logged and swallowed, so a failed pop does not crash
        // the screen.
        try {
            fm.popBackStack();
        } catch (Exception e) {
            Logger.error(TAG, "ex on onExitScanning...", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_unhide_ll:

                // The confirm and cancel listeners receive this activity and decide what happens
                // on each button.
                DialogUtils.createDialog(this, getString(R.string.app_cancel_hide_image),
                        getString(R.string.album_unhide_subscribe),
                        getString(R.string.app_cancel_hide_image),
                        getString(R.string.main_cancel),
                        new DeletePictureConfirmListener(this),
                        new CancelDialogListener(this));
                    break;
            case R.id.bottom_move_ll:
                int currentPostion = viewPager.getCurrentItem();
                PageItem pageItem = pageItems.get(currentPostion);
                // Ad pages cannot be moved; the move fragment gets a one-item list with the
                // current media.
                if (!pageItem.isAd) {
                    SecretMedia media= pageItem.media;
                    List<SecretMedia> secretMediaList = new ArrayList<>();
                    secretMediaList.add(media);


                    moveFragment = AlbumMoveFragment.instance(secretMediaList);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();

                    // Slides the fragment up on entry and down again when it is popped from the
                    // back stack.
                    transaction.setCustomAnimations(R.anim.anim_down_to_up, 0, 0, R.anim.anim_up_to_down);

                    transaction.add(R.id.fragment_container, moveFragment);
                    // The back-stack entry is what lets Back and RefreshEvent close the fragment
                    // through popFragment.
                    transaction.addToBackStack(null);
                    TransactionUtils.commitSafely(transaction);
                }
                break;
            case R.id.bottom_delete_ll:
                int currentPosition = viewPager.getCurrentItem();
                PageItem currentItem = pageItems.get(currentPosition);
                // Only media pages can be deleted; the confirm listener gets the media and its
                // page index, and the negative button has no listener.
                if (!currentItem.isAd) {
                    SecretMedia m = currentItem.media;

                    DialogUtils.createDialog(this,getString(R.string.album_delete),
                            getString(R.string.main_delete_media_content),
                            getString(R.string.main_yes),
                            getString(R.string.main_no),
                            new DeletePictureClickListener(this, m ,currentPosition),
                            null);
                }
                 break;
            case R.id.zoom_image_view:
                toggleBars();
                break;
            default:
                break;
        }
    }

    /**
     * Flips barsHidden and shows or hides the toolbar, bottom bar and bottom shadow together.
     */
    final void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            toolbar.setVisibility(View.GONE);
            bottomButtonBar.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomButtonBar.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One pager page, either an ad with its banner bitmap or a media item. isAd is set only by the
     * ad constructor, and the fields of the other kind stay null.
     */
    static final class PageItem {
        public boolean isAd;
        public SecretMedia media;
        public NativeAdInfo  ad;
        public Bitmap        adBitmap;

        public PageItem(NativeAdInfo ad, Bitmap image) {
            this.ad = ad;
            this.adBitmap = image;
            this.isAd = true;
        }

        public PageItem(SecretMedia media) {
            this.media = media;
        }
    }

    /**
     * Serves pages straight from pageItems, using each inflated page view as its own key object.
     */
    final class MediaPagerAdapter extends PagerAdapter {
        final PicturePagerActivity activity = PicturePagerActivity.this;

        public final int getCount() {
            return pageItems.size();
        }
        /**
         * Ad pages show the ad texts and banner, hide the remove-ad area and register the click
         * area with AdManager. They also hide the bars if shown and log an ad-show event.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            PageItem item = pageItems.get(position);
            View itemView;
            if (item.isAd) {
                itemView = getLayoutInflater().inflate(R.layout.pager_item_ad, null);
                AdViewHolder holder = new AdViewHolder(itemView);
                holder.titleView.setText(item.ad.getTitle());
                holder.summaryView.setText(item.ad.getDescription());
                holder.actionView.setText(item.ad.getCallToAction());
                holder.bannerView.setImageBitmap(item.adBitmap);
                holder.removeAdArea.setVisibility(View.INVISIBLE);
                AdManager.getInstance().registerView(adType, holder.adClickArea);
                if (!barsHidden) {
                    toggleBars();
                }
                container.addView(itemView);
                StatService.onEvent(SafeApp.getAppContext(), "adclick", "picview_adshow");
            } else {
                itemView = getLayoutInflater().inflate(R.layout.item_pager_img, null);

                ImageView imageView = itemView.findViewById(R.id.zoom_image_view);
                ProgressBar progressBar = itemView.findViewById(R.id.avp_loading_progress);
                ImageView playIv = itemView.findViewById(R.id.ipi_video_flg);
                SecretMedia media = item.media;
                playIv.setOnClickListener(new PlayVideoClickListener(this, media));
                // The play icon shows only for media that is not an image and starts playback
                // through PlayVideoClickListener.
                playIv.setVisibility(media.isImage() ? View.GONE : View.VISIBLE);
                // An empty URI skips loading, so the page keeps its blank image view.
                if (!TextUtils.isEmpty(media.getUri())) {
                    ImageLoader.getInstance().displayImage(media.getUri(), imageView, displayOptions,
                            new VideoLoadProgressListener(this, progressBar));
                }

                // Tapping the image toggles the bars.
                imageView.setOnClickListener(new ToggleBarsClickListener(this));

                container.addView(itemView);
            }

            return itemView;
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes the pager destroy and rebuild every page on a data change,
         * so removed or inserted items never leave stale views.
         */
        public final int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Looks up the child views of an ad page once so instantiateItem can fill them.
     */
    private static final class AdViewHolder {
        public View       adClickArea;
        public View       itemView;
        public TextView   titleView;
        public TextView   summaryView;
        public ImageView  bannerView;
        public TextView   actionView;
        public View       removeAdArea;

        public AdViewHolder(View itemView) {
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.pid_title_tv);
            this.summaryView = itemView.findViewById(R.id.pid_summary_tv);
            this.bannerView = itemView.findViewById(R.id.pid_banner_iv);
            this.actionView = itemView.findViewById(R.id.pid_action_tv);
            this.adClickArea = itemView.findViewById(R.id.pia_ad_click_area);
            this.removeAdArea = itemView.findViewById(R.id.parger_remove_ad_rl);
        }
    }
}
