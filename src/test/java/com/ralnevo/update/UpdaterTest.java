/*
 * Runs the update flow under Robolectric against a local stub back end: a check from the main
 * menu, the check on opening the app, up-to-date and failed answers, and a Wi-Fi download that
 * resumes a partial apk or restarts it. Each test begins with the server running, a connected
 * mobile network and an unlocked home screen, and stops the server afterwards. Results are read
 * from the updater's preferences, the dialogs and toasts shown, and the activities started.
 */
package com.ralnevo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.ralnevo.update.internal.data.UpdateConfig;
import com.syrania.host.BackendServer;
import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class UpdaterTest extends AppTest {
    private BackendServer backend;
    private MainActivity home;

    /**
     * The network is set before the home screen opens; that launch already stores a check time, as
     * the first test asserts.
     */
    @Before
    public void startServer() throws Exception {
        backend = BackendServer.start();
        network(ConnectivityManager.TYPE_MOBILE);
        home = TestHost.unlockedHome();
        TestHost.settle();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type, such
     * as TYPE_WIFI for the download tests.
     */
    private static void network(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void checkFromTheMenu() {
        shadowOf(home).clickMenuItem(R.id.main_menu_check_update);
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog and returns it.
     */
    private static AlertDialog updateDialog() {
        TestHost.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void userCheckShowsANewerReleaseAndItsApkInstallsWhenDownloaded() throws Exception {
        assertTrue(UpdateAgent.getPrefs().getLong("update_last_check_time", 0) > 0);
        checkFromTheMenu();
        AlertDialog dialog = updateDialog();
        assertEquals("Faster hiding", message(dialog));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // The positive button queued a DownloadManager request whose id was kept in the
        // preferences; its URI must be the stub's apk.
        long id = UpdateAgent.getPrefs().getLong("update_download_id", -1);
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertEquals(backend.url + "/apk/release.apk", ((org.robolectric.shadows.ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(downloads).getRequest(id))).getUri().toString());

        // The host's download manager finishes the file, then tells the app.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gp33.apk");
        // Plays the download manager's part: the file goes into public Downloads under the name
        // the app then installs, and the completion broadcast carries the same id.
        apk.getParentFile().mkdirs();
        Files.copy(new File("stubs/host/backend/release.apk").toPath(), apk.toPath());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The app must start an activity for the apk MIME type, with the downloaded file as its
        // data.
        TestHost.waitFor("the installer", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
        assertEquals(apk.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void openingTheAppShowsANewerReleaseOnceTheCheckIntervalHasPassed() {
        // The first launch (setUp) only recorded the time of its check.
        assertTrue(backend.requests.isEmpty());
        // Five hours back is past the check interval, so the next launch queries the server,
        // exactly once.
        UpdateAgent.getPrefs().edit().putLong("update_last_check_time", System.currentTimeMillis() - 5 * 3600 * 1000L).apply();
        TestHost.unlockedHome();
        assertEquals("Faster hiding", message(updateDialog()));
        assertEquals(Arrays.asList("/common/update/v1"), backend.requests);

        // A day later the update and the daily reminder are due together: one dialog.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        UpdateAgent.getPrefs().edit().putLong("update_last_show_time", dayAgo).putLong("update_last_notify_time", dayAgo).apply();
        // Counting the dialogs so far lets the assertion below prove exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        TestHost.unlockedHome();
        TestHost.settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sameVersionIsUpToDateAndADownServerFails() {
        // Serving version code 32 must bring the up-to-date toast.
        backend.put("release.json", "{\"code\": 2, \"vc\": 32, \"vn\": \"1.3.2\", \"ds\": \"\", \"apk\": \"release.apk\"}");
        checkFromTheMenu();
        TestHost.waitFor("the answer", () -> home.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));

        // With the server property pointed elsewhere, the same menu check must end in the failure
        // toast.
        System.setProperty("ralnevo.update.server", "http://127.0.0.1:9");
        checkFromTheMenu();
        TestHost.waitFor("the failure", () -> home.getString(R.string.update_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An earlier transfer of release 33 stopped with these bytes saved. */
    private static File partialDownload(byte[] saved) throws Exception {
        // The version is written and the config reloaded before getApkPath is read, so the partial
        // file sits where the download of release 33 picks it up.
        UpdateAgent.getPrefs().edit().putInt("update_version_code", 33).apply();
        UpdateConfig.loadPrefs();
        File partial = new File(UpdateConfig.getApkPath());
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), saved);
        // The saved length lets the next transfer continue from that byte.
        UpdateConfig.saveDownloadedSize(saved.length);
        return partial;
    }

    @Test
    public void wifiPreDownloadResumesAnInterruptedTransferAndChecksTheApk() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        byte[] release = Files.readAllBytes(new File("stubs/host/backend/release.apk").toPath());
        // The partial file holds the first 200 bytes of the real apk.
        File partial = partialDownload(Arrays.copyOf(release, 200));

        checkFromTheMenu();
        TestHost.waitFor("the checked download", () -> UpdateManager.getInstance().apkReady);
        // The resumed transfer must leave the full apk, byte for byte, in that same file.
        assertArrayEquals(release, Files.readAllBytes(partial.toPath()));
        AlertDialog first = updateDialog();

        // Checked again with the apk ready: updating installs it, with no new download.
        first.dismiss();
        checkFromTheMenu();
        // Waits for a new dialog, since the dismissed one may still be the latest.
        TestHost.waitFor("the second dialog", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(partial.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void aResumedRangeTheServerCannotServeStartsTheDownloadAgainFromTheStart() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        int size = (int) new File("stubs/host/backend/release.apk").length();
        // The server still announces the size of an earlier, larger build.
        backend.put("release.json", new org.json.JSONObject(new String(Files.readAllBytes(
                new File("stubs/host/backend/release.json").toPath()))).put("apksize", size + 300).toString());
        // The saved part is 100 bytes longer than the real apk and the announced apksize 300
        // longer, so resuming asks for a range the server cannot serve.
        partialDownload(new byte[size + 100]);

        checkFromTheMenu();
        // The restart shows as a second request for the apk with the saved size reset to 0.
        TestHost.waitFor("a transfer from the start", () -> java.util.Collections.frequency(backend.requests, "/apk/release.apk") >= 2
                && UpdateAgent.getPrefs().getInt("last_download_size", -1) == 0);
    }
}
