/*
 * Shows one secret album, passed in as a parcelable extra. The header holds a TitleFragment page
 * plus an ad page when one is available, above a grid of the album's media. onCreate builds the
 * toolbar and the header pager, and hooks the grid's clicks and scrolls so that scrolling slides
 * the header. It shows either the add menu or, for the trash, a clear-trash button. If the album
 * folder is a directory, LoadAlbumTask loads it on a worker; otherwise a retry dialog appears. A
 * non-null actionMode means selection mode: long click starts it, and then clicks toggle items.
 * Deleting either removes files for good (trash) or moves them to the trash. Either way the
 * loading dialog is dismissed and a StatusEvent(2) is posted, which also makes this screen reload.
 */
package com.syrania.keepsafe.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.ad.promo.AdItem;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.fragment.AdFragment;
import com.syrania.keepsafe.fragment.TitleFragment;
import com.syrania.keepsafe.home.view.FloatingAddMenu;
import com.syrania.keepsafe.home.view.HomeRecyclerView;
import com.syrania.keepsafe.home.view.PhotoGridRecyclerView;
import com.syrania.keepsafe.home.view.ScrollableViewPager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: a header (name, counts, cover, an ad page) over a grid of its hidden media, with a
 * selection mode to unhide or delete, an add menu and, for the trash, "clear trash".
 */
public class PhotoAlbumActivity extends BaseActivity implements PhotoGridRecyclerView.OnMediaClickListener {
    static String TAG = PhotoAlbumActivity.class.getSimpleName();

