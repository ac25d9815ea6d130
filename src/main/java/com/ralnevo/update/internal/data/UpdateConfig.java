/*
 * Holds the result of the last update check in static fields and mirrors it in the shared
 * preferences from UpdateAgent. parseCheckResponse fills the fields from the server's JSON, stores
 * them, and then starts the background download through UpdateManager. loadPrefs restores the same
 * fields from preferences, so it has to run before the getters reflect a check made in an earlier
 * process. The ignored version and the download progress have their own keys, and a parse never
 * overwrites them. Apk paths are built under external storage from the UpdateAgent channel and a
 * version code.
 */
package com.ralnevo.update.internal.data;

import android.content.SharedPreferences;
import android.os.Environment;

import com.ralnevo.update.UpdateAgent;
import com.ralnevo.update.UpdateManager;
import com.ralnevo.update.internal.util.CommonUtil;
import com.syrania.keepsafe.util.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器更新协议参数及协议结果处理.
 */
public final class UpdateConfig {
    private static boolean preload = false;
    private static boolean gpFail = false;
    private static int updateType;
    private static int versionCode;
    private static int ignoreVersion;
    private static int size;
    private static String versionName;
    private static String msg;
    private static String gpUrl;
    private static String downloadUrl;
    private static String channel;
    /**
     * Not persisted: a successful parse clears it, and getApkPath rebuilds it lazily.
     */
    private static String apkPath;

    /** 服务器更新协议参数及协议结果处理. */
    public UpdateConfig() {
    }

    /** 加载本地保存的更新信息. */
    public static void loadPrefs() {
        // Each key here matches one written by parseCheckResponse or setIgnoreVersion. A missing
        // key gives 0, null or false, and apkPath keeps whatever value it had.
        SharedPreferences prefs = UpdateAgent.getPrefs();
        updateType = prefs.getInt("update_type", 0);
        versionName = prefs.getString("update_version_name", null);
        msg = prefs.getString("update_msg", null);
        versionCode = prefs.getInt("update_version_code", 0);
        gpUrl = prefs.getString("update_gp_url", null);
        downloadUrl = prefs.getString("update_download_url", null);
        ignoreVersion = prefs.getInt("update_ignore_version", 0);
        channel = prefs.getString("update_channel", null);
        preload = prefs.getBoolean("update_preload", false);
        gpFail = prefs.getBoolean("gpfail", false);
        size = prefs.getInt("update_size", 0);
    }

    /** 解析远程返回的查询更新结果.
     @param resp 远程更新查询结果
     @return 是否成功解析出更新信息*/
    public static boolean parseCheckResponse(String resp) {
        boolean result = false;
        Logger.debug("UpdateMsgParser", "check-update-response=" + resp);
        try {
            JSONObject obj = new JSONObject(resp);

            // A missing or non-numeric code becomes -1, which selects the null-code log below
            // instead of the refusal log.
            int c = optInt(obj, "code", -1);

            // Only codes 1, 2 and 3 are taken as an update type. For example, code 0 or 4 is
            // logged as a refusal, no state changes, and the method returns false.
            if (c <= 0 || c > 3) {
                if (c == -1) {
                    Logger.error("UpdateMsgParser", "JSON have null code, please check: " + resp);
                } else {
                    // getString throws JSONException when msg is absent, which lands in the catch
                    // below; the result is still false.
                    Logger.error("UpdateMsgParser", "server refuse: " + obj.getString("msg"));
                }
            } else {
                int vc = optInt(obj, "vc", 0);

                Logger.debug("UpdateMsgParser", "mUpdateType=" + c);
                String versionName = optString(obj, "vn", "");
                String msg = optString(obj, "ds", "");
                String gpUrl = optString(obj, "gp", "");
                String downloadUrl = optString(obj, "apk", "");
                String channel = optString(obj, "type", "");
                // A flag is true only when the text of its value equals "true". A missing key
                // falls back to the empty string and so to false.
                boolean preload = "true".equals(optString(obj, "preload", ""));
                boolean gpFail = "true".equals(optString(obj, "gpfail", ""));
                int size = optInt(obj, "apksize", 0);
                UpdateConfig.versionName = versionName;
                UpdateConfig.msg = msg;
                UpdateConfig.versionCode = vc;
                UpdateConfig.gpUrl = gpUrl;
                UpdateConfig.downloadUrl = downloadUrl;
                UpdateConfig.updateType = c;
                UpdateConfig.channel = channel;
                UpdateConfig.preload = preload;
                UpdateConfig.gpFail = gpFail;
                UpdateConfig.size = size;
                // Cleared so that getApkPath rebuilds the path from the new versionCode.
                UpdateConfig.apkPath = null;
                // apply stores the values asynchronously, but the in-memory fields above are
                // already set, so the getters see the new values at once.
                UpdateAgent.getPrefs().edit().putInt("update_type", updateType)
                    .putString("update_version_name", UpdateConfig.versionName)
                    .putString("update_msg", UpdateConfig.msg)
                    .putInt("update_version_code", UpdateConfig.versionCode)
                    .putString("update_gp_url", UpdateConfig.gpUrl)
                    .putString("update_download_url", UpdateConfig.downloadUrl)
                    .putString("update_channel", UpdateConfig.channel)
                    .putBoolean("update_preload", UpdateConfig.preload)
                    .putBoolean("gpfail", UpdateConfig.gpFail).putInt("update_size", size)
                    .apply();
                // The download starts only after the new values are stored. If this call throws,
                // the fields and preferences are already updated but the catch leaves the result
                // false.
                UpdateManager.getInstance().downloadInBackground();

                result = true;
            }
        } catch (JSONException e) {
            Logger.error("UpdateMsgParser", "onReqSuccessed got JSONException");
        } catch (Exception e) {
            Logger.error("UpdateMsgParser", "Exception=" + e.toString());
        }
        return result;
    }

