/*
 * Static helpers built on the package manager, resources and activity launching. They check
 * whether a package is installed, set a drawable resource as a view background with reduced
 * memory, open a market link and read the navigation bar height. The market link path parses the
 * string, refuses it if it has no scheme, then uses the private launcher check to decide whether
 * to pin the intent to the store package before starting it. Most failures are printed or logged
 * and become a no-op or a default value rather than being thrown.
 */
package com.syrania.keepsafe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.List;

import com.syrania.keepsafe.SafeApp;

/**
 * App related tool methods.
 *
 */
public final class AppUtils {

    /**
     * Is application installed on device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Any lookup failure other than NameNotFoundException is not caught here.
        boolean installed = true;
        try {
            // Only a thrown NameNotFoundException matters here; the returned info is discarded, so
            // the flag does not change the answer.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // Whether the package has an activity handling ACTION_MAIN.
    private static boolean hasLauncherActivity(Context context, String packageName) {
        boolean result = false;
        Context appContext = context.getApplicationContext();
        // No launcher category is added, so any activity in the package that handles ACTION_MAIN
        // counts.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        try {
            List<ResolveInfo> activities = appContext.getPackageManager().queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setBackgroundImage(ImageView view, int resId) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, which halves the bitmap's memory but
        // drops its alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Context context = SafeApp.getAppContext();
        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError oom) {
            // Out of memory leaves bmp null, so the view's background is left unchanged.
            oom.printStackTrace();
        }
        if (bmp != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bmp);
            view.setBackgroundDrawable(bitmapDrawable);
        }
    }

    public static void openGooglePlay(String data, Context context) {
        Uri uri = null;
        try {
            uri = Uri.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            Logger.info("openGooglePlay", "openGooglePlay, schema is empty.");
            return;
        }

        /*
            If Google Play is available, open with specified package name,
            otherwize open with any activity than can handle it.
         */

        boolean googlePlayAvailable = hasLauncherActivity(context, "com.android.vending");
        Intent intent = new Intent();
        // When the store package has no ACTION_MAIN activity, the intent stays implicit and any
        // app able to view the URI may open it.
        if (googlePlayAvailable) {
            intent.setPackage("com.android.vending");
        }
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the launch work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get height of navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when no such framework dimension exists, which gives a height of
        // 0 pixels.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

}
