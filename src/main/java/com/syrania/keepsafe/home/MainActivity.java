/*
 * The home screen lists the secret albums and hosts the add menu, a rename and delete popup, an
 * optional banner row and a dialog ad. onCreate wires these pieces together. It registers on the
 * EventBus, starts loading the albums through SecretAlbumLoader on AppHandler's executor, and
 * requests the dialog ad when its slot is enabled. It also attaches the update prompt and runs a
 * start-up update check. The static helpers take the activity as an argument and are the entry
 * points for the listener objects created here. Every StatusEvent reloads the album list. The
 * dialog ad is inflated lazily from a ViewStub, filled by bindAdItem, and shown or hidden by
 * setDialogAdVisible.
 */
package com.syrania.keepsafe.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnevo.update.UpdateManager;
import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.ad.AdConfig;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.ad.InterstitialAdManager;
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.home.view.FloatingAddMenu;
import com.syrania.keepsafe.home.view.HomeRecyclerView;
import com.syrania.keepsafe.lock.PatternSettingActivity;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.util.DialogUtils;

/**
 * The home screen: the secret albums, the add menu, each album's rename and delete popup, a banner
 * ad in the list and a dialog ad.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    static String TAG = MainActivity.class.getSimpleName();

    /**
     * The album the rename and delete popup acts on. onClick ignores both popup entries while it
     * is null.
     */
    SecretAlbum selectedAlbum;
    SecretAlbum trashAlbum;
    PopupWindow operationPopup;
    /**
     * The slot of the in-list banner ad. refreshAdList requests it, and onDestroy resets it
     * together with the dialog slot.
     */
    AdConfig.AdType adType = AdConfig.AdType.HOME_BANNER;
    HomeRecyclerView albumRecyclerView;
    View loadingView;
    View dialogAdLayout;
    ViewGroup admobAdContainer;
    View nativeAdContent;
    /**
     * Shared by the banner and dialog image loads: cached in memory and on disk. RGB_565 stores 2
     * bytes per pixel instead of 4 and has no alpha.
     */
    private final DisplayOptions adImageOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * An ad of the home list or the dialog, with its images once loaded.
     */
    static class AdItem {
        NativeAdInfo adInfo;
        Bitmap logo;
        Bitmap banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        albumRecyclerView = findViewById(R.id.main_album_list);
        albumRecyclerView.setOperationClickListener(new MainAlbumListener(this));
        loadingView = findViewById(R.id.main_loading);
        ((FloatingAddMenu) findViewById(R.id.main_add_menu)).setAddItemClickListener(new MainAddMenuListener(this));

        // The popup view is inflated without a parent; its size comes from the WRAP_CONTENT values
        // given to the PopupWindow. The final true makes the popup focusable.
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_album_operation, null);
        popupView.findViewById(R.id.popup_rename).setOnClickListener(this);
        popupView.findViewById(R.id.popup_delete).setOnClickListener(this);
        operationPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Registered before the first refresh so events posted while loading are not missed. The
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        refreshAlbums();
        if (AdConfig.isAdEnabled(AdConfig.AdType.HOME_DIALOG)) {
            AdManager.getInstance().loadAd(AdConfig.AdType.HOME_DIALOG, new HomeAdListener(this));
        }
        // The update helper gets the app name and a notice text. The start-up check passes false,
        // while the menu's check-update entry passes true.
        UpdateManager.getInstance().attachUiHelper(new HomeUpdateListener(this),
                getString(R.string.app_name), getString(R.string.update_notify_des));
        UpdateManager.getInstance().checkUpdate(false);
        // Preloading here gives onRestart's showIfReady a chance to have an ad ready.
        InterstitialAdManager.getInstance(getApplication()).reloadIfNeeded();
    }

    /**
     * Back on the home screen from another screen of the app: the interstitial, if one is ready.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        InterstitialAdManager.getInstance(getApplication()).showIfReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both ad slots used by this screen are reset so they do not outlive it.
        AdManager.getInstance().reset(adType);
        AdManager.getInstance().reset(AdConfig.AdType.HOME_DIALOG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_menu_about) {
            AboutActivity.start(this);
            return true;
        } else if (item.getItemId() == R.id.main_menu_change_pattern) {
            // Both pattern entries open the same screen and differ only in the key string passed
            // to it.
            PatternSettingActivity.start(this, "modify_pass_ques_id");
            return true;
        } else if (item.getItemId() == R.id.main_menu_security_question) {
            PatternSettingActivity.start(this, "password_protect_ques_id");
            return true;
        } else if (item.getItemId() == R.id.main_menu_check_update) {
            UpdateManager.getInstance().checkUpdate(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Other screens post a StatusEvent after hiding, unhiding, moving or deleting.
     */
    public void onEventMainThread(StatusEvent event) {
        refreshAlbums();
    }

    /**
     * Called from onCreate and on every StatusEvent. Each call queues another SecretAlbumLoader
     * run.
     */
    final void refreshAlbums() {
        AppHandler.execute(new SecretAlbumLoader(this));
    }

    /**
     * Inflates the dialog ad's views on first use.
     */
    final void prepareDialogAd() {
        // A ViewStub can be inflated only once, so the null check keeps later calls from inflating
        // it again. The inflated layout, the two containers inside it and the close button's
        // listener are kept after the first call.
        if (dialogAdLayout == null) {
            dialogAdLayout = ((ViewStub) findViewById(R.id.main_dialog_ad_stub)).inflate();
            admobAdContainer = dialogAdLayout.findViewById(R.id.main_dialog_admob_container);
            nativeAdContent = dialogAdLayout.findViewById(R.id.main_dialog_native_content);
            dialogAdLayout.findViewById(R.id.admob_dialog_ad_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.admob_dialog_ad_close) {
            // The close button only hides the layout; the inflated views are kept for reuse.
            setDialogAdVisible(this, false);
        } else if (id == R.id.popup_rename && selectedAlbum != null) {
            operationPopup.dismiss();
            EditText input = new EditText(this);
            // The input is prefilled with the shown name, so the main and trash albums show their
            // labels rather than their internal folder names.
            input.setText(HomeRecyclerView.displayName(this, selectedAlbum.folderName));
            DialogUtils.createViewDialog(this, input, getString(R.string.album_rename), null,
                    getString(R.string.main_yes), new AlbumRenameClickListener(this, input, selectedAlbum),
                    getString(R.string.main_cancel), new NoOpClickListener(this));
        } else if (id == R.id.popup_delete && selectedAlbum != null) {
            // The popup is dismissed before the confirmation dialog opens. The album passed in is
            // the one selected at the time of the click.
            operationPopup.dismiss();
            DialogUtils.createDialog(this, getString(R.string.album_delete), getString(R.string.main_delete_media_content),
                    getString(R.string.main_yes), getString(R.string.main_no),
                    new AlbumDeleteClickListener(this, selectedAlbum), new NoOpClickListener(this));
        }
    }

    static void onCreateAlbumFailed(MainActivity activity, int code) {
        showErrorToast(activity, code);
    }

    static void showErrorToast(MainActivity activity, int code) {
        // The toast goes through runOnUiThread so callers on worker threads can use it. With code
        // 3 the text reads as the "album create failed" string followed by " (3)".
        activity.runOnUiThread(new ToastShower(activity, activity.getString(R.string.album_create_failed) + " (" + code + ")"));
    }

    static void showAddAlbumDialog(MainActivity activity) {
        // AddAlbumDialogListener gets this same EditText so it can read the typed name when the
        // dialog is confirmed.
        EditText input = new EditText(activity);
        DialogUtils.createViewDialog(activity, input, activity.getString(R.string.add_album), null,
                activity.getString(R.string.main_yes), new AddAlbumDialogListener(activity, input),
                activity.getString(R.string.main_cancel), new NoOpClickListener(activity));
    }

    static void refreshAdList(MainActivity activity) {
        // Nothing is requested while the banner slot is switched off. When it is on,
        // BannerAdListener receives the loaded ad.
        if (AdConfig.isAdEnabled(activity.adType)) {
            AdManager.getInstance().loadAd(activity.adType, new BannerAdListener(activity));
        }
    }

    static void showBannerAd(MainActivity activity, AdItem adItem) {
        // The banner image loads asynchronously, and BannerBitmapListener receives the bitmap
        // together with the same AdItem.
        ImageLoader.getInstance().loadImage(adItem.adInfo.getBannerUrl(), activity.adImageOptions,
                new BannerBitmapListener(activity, adItem));
    }

    static void showDialogAd(MainActivity activity, AdItem adItem) {
        // Logo and banner load as two independent requests, and each listener holds the same
        // AdItem, so they may finish in either order.
        ImageLoader.getInstance().loadImage(adItem.adInfo.getIcon(), activity.adImageOptions,
                new DialogLogoListener(activity, adItem));
        ImageLoader.getInstance().loadImage(adItem.adInfo.getBannerUrl(), activity.adImageOptions,
                new DialogBannerListener(activity, adItem));
    }

    static void bindAdItem(MainActivity activity, AdItem adItem) {
        // prepareDialogAd must run first because nativeAdContent stays null until the stub is
        // inflated.
        activity.prepareDialogAd();
        View content = activity.nativeAdContent;
        ((ImageView) content.findViewById(R.id.main_dialog_logo_iv)).setImageBitmap(adItem.logo);
        ((ImageView) content.findViewById(R.id.main_dialog_banner_iv)).setImageBitmap(adItem.banner);
        ((TextView) content.findViewById(R.id.main_dialog_title_tv)).setText(adItem.adInfo.getTitle());
        ((TextView) content.findViewById(R.id.main_dialog_desc_tv)).setText(adItem.adInfo.getDescription());
        TextView action = content.findViewById(R.id.main_dialog_action_tv);
        action.setText(adItem.adInfo.getCallToAction());
        // Registering the call-to-action view ties clicks on it to the dialog ad slot.
        AdManager.getInstance().registerView(AdConfig.AdType.HOME_DIALOG, action);
        // The native content replaces the admob container inside the dialog before the whole
        // layout is made visible.
        activity.admobAdContainer.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        setDialogAdVisible(activity, true);
    }

    static void setDialogAdVisible(MainActivity activity, boolean visible) {
        // Before the stub has been inflated, hiding or showing does nothing.
        if (activity.dialogAdLayout != null) {
            activity.dialogAdLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
