package com.syrania.keepsafe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Text and environment helpers for the ad back end's requests.
 */
public final class StringUtils {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The country code in upper case, for the back end's "lo".
     */
    public static String getLocation() {
        // English casing keeps the code the same whatever the device language. A locale without a
        // country gives an empty code.
        return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * The language code, for the back end's "lg".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
