/*
 * Shared host setup and user-like helpers for the Robolectric tests. install registers the media
 * provider, a primary mounted storage volume and a sticky battery broadcast, and returns the
 * storage root that tests put files under. The waits drive the main looper by hand: waitFor polls
 * a condition, and settle first pushes a marker through AppHandler's executor. Other helpers
 * create media files the store has indexed, reach dialog fields, click list items, trace lock
 * patterns and collect visible texts. reset is called by AppTest after each test and undoes,
 * through reflection, the static state singletons and ad library classes keep.
 */
package com.syrania.keepsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrania.host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: the MediaStore stand-in, a storage volume, a sticky
 * battery intent; and the waits and touches a user's run needs.
 */
public final class TestHost {

    public static File install() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        StorageManager storage = context.getSystemService(StorageManager.class);
        // Clearing the volume list first means repeated installs leave exactly one volume: the
        // primary, mounted one at the storage root.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", root, "Internal storage",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // Level 45 of scale 100 reads as 45 percent, plugged into AC and charging. Being sticky,
        // the broadcast also reaches receivers registered later.
        context.sendStickyBroadcast(batteryIntent(45, 100, BatteryManager.BATTERY_PLUGGED_AC));
        // This idle runs any main-looper work the setup queued before the root is returned.
        idle();
        return root;
    }

    public static Intent batteryIntent(int level, int scale, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background work posts its UI part there. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is fifteen seconds of wall-clock time. The condition is checked after each
        // idle, so one that already holds returns without sleeping. The 20 ms sleeps give
        // background threads time to post.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued background work finish and its UI part run. */
    public static void settle() {
        // A one-element array lets the lambda set the flag. Once the marker has run on
        // AppHandler's executor, a 100 ms sleep and a final idle give work posted around it time
        // to reach the main looper and run.
        final boolean[] done = {false};
        AppHandler.execute(() -> done[0] = true);
        waitFor("the worker", () -> done[0]);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        // The activity's own record is checked first, then the application's, since starts made
        // through the application context are recorded there.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // A missing intent, or one with no component, yields null, which Launch uses to end its
        // walk.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app as a user does with the pattern 0124 set: the splash, the lock, the pattern
     * drawn; returns the home screen it opens.
     */
    public static com.syrania.keepsafe.home.MainActivity unlockedHome() {
        // The pattern is stored as the md5 of 0124, and skipGestureLock is cleared so the lock
        // screen is not skipped.
        com.syrania.keepsafe.mgr.Prefs.put("key_lock_type", 1);
        com.syrania.keepsafe.mgr.Prefs.put("key_lock_password_md5", com.syrania.keepsafe.util.Md5Encryptor.md5("0124"));
        com.syrania.keepsafe.lock.LockManager.setSkipGestureLock(false);
        Activity splash = Robolectric.buildActivity(com.syrania.keepsafe.home.SplashActivity.class).setup().get();
        // idleFor advances the main looper's clock by two seconds, so delayed posts from the
        // splash run before its requested start is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Activity lock = startNext(splash);
        // Cells 0, 1 and 2 are the top row, left to right, and cell 4 is the centre.
        drawPattern(lock.findViewById(R.id.lock_view), 0, 1, 2, 4);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return startNext(lock);
    }

    /** A picture of width x height noise (over 10 KB, as the gallery queries ask), indexed by the media store. */
    public static File image(File dir, String name, int width, int height) {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Seeding Random with the name's hash gives the same pixels for the same name on every
        // run. Random RGB noise resists PNG compression, which keeps the file large.
        java.util.Random random = new java.util.Random(name.hashCode());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        dir.mkdirs();
        try {
            javax.imageio.ImageIO.write(picture, "png", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The scan adds a media store row for the file, which indexed can count afterwards.
        MediaStoreProvider.scanFile(RuntimeEnvironment.getApplication(), file);
        return file;
    }

    /** A video file of 20 KB, indexed by the media store. */
    public static File video(File dir, String name) {
        File file = new File(dir, name);
        dir.mkdirs();
        // 20 * 1024 = 20480 random bytes, seeded by the name, so the same name always gives the
        // same content.
        byte[] data = new byte[20 * 1024];
        new java.util.Random(name.hashCode()).nextBytes(data);
        try {
            java.nio.file.Files.write(file.toPath(), data);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        MediaStoreProvider.scanFile(RuntimeEnvironment.getApplication(), file);
        return file;
    }

    /** How many media store rows have this path. */
    public static int indexed(String path) {
        // The _data column is matched exactly against the path on the external files URI, and
        // try-with-resources closes the cursor.
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Files.getContentUri("external"), null, "_data = ?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    public static byte[] bytes(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text field of the latest dialog, as a user finds it. */
    public static android.widget.EditText dialogInput() {
        return findEditText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * A depth-first search in child order returns the first EditText it meets, or null when the
     * tree has none.
     */
    private static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button of the latest dialog. */
    public static void pressDialogButton(int which) {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling afterwards runs whatever the click posted to the main looper.
        idle();
    }

    /** Clicks the row or cell at this position of a list view. */
    public static void clickItem(android.support.v7.widget.RecyclerView list, int position) {
        // findViewByPosition returns null for a position that is not laid out, so the item must
        // already be on screen.
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    public static int itemCount(android.support.v7.widget.RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Traces a pattern through the cells given as row * 3 + column, as a finger would. */
    public static void drawPattern(View view, int... cells) {
        // All events share one down time. Each cell comes 10 ms after the previous one, and the up
        // comes 5 ms after the final move.
        long time = SystemClock.uptimeMillis();
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // For cell 4, 4 % 3 = 1 and 4 / 3 = 1, so the touch lands at 1.5 cell widths and 1.5
            // cell heights, the centre of the view.
            float x = (cells[i] % 3 + 0.5f) * cellWidth;
            float y = (cells[i] / 3 + 0.5f) * cellHeight;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        // Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clears the process-wide state that one test leaves to the next. */
    public static void reset() throws Exception {
        // Every target is named by a string and reached through reflection, so private fields work
        // too. A renamed class or field fails here with ClassNotFoundException or
        // NoSuchFieldException.
        clear("com.syrania.keepsafe.battery.manager.BatteryManagerRegistry", "managers");
        set("com.syrania.keepsafe.battery.manager.BatteryMonitorManager", "chargeScreenShown", false);
        for (String singleton : new String[]{"com.syrania.keepsafe.ad.AdManager", "com.syrania.keepsafe.ad.promo.AdManager",
                "com.syrania.keepsafe.ad.AdConfig", "com.syrania.imageloader.ImageLoader",
                "com.syrania.keepsafe.ad.InterstitialAdManager"}) {
            set(singleton, "instance", null);
        }
        set("com.ralnevo.update.UpdateManager", "sInstance", null);
        set("com.ralnevo.update.internal.data.UpdateConfig", "apkPath", null);
        set("com.syrania.keepsafe.lock.LockManager", "skipGestureLock", false);
        set("com.syrania.keepsafe.lock.ActivityTracker", "instance",
                declared("com.syrania.keepsafe.lock.ActivityTracker"));
        // The subscriber map of the default bus is cleared in place, which drops every
        // registration a test left behind.
        Field map = Class.forName("com.syrania.keepsafe.eventbus.EventBus").getDeclaredField("subscriptionsByEventType");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(com.syrania.keepsafe.eventbus.EventBus.getDefault())).clear();
        // The ad library classes go back to serving nothing: no Etap ads, no content ad, and no
        // interstitial fill.
        com.etap.EtapLib.serveAds(new ArrayList<>());
        com.google.android.gms.ads.AdLoader.serve(null);
        com.google.android.gms.ads.InterstitialAd.serve(false);
        // Both server properties point at a local port where nothing listens, which is why AdTest
        // finds the fetches at start failing.
        System.setProperty("keepsafe.backend", "http://127.0.0.1:9");
        System.setProperty("ralnevo.update.server", "http://127.0.0.1:9");
    }

    /**
     * Builds a fresh instance through a no-argument constructor, even a private one. reset stores
     * it as ActivityTracker's instance.
     */
    private static Object declared(String type) throws Exception {
        java.lang.reflect.Constructor<?> constructor = Class.forName(type).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * field.set with a null target works only for static fields, which all the targets of reset
     * must be.
     */
    private static void set(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The static Map field is emptied in place, not replaced, so anything holding a reference to
     * it sees the change.
     */
    private static void clear(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }
}
