/*
 * Static helpers for the update code: network checks through ConnectivityManager, the locale's
 * country and language codes, the installed app's version code, and whether a package is
 * installed. The country code, language code and version code are cached in static fields after
 * the first good lookup. Later locale changes are therefore not picked up while the process lives.
 */
package com.ralnevo.update.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrania.keepsafe.util.Logger;

import java.util.Locale;

/**
 * 软件更新依赖的公共工具.
 */
public final class CommonUtil {
    /**
     * -1 means not yet read. Any value of 0 or below makes getVersionCode query the package
     * manager again.
     */
    private static int verCode = -1;
    private static String lc;
    private static String cc;

    /**
     * 当前网络是否可用
     * @param context 当前上下文
     * @return 当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Exception e) {
            // A failure to query connectivity counts as available, so callers still try the
            // network.
            return true;
        }
    }

    /**
     * 判断当前连接是wifi
     * @param c 当前上下文
     * @return 当前连接是wifi
     */
    public static boolean isWifiConnected(Context c) {
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE
        );
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断字符串是否为空
     * @param str 当前字符串
     * @return 字符串是否为空
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** 获取国家码.
     @param context 当前上下文
     @return 国家码*/
    public static String getCountryCode(Context context) {
        // Computed once. An empty or missing locale country falls back to "D"; otherwise the
        // country is upper-cased.
        if (isNullOrEmpty(cc)) {
            String tmp = null;
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                tmp = locale.getCountry();
            }
            if (isNullOrEmpty(tmp)) {
                cc = "D";
            } else {
                cc = tmp.toUpperCase();
            }
        }
        return cc;
    }

    /** 获取语言编码.
     @param context 当前上下文
     @return 语言编码*/
    public static String getLanguageCode(Context context) {
        // Same caching as getCountryCode, but lower-cased and with "d" as the fallback.
        if (isNullOrEmpty(lc)) {
            String tmp = null;
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                tmp = locale.getLanguage();
            }

            if (isNullOrEmpty(tmp)) {
                lc = "d";
            } else {
                lc = tmp.toLowerCase();
            }
        }
        return lc;
    }

    /** 获取当前版本的版本号.
     @param context 当前上下文
     @return 当前版本的版本号*/
    public static int getVersionCode(Context context) {
        if (verCode <= 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
                verCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // On failure verCode keeps its previous value (-1 on first use), and the lookup is
                // retried on the next call.
                Logger.error("CommonUtil",
                    "no app version code found in AndroidManifest.xml, please check!");
            }
        }

        return verCode;
    }

    /** 当前安装包是否已经安装.
     @param context 当前上下文
     @param packageName 需要检查的安装包名
     @return 当前安装包是否已经安装*/
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The result depends only on whether this lookup throws NameNotFoundException.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