    /**
     * Read from the "secretalbum" extra in onCreate, and used for the title, the trash check and
     * the folder check.
     */
    SecretAlbum album;
    boolean isTrashAlbum;
    /**
     * Non-null exactly while selection mode is active. onMediaClick, onMediaLongClick and
     * updateSelectionTitle branch on it.
     */
    ActionMode actionMode;
    /**
     * The selection menu. It is null-checked before its select-all icon is updated.
     */
    Menu menu;
    PhotoGridRecyclerView recyclerView;
    TitleFragment titleFragment;
    /**
     * The header pages in order: the TitleFragment first, then at most one AdFragment added by
     * loadAd.
     */
    List<Fragment> fragments = new ArrayList<>();
    AdFragment adFragment;
    /**
     * The bitmap showAdView puts into the header's ad image. If it is still null, that image is
     * cleared.
     */
    Bitmap adBanner;
    ScrollableViewPager viewPager;
    RadioGroup radioGroup;
    AlertDialog dialog;
    private View header;
    private View bottomBar;
    private final DisplayOptions adImageOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public static void start(Context context, SecretAlbum album) {
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("secretalbum", album);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        album = getIntent().getParcelableExtra("secretalbum");
        // The same folder name that moveToTrash moves media into, so the trash album is recognised
        // by name.
        isTrashAlbum = "__album_trash__".equals(album.folderName);

        Toolbar toolbar = findViewById(R.id.photo_album_toolbar);
        toolbar.setTitle(HomeRecyclerView.displayName(this, album.folderName));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setNavigationOnClickListener(new PhotoAlbumCloseListener(this));

        header = findViewById(R.id.photo_album_header);
        radioGroup = findViewById(R.id.photo_album_dots);
        viewPager = findViewById(R.id.photo_album_header_pager);
        titleFragment = TitleFragment.start(album);
        fragments.add(titleFragment);
        viewPager.setDataList(fragments);

        recyclerView = findViewById(R.id.photo_album_grid);
        recyclerView.setOnMediaClickListener(this);
        recyclerView.addOnScrollListener(new AlbumScrollListener(this));

        bottomBar = findViewById(R.id.photo_album_bottom_bar);
        findViewById(R.id.photo_album_unhide).setOnClickListener(v -> unhideSelection());
        findViewById(R.id.photo_album_delete).setOnClickListener(v -> confirmDeleteSelection());
        FloatingAddMenu addMenu = findViewById(R.id.photo_album_add_menu);
        addMenu.setAddItemClickListener(new AddMenuListener(this));
        View clearTrash = findViewById(R.id.photo_album_clear_trash);
        clearTrash.setOnClickListener(new ClearTrashClickListener(this));
        // The trash never gets the add menu; it shows the clear-trash button instead, and every
        // other album shows the reverse.
        addMenu.setVisibility(isTrashAlbum ? View.GONE : View.VISIBLE);
        clearTrash.setVisibility(isTrashAlbum ? View.VISIBLE : View.GONE);

        EventBus.getDefault().register(this);
        // isDirectory is also false when the path does not exist at all, for example on storage
        // that is not mounted.
        if (new File(album.folderPath).isDirectory()) {
            AppHandler.execute(new LoadAlbumTask(this));
        } else {
            // The storage holding the album is not there (yet).
            DialogUtils.createDialog(this, null, getString(R.string.album_load_failed), getString(R.string.retry),
                    getString(R.string.main_cancel), new AlbumRetryClickListener(this), new PhotoAlbumCancelListener(this));
        }
        // The ad is requested whether or not the album itself could be loaded.
        loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart already runs on the UI thread, so runOnUiThread runs the task at once rather
        // than queueing it.
        runOnUiThread(new FinishActionModeOnStartTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the folder ad slot that loadAd and showAdView use.
        AdManager.getInstance().reset(AdConfig.AdType.FOLDER_DIALOG);
    }

    /**
     * Other screens post a StatusEvent after hiding, unhiding, moving or deleting.
     */
    public void onEventMainThread(StatusEvent event) {
        // Ending the action mode is posted to the main handler, while the reload runs on a worker.
        // Neither waits for the other.
        AppHandler.getMainHandler().post(new FinishActionModeOnResumeTask(this));
        AppHandler.execute(new LoadAlbumTask(this));
    }

    @Override
    public void onMediaClick(int position) {
        // In selection mode a click toggles the item and updates the count. Outside it, a click
        // opens the pager on the full media list at that position.
        if (actionMode != null) {
            recyclerView.toggle(position);
            updateSelectionTitle();
        } else {
            PicturePagerActivity.start(this, recyclerView.getPhotoList(), position);
        }
    }

    @Override
    public void onMediaLongClick(int position) {
        // Only the first long click starts selection. Later long clicks during selection are
        // ignored.
        if (actionMode == null) {
            startSupportActionMode(new ActionModeCallback(this));
            recyclerView.toggle(position);
            updateSelectionTitle();
        }
    }

    /**
     * The album header's ad page: the slot's SDK ad, or its promo item while the slot's SDK ad is
     * switched off.
     */
    final void loadAd() {
        // An enabled SDK slot takes precedence; the promo path below runs only when that slot is
        // switched off.
        if (AdConfig.isAdEnabled(AdConfig.AdType.FOLDER_DIALOG)) {
            AdManager.getInstance().loadAd(AdConfig.AdType.FOLDER_DIALOG, new AlbumAdListener(this));
            return;
        }
        AdItem item = com.syrania.keepsafe.ad.promo.AdManager.getInstance().getAd(AdConfig.AdType.FOLDER_DIALOG);
        // The adFragment check keeps repeated calls from adding a second ad page. The dots are
        // shown once the header has two pages.
        if (item != null && adFragment == null) {
            adFragment = AdFragment.newFragment(this, item);
            fragments.add(adFragment);
            viewPager.setDataList(fragments);
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the header with the grid: up as the grid scrolls down, back as it scrolls up.
     */
    final void scrollHeader(int dy) {
        // Clamped between -height and 0. With a 200 px header at -150, dy 80 gives -230, which is
        // clamped to -200 (fully hidden). dy -50 gives -100, and at 0 a further dy -30 stays at 0.
        float translation = Math.max(-header.getHeight(), Math.min(0, header.getTranslationY() - dy));
        header.setTranslationY(translation);
    }

    final void updateSelectionTitle() {
        if (actionMode == null) {
            return;
        }
        int selected = recyclerView.getSelectedList().size();
        int total = recyclerView.getPhotoList().size();
        // The title reads selected over total, for example "3/12".
        actionMode.setTitle(selected + "/" + total);
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.m_photo_album_select);
            // Shows the checked box only when every item is selected and the list is not empty, so
            // "0/0" stays unchecked.
            item.setIcon(selected == total && total > 0 ? R.drawable.select_img_checkbox_checked
                    : R.drawable.select_img_checkbox_normal);
        }
    }

    /**
     * Shows the slot's SDK ad banner in the header's ad image and registers it for the ad's clicks.
     */
    public final void showAdView(ImageView view) {
        view.setImageBitmap(adBanner);
        AdManager.getInstance().registerView(AdConfig.AdType.FOLDER_DIALOG, view);
    }

    private void unhideSelection() {
        if (!recyclerView.getSelectedList().isEmpty()) {
            // The loading dialog's flag is true only when more than one item is selected.
            showLoading(getString(R.string.app_cancel_hide_image), recyclerView.getSelectedList().size() > 1);
            AppHandler.execute(new SelectionDeleteTask(this));
        }
    }

    private void confirmDeleteSelection() {
        if (!recyclerView.getSelectedList().isEmpty()) {
            DialogUtils.createDialog(this, getString(R.string.album_delete), getString(R.string.main_delete_media_content),
                    getString(R.string.main_yes), getString(R.string.main_no),
                    new DeleteConfirmListener(this, new ArrayList<>(recyclerView.getSelectedList())),
                    new PhotoAlbumCancelListener(this));
        }
    }

    static void enterSelection(PhotoAlbumActivity activity) {
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.updateSelectionTitle();
    }

    static void leaveSelection(PhotoAlbumActivity activity) {
        activity.bottomBar.setVisibility(View.GONE);
        // Leaving selection also clears every selected item in the grid.
        activity.recyclerView.deselectAll();
    }

    static void loadAdBanner(PhotoAlbumActivity activity, NativeAdInfo adData) {
        ImageLoader.getInstance().loadImage(adData.getBannerUrl(), activity.adImageOptions,
                new AlbumBannerImageListener(activity, adData));
    }

    static void retryLoad(PhotoAlbumActivity activity) {
        AppHandler.execute(new LoadAlbumMediaTask(activity));
    }

    static void clearTrash(PhotoAlbumActivity activity) {
        AppHandler.execute(new FinishAlbumTask(activity));
    }

    /**
     * In the trash: deletes the files for good. Runs on a worker thread.
     */
    static void deleteForever(PhotoAlbumActivity activity, List<SecretMedia> selected) {
        // Progress is reported after each file. For 3 items that is 1/3, 2/3 and then 3/3.
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).deleteFile();
            activity.updateLoading(i + 1, selected.size());
        }
        // Runs even for an empty list, so the loading dialog is dismissed and the reload event is
        // still posted.
        finishSelectionWork(activity);
    }

    /**
     * Elsewhere: moves the files to the trash. Runs on a worker thread.
     */
    static void moveToTrash(PhotoAlbumActivity activity, List<SecretMedia> selected) {
        for (int i = 0; i < selected.size(); i++) {
            // Each item goes to the album named "__album_trash__", the name onCreate checks to
            // recognise the trash.
            selected.get(i).moveToAlbum("__album_trash__");
            activity.updateLoading(i + 1, selected.size());
        }
        finishSelectionWork(activity);
    }

    private static void finishSelectionWork(PhotoAlbumActivity activity) {
        activity.dismissLoading();
        // MainActivity reloads on any StatusEvent, and ImageSelectFolderActivity reloads on any
        // status other than 0, so status 2 refreshes both as well as this screen.
        EventBus.getDefault().post(new StatusEvent(2));
    }
}
