/*
 * Drives the ad stack against a BackendServer that is started before each test and stopped after
 * it, while tests fill the ad library classes through their serve methods. fetchLater is the usual
 * entry point: it waits for the failed fetches at start to stamp their times, backdates them and
 * calls fetchConfig again, so the fetches run again against the live server. The tests then check
 * stored switches, promo items and their clicks, the notification, SDK ads on each screen, and the
 * interstitial's rate limit. Clicks are read back from the StatService log tag.
 */
package com.syrania.keepsafe.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.etap.Ad;
import com.etap.EtapLib;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.syrania.host.BackendServer;
import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.ad.promo.AdItem;
import com.syrania.keepsafe.battery.view.ChargeAd;
import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.SecretAlbum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class AdTest extends AppTest {
    private BackendServer backend;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        backend = BackendServer.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /** The fetches at start went to a closed port before the server was there: once they have failed, four hours later the app asks again. */
    private void fetchLater() {
        TestHost.waitFor("the fetches at start", () -> prefs.getLong("last_fetch_time", 0) > 0
                && prefs.getLong("last_business_time", 0) > 0 && prefs.getLong("last_noti_time", 0) > 0);
        // The times move back 5 * 3600 * 1000 = 18,000,000 ms, five hours, which is past the
        // four-hour interval, so all three fetches read as due.
        long fourHoursAgo = System.currentTimeMillis() - 5 * 3600 * 1000L;
        prefs.edit().putLong("last_fetch_time", fourHoursAgo).putLong("last_business_time", fourHoursAgo)
                .putLong("last_noti_time", fourHoursAgo).apply();
        // apply updates the preferences in memory at once, so fetchConfig already sees the
        // backdated times.
        AdConfig.getInstance().fetchConfig();
    }

    /**
     * A stat counts only when a StatService log line ends in a colon and space followed by the
     * label, so a longer label that merely ends the same way does not match.
     */
    private static boolean hasStat(String label) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
            if (item.msg.endsWith(": " + label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesFetchedAreStoredAndObeyed() {
        fetchLater();
        TestHost.waitFor("the switches", () -> "off".equals(prefs.getString("aks3", null)));
        // Once aks3 is stored as off, FOLDER_DIALOG must be disabled while CHARGE_BANNER stays
        // enabled.
        assertFalse(AdConfig.isAdEnabled(AdConfig.AdType.FOLDER_DIALOG));
        assertTrue(AdConfig.isAdEnabled(AdConfig.AdType.CHARGE_BANNER));
        // Once neither fetch is still running, a further fetchConfig with fresh times must send no
        // new request, so adctl and promote are each seen exactly once.
        TestHost.waitFor("the three answers", () -> !AdConfig.getInstance().businessFetching && !AdConfig.getInstance().notiFetching);
        AdConfig.getInstance().fetchConfig();
        TestHost.settle();
        assertEquals(1, Collections.frequency(backend.requests, "/common/adctl/v1"));
        assertEquals(1, Collections.frequency(backend.requests, "/common/promote/v1"));

        // "batmobi" 100: a mixed slot goes to etap, which answers with its ad data.
        EtapLib.serveAds(Collections.singletonList(new Ad("Etap app", "Nice", null, backend.url + "/img/banner.png")));
        final NativeAdInfo[] answer = new NativeAdInfo[1];
        AdManager.getInstance().loadAd(AdConfig.AdType.CHARGE_BANNER, new AdCallback() {
            @Override
            public void onAdResult(boolean success, NativeAdInfo adInfo, View adView) {
                answer[0] = adInfo;
            }

            @Override
            public void onAdClicked() {
            }
        });
        // The callback's result is read only after the main looper has been idled.
        TestHost.idle();
        assertEquals("Etap app", answer[0].getTitle());
    }

    @Test
    public void promoItemsAreFetchedShownAndClicked() throws Exception {
        fetchLater();
        TestHost.waitFor("the promo items", () -> {
            AdItem item = com.syrania.keepsafe.ad.promo.AdManager.getInstance().getAd(AdConfig.AdType.CHARGE_BANNER);
            return item != null && "Promo".equals(item.getTitle());
        });
        com.syrania.keepsafe.ad.promo.AdManager promo = com.syrania.keepsafe.ad.promo.AdManager.getInstance();
        // The back end switched the folder slot's SDK ad off: the header shows the promo item.
        TestHost.waitFor("the switches", () -> "off".equals(prefs.getString("aks3", null)));
        // The item's banner was fetched and decoded; it is 120 pixels wide.
        assertEquals(120, promo.getAd(AdConfig.AdType.CHARGE_BANNER).getBanner().getWidth());

        // The album header shows the folder slot's item; a click opens its store link.
        LocalMediaManager.getInstance().createMainAlbum("Trip");
        // The loop keeps the last album whose folderName is Trip, or null if there is none.
        SecretAlbum trip = null;
        for (SecretAlbum album : LocalMediaManager.getInstance().getSecretAlbums()) {
            trip = "Trip".equals(album.folderName) ? album : trip;
        }
        // start only records an intent on the application, so the album activity is built from
        // that intent by hand.
        com.syrania.keepsafe.home.PhotoAlbumActivity.start(RuntimeEnvironment.getApplication(), trip);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity album = Robolectric.buildActivity(com.syrania.keepsafe.home.PhotoAlbumActivity.class, open).setup().get();
        TestHost.settle();
        ImageView header = (ImageView) album.findViewById(R.id.fal_ad_image_iv);
        assertNotNull(header.getDrawable());
        header.performClick();
        assertEquals("market://details?id=com.example.notes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The charge slot's APK link downloads through the updater, then installs.
        promo.getAd(AdConfig.AdType.CHARGE_BANNER).clickListener.onClick();
        long id = com.ralnevo.update.UpdateAgent.getPrefs().getLong("com.example.promo", -1);
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertNotNull(shadowOf(downloads).getRequest(id));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com.example.promo.apk");
        apk.getParentFile().mkdirs();
        // Robolectric's DownloadManager downloads nothing, so the APK is copied into Downloads by
        // hand before the completion broadcast with the same id.
        Files.copy(new File("stubs/host/backend/promo.apk").toPath(), apk.toPath());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // peek leaves the intent queued, so the next line can still take it and read the install
        // path.
        TestHost.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(apk.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

        // No promo any more: a default item.
        backend.put("promote.json", "");
        fetchLater();
        TestHost.waitFor("a default item", () -> promo.getAd(AdConfig.AdType.CHARGE_BANNER).getBanner() == null);
        assertEquals("", prefs.getString("business_data", null));
        assertTrue(promo.getAd(AdConfig.AdType.CHARGE_BANNER).getIconRes() != 0);
    }

    @Test
    public void notificationIsPostedOncePerKey() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        fetchLater();
        // The first fetch posts notification 1111 with the backend's title, text and link.
        TestHost.waitFor("the notification", () -> shadowOf(manager).getNotification(1111) != null);
        Notification notification = shadowOf(manager).getNotification(1111);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Something new", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("https://www.example.com/news",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        manager.cancelAll();
        fetchLater();
        // After cancelAll and a second fetch of the same notification, nothing may be posted
        // again, because each key is posted only once.
        TestHost.waitFor("the second fetch", () -> Collections.frequency(backend.requests, "/common/notification/v1") == 2);
        TestHost.settle();
        assertNull(shadowOf(manager).getNotification(1111));
    }

    /**
     * A content ad with one solid-colour image, handed to AdLoader.serve so the home dialog and
     * the charge container have an ad from the second SDK.
     */
    private static NativeContentAd contentAd() {
        List<NativeAd.Image> images = Collections.singletonList(new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF3F51B5);
            }
        });
        return new NativeContentAd("AdMob app", "Great", "Install", images);
    }

    @Test
    public void anAdHandedToTheSdksShowsOnItsScreensAndReportsClicks() {
        // Both SDKs get an ad before home is built. The list row takes Etap's ad, and the dialog
        // takes AdLoader's content ad.
        EtapLib.serveAds(Collections.singletonList(new Ad("Etap app", "Nice", backend.url + "/img/logo.png",
                backend.url + "/img/banner.png")));
        AdLoader.serve(contentAd());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor("the banner row", () -> home.findViewById(R.id.home_ad_title_tv) != null);
        assertEquals("Etap app", ((TextView) home.findViewById(R.id.home_ad_title_tv)).getText().toString());
        TestHost.waitFor("the dialog ad", () -> home.findViewById(R.id.admob_dialog_title_tv) != null);
        assertEquals("AdMob app", ((TextView) home.findViewById(R.id.admob_dialog_title_tv)).getText().toString());
        // Clicks are checked through the stats they log: homedia_cli for the dialog, and
        // homelist_cli for the row, which is clicked through the title's parent.
        home.findViewById(R.id.admob_dialog_ad_layout).performClick();
        assertTrue(hasStat("homedia_cli"));
        ((View) home.findViewById(R.id.home_ad_title_tv).getParent()).performClick();
        assertTrue(hasStat("homelist_cli"));

        // The charge banner takes the primary SDK's ad, and the other SDK's when it has none.
        ChargeAd charge = new ChargeAd(home, null);
        charge.loadAd();
        TestHost.idle();
        assertEquals("Etap app", ((TextView) charge.findViewById(R.id.cal_title_tv)).getText().toString());
        // With Etap now empty, the second ChargeAd falls back to the content ad, placed as the
        // only child of cal_sdk_container.
        EtapLib.serveAds(Collections.emptyList());
        charge = new ChargeAd(home, null);
        charge.loadAd();
        TestHost.idle();
        ViewGroup container = (ViewGroup) charge.findViewById(R.id.cal_sdk_container);
        assertEquals(1, container.getChildCount());
        assertEquals("AdMob app", ((TextView) container.findViewById(R.id.admob_charge_headline)).getText().toString());
    }

    /** Opens the home screen's first album, then goes back to the home screen. */
    private static void albumAndBack(ActivityController<MainActivity> home) {
        // The lifecycle is walked by hand. Home pauses and stops as the album opens, and restart
        // then resume bring it back, which is the return the interstitial is tied to.
        TestHost.clickItem((android.support.v7.widget.RecyclerView) home.get().findViewById(R.id.main_album_list), 0);
        android.app.Activity album = TestHost.startNext(home.get());
        home.pause().stop();
        album.onBackPressed();
        home.restart().resume();
        TestHost.idle();
    }

    @Test
    public void theInterstitialShowsOnAReturnToHomeAtMostOnceInFiveMinutes() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.settle();
        // shown is read after settle, so ads shown during startup are not counted.
        int shown = InterstitialAd.getShownCount();
        // No fill: nothing to show; the return asks again, and this time an ad is there.
        InterstitialAd.serve(true);
        albumAndBack(home);
        assertEquals(shown, InterstitialAd.getShownCount());
        albumAndBack(home);
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        // The third return falls within five minutes of the second one's showing, so the count
        // stays at shown + 1.
        albumAndBack(home);
        assertEquals(shown + 1, InterstitialAd.getShownCount());
    }

    @Test
    public void anEtapAdShowsInTheAlbumHeaderAndThePictureViewer() {
        EtapLib.serveAds(Collections.singletonList(new Ad("Etap app", "Nice", null, backend.url + "/img/banner.png")));
        File image = TestHost.image(new File(storage, "DCIM"), "a.png", 100, 80);
        // hide must return 0. The image then fills the main album, the first of the secret albums.
        assertEquals(0, new com.syrania.keepsafe.mgr.model.LocalImage(image.getAbsolutePath(), 1).hide("__album_main__"));
        SecretAlbum main = LocalMediaManager.getInstance().getSecretAlbums().get(0);
        com.syrania.keepsafe.home.PhotoAlbumActivity.start(RuntimeEnvironment.getApplication(), main);
        com.syrania.keepsafe.home.PhotoAlbumActivity album = Robolectric.buildActivity(
                com.syrania.keepsafe.home.PhotoAlbumActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The wait needs both the title view to exist and Etap's title in it, since the header
        // fills in after the ad loads.
        TestHost.waitFor("the header ad", () -> album.findViewById(R.id.fal_ad_title_tv) != null && "Etap app".equals(
                ((TextView) album.findViewById(R.id.fal_ad_title_tv)).getText().toString()));
        ImageView header = (ImageView) album.findViewById(R.id.fal_ad_image_iv);
        assertEquals(120, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        header.performClick();
        assertTrue(hasStat("albumbanner_cli"));

        // Settling first lets the grid lay out its items, so clickItem can find position 0.
        TestHost.settle();
        TestHost.clickItem((android.support.v7.widget.RecyclerView) album.findViewById(R.id.photo_album_grid), 0);
        // The first picture opens the viewer. Its ad page carries the same Etap ad, and its click
        // area logs picview_cli.
        android.app.Activity pager = TestHost.startNext(album);
        TestHost.waitFor("the ad page", () -> pager.findViewById(R.id.pid_title_tv) != null);
        assertEquals("Etap app", ((TextView) pager.findViewById(R.id.pid_title_tv)).getText().toString());
        pager.findViewById(R.id.pia_ad_click_area).performClick();
        assertTrue(hasStat("picview_cli"));
    }

    @Test
    public void withoutAnAdEachSlotShowsNothingOrItsFallback() {
        // With no ad served anywhere, as reset leaves the ad library classes, home shows neither
        // the list row nor the dialog. The charge banner leaves its SDK container empty but still
        // shows its own banner image.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.settle();
        TestHost.idle();
        assertNull(home.findViewById(R.id.home_ad_title_tv));
        assertNull(home.findViewById(R.id.admob_dialog_title_tv));
        ChargeAd charge = new ChargeAd(home, null);
        charge.loadAd();
        TestHost.idle();
        assertEquals(0, ((ViewGroup) charge.findViewById(R.id.cal_sdk_container)).getChildCount());
        assertNotNull(((ImageView) charge.findViewById(R.id.cal_banner_iv)).getDrawable());
    }
}
