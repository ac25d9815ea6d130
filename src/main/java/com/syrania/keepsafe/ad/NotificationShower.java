/*
 * Builds and posts a single system notification from a server JSON payload. The top-level url is
 * parsed as an intent URI and narrowed to a browsable, implicit intent. The msg object supplies
 * the title and body, and an optional top-level img is loaded synchronously as a big picture.
 * Nothing is shown when url, msg, title or body is missing or empty, or when url cannot be parsed.
 */
package com.syrania.keepsafe.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.AppUtils;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.StringUtils;

import java.net.URISyntaxException;

import org.json.JSONObject;

final class NotificationShower implements Runnable {

    final AdConfig config;

    final JSONObject message;

    NotificationShower(AdConfig config, JSONObject message) {
        this.config = config;
        this.message = message;
    }

    @Override
    public void run() {
        // optString returns "" for an absent url, which the isEmpty check below stops.
        String action = message.optString("url");
        try {
            if (!StringUtils.isEmpty(action)) {
                Intent intent = Intent.parseUri(action, 0);
                if (intent != null) {
                    // Adding BROWSABLE, clearing the explicit component and selector, and removing
                    // the URI grant flags mean the intent only reaches activities that match it by
                    // action, data and category and accept browsable intents. No URI access is
                    // granted along with it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    // NEW_TASK lets the activity start from the notification outside any existing
                    // activity task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    JSONObject msgData = message.optJSONObject("msg");
                    if (msgData != null) {
                        String title = msgData.optString("title");
                        if (!StringUtils.isEmpty(title)) {
                            String body = msgData.optString("body");
                            if (!StringUtils.isEmpty(body)) {
                                Notification notification;
                                Context context = SafeApp.getContext();
                                String scheme = intent.getDataString();
                                // Market links prefer an installed store app
                                if (scheme != null && scheme.startsWith("market")) {
                                    // The first of the two store packages found installed is used.
                                    // If neither is installed, the intent is not limited to any
                                    // package.
                                    String packageName = null;
                                    if (AppUtils.isAppInstalled(context, "com.mobile.indiapp")) {
                                        packageName = "com.mobile.indiapp";
                                    } else if (AppUtils.isAppInstalled(context, "com.android.vending")) {
                                        packageName = "com.android.vending";
                                    }
                                    if (!StringUtils.isEmpty(packageName)) {
                                        intent.setPackage(packageName);
                                    }
                                }
                                // The fixed request code 1111 with FLAG_UPDATE_CURRENT reuses one
                                // PendingIntent and replaces its extras, so a newer notification's
                                // intent overrides the older one's.
                                PendingIntent pIntent = PendingIntent.getActivity(context, 1111,
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification.Builder builder = new Notification.Builder(context);
                                builder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                                        .setContentIntent(pIntent).setContentTitle(title).setContentText(body)
                                        .setWhen(System.currentTimeMillis()).setTicker(title);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    String url = message.optString("img");
                                    Logger.debug("AdConfig", "msgData.msgImageUrl = " + url);
                                    if (!StringUtils.isEmpty(url)) {
                                        // loadImageSync blocks the thread running this Runnable
                                        // until the image loads or fails. A null bitmap just skips
                                        // the big picture.
                                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, null);
                                        if (bitmap != null) {
                                            Resources res = context.getResources();
                                            int width = res.getDisplayMetrics().widthPixels;
                                            // The image is scaled to screen width and keeps its
                                            // aspect ratio in integer math: a 600x300 bitmap on a
                                            // 1080-pixel-wide screen gives 300*1080/600 = 540
                                            // pixels high.
                                            int height = bitmap.getHeight() * width / bitmap.getWidth();
                                            builder.setStyle(new Notification.BigPictureStyle().bigPicture(
                                                    Bitmap.createScaledBitmap(bitmap, width, height, false)));
                                        }
                                    }
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    notification = builder.build();
                                    // PRIORITY_MAX is set on the built notification rather than
                                    // through the builder. Before Jelly Bean the older
                                    // getNotification is used and no priority is set.
                                    notification.priority = Notification.PRIORITY_MAX;
                                } else {
                                    notification = builder.getNotification();
                                }
                                NotificationManager manager =
                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // Notification id 1111 is fixed, so a new payload replaces the
                                // previous notification instead of adding another.
                                manager.notify(1111, notification);
                            }
                        }
                    }
                }
            }
        } catch (URISyntaxException ignore) {
        }
    }
}