    /**
     * Returns the value stored for key, or defVal when the lookup throws, for example because the
     * key is missing.
     */
    private static String optString(JSONObject obj, String key, String defVal) {
        try {
            defVal = obj.getString(key);
        } catch (Exception ignore) {
            // 取不到时返回默认值
        }
        return defVal;
    }

    /**
     * Same fallback as optString for ints. parseCheckResponse passes -1 for code so that an absent
     * code can be told apart from a real one.
     */
    private static int optInt(JSONObject obj, String key, int defVal) {
        try {
            defVal = obj.getInt(key);
        } catch (Exception ignore) {
            // 取不到时返回默认值
        }
        return defVal;
    }

    /** 设置而不再接收的更新版本号.
     @param igv 不再接收更新提示的版本号*/
    public static void setIgnoreVersion(int igv) {
        ignoreVersion = igv;
        // Kept both in memory and in preferences, so loadPrefs restores it after a restart.
        UpdateAgent.getPrefs().edit().putInt("update_ignore_version", ignoreVersion).apply();
    }

    /** 获取apk文件的可续传大小.
     @param apkPath apk文件路径
     @param solidsize apk文件总大小
     @return apk文件的可续传大小*/
    public static int getResumeSize(String apkPath, int solidsize) {
        File file = new File(apkPath);
        int lastDownloadSize;
        // Saved progress is reused only while the partial file exists and is no longer than the
        // expected size. With solidsize 5000, a missing file or a 6000-byte file resets the
        // progress to 0. Downloader.startDownload sets the file to its full size, so a file it
        // prepared passes this check.
        if (file.exists() && file.length() <= solidsize) {
            lastDownloadSize = UpdateAgent.getPrefs().getInt("last_download_size", 0);
        } else {
            saveDownloadedSize(0);
            lastDownloadSize = 0;
        }
        return lastDownloadSize;
    }

    /** 保存已下载的apk文件大小.
     @param size 已下载的apk文件大小*/
    public static void saveDownloadedSize(int size) {
        // Downloader calls this roughly every 1% of progress and again when its loop ends or
        // fails; getResumeSize reads the value back.
        UpdateAgent.getPrefs().edit().putInt("last_download_size", size).apply();
    }

    /** 获取更新类型.
     @return 更新类型*/
    public static int getUpdateType() {
        return updateType;
    }

    /** 获取更新版本的版本名. @return 版本名*/
    public static String getVersionName() {
        return versionName;
    }

    /** 获取更新版本的版本号. @return 版本号*/
    public static int getVersionCode() {
        return versionCode;
    }

    /** 获取apk文件大小. @return apk文件大小*/
    public static int getApkSize() {
        return size;
    }

    /** 获取更新提示信息.
     @return 更新提示信息*/
    public static String getMsg() {
        return msg;
    }

    /** google play下载链接.
     @return gpUrl google play下载链接*/
    public static String getGpUrl() {
        return gpUrl;
    }

    /** 获取apk下载链接.
     @return apk下载链接*/
    public static String getDownloadUrl() {
        return downloadUrl;
    }

    /** 获取被忽略的版本号.
     @return 被忽略的版本号*/
    public static int getIgnoreVersion() {
        return ignoreVersion;
    }

    /** 获取apk的渠道号. @return 渠道号*/
    public static String getChannel() {
        return channel;
    }

    /** 判断是否为预安装.
     @return true为预安装, false为非预安装*/
    public static boolean isPreload() {
        return preload;
    }

    /** 获取服务器返回的gpfail标志.
     @return gpfail标志*/
    public static boolean isGpFail() {
        return gpFail;
    }

    /** 获取apk的保存路径.
     @return apk的保存路径*/
    public static String getApkPath() {
        // Built once and then cached. While versionCode is still 0 the path stays null. For
        // versionCode 42 it ends in trig/<channel>/42.apk under external storage.
        if (apkPath == null && versionCode > 0) {
            try {
                // Any Throwable from the storage or channel lookup leaves apkPath null, so the
                // next call tries again.
                apkPath = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    "trig" + File.separator + UpdateAgent.getChannel() + File.separator +
                    versionCode + ".apk";
            } catch (Throwable t) {
            }
        }
        return apkPath;
    }

    /** 获取当前版本的apk文件保存路径.
     @return apk文件保存路径*/
    public static String getCurrentApkPath() {
        // Not cached. It uses the installed app's version code instead of the update's, and
        // returns null if any step throws.
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + "trig"
                + File.separator + UpdateAgent.getChannel() + File.separator +
                CommonUtil.getVersionCode(UpdateAgent.getContext()) + ".apk";
        } catch (Throwable t) {
        }
        return path;
    }
}
