/*
 * Holds the remotely controlled switches for ads, promotion and notifications, all stored in the
 * app's default SharedPreferences. fetchConfig can start three asynchronous HTTP requests against
 * a backend URL, which the keepsafe.backend system property can override. Each request goes to its
 * own callback class. That callback writes the results and a last-request time back to
 * preferences, then clears the matching in-flight flag on this shared singleton. The static
 * readers isAdEnabled, isPromotionEnabled and getNotiKey read those stored values.
 */
package com.syrania.keepsafe.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.HttpClient;
import com.syrania.keepsafe.util.StringUtils;

import java.util.Locale;

public final class AdConfig {

    /**
     * Each constant carries the preference key that stores its on/off switch. toString returns
     * that key, and both the readers here and AdFetchCallback rely on it.
     */
    public enum AdType {
        HOME_BANNER("aks1"),
        HOME_DIALOG("aks2"),
        FOLDER_DIALOG("aks3"),
        PICTURE_BANNER("aks4"),
        CHARGE_BANNER("aks5")
        ;

        private final String text;

        private AdType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    // Ad types that default to "on" when no value has been stored yet
    private static final String[] AD_TYPE_KEYS = {
            "aks1", "aks2", "aks3", "aks4", "aks5"
    };

    /**
     * Created lazily under the class lock in getInstance. The fetch flags below live on this one
     * object, so every caller and callback shares them.
     */
    private static AdConfig instance;

    private AdConfig() {
    }

    public synchronized static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * A missing or empty value counts as first use: the key is looked up in AD_TYPE_KEYS, the
     * default is written back for later reads, and true is returned for a listed key. A stored
     * "off" returns false, and any other stored text, not only "on", returns true. AdFetchCallback
     * stores "" for fields the server omits, so a reply without aks2 makes HOME_DIALOG read as on
     * again.
     */
    public static boolean isAdEnabled(AdType type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        String key = type.toString();
        String value = prefs.getString(key, null);
        if (value == null || value.isEmpty()) {
            boolean isDefaultOpen = false;
            for (String k : AD_TYPE_KEYS) {
                if (k.equals(key)) isDefaultOpen = true;
            }
            if (isDefaultOpen) {
                prefs.edit().putString(key, "on").apply();
            } else {
                prefs.edit().putString(key, "off").apply();
                return false;
            }
        } else if ("off".equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the ad switches, there is no default here: anything but an exact "on", including an
     * absent key, disables it.
     */
    public static boolean isPromotionEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        return "on".equals(prefs.getString("promotion", ""));
    }

    /**
     * The literal text "null" stands for no stored key. It equals the default that
     * NotificationFetchCallback uses for a reply without a key.
     */
    static String getNotiKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        return prefs.getString("noti_key", "null");
    }

    // Minimum interval between two requests of the same kind (4 hours)
    private final static long FETCH_PERIOD = 4 * 3600 * 1000L;

    /**
     * One in-flight flag per request kind. Each is set just before its request is sent and cleared
     * by the matching callback, so a second request of the same kind is not started while one is
     * pending.
     */
    boolean adFetching = false;
    boolean businessFetching = false;
    boolean notiFetching = false;

    /**
     * The three blocks are independent. Each needs its flag clear, a network connection, and more
     * than FETCH_PERIOD (14,400,000 ms) since its stored time. That time defaults to 0, so the
     * first call fetches once the other checks pass. Because of Math.abs, a stored time more than
     * four hours in the future, such as after the clock is set back, also triggers a fetch. The
     * callbacks stamp the time on failure too, so a failed request waits four hours.
     */
    public void fetchConfig() {
        if (!adFetching && StringUtils.isNetworkAvailable(SafeApp.getContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            long prevReqTime = prefs.getLong("last_fetch_time", 0L);
            long now = System.currentTimeMillis();
            if (Math.abs(now - prevReqTime) > FETCH_PERIOD) {
                adFetching = true;
                // Locale.ENGLISH keeps the %d version code in ASCII digits whatever the device
                // locale.
                String url = String.format(Locale.ENGLISH,
                        System.getProperty("keepsafe.backend", "http://api.backend.example") + "/common/adctl/v1?ai=%s&lo=%s&mi=%s&vc=%d",
                        "aks", StringUtils.getLocation(), "YOUR_MEDIA_ID", 32);
                HttpClient.getInstance().requestAsync(url, new AdFetchCallback(this));
            }
        }
        if (!businessFetching && StringUtils.isNetworkAvailable(SafeApp.getContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            long prevReqTime = prefs.getLong("last_business_time", 0L);
            long now = System.currentTimeMillis();
            if (Math.abs(now - prevReqTime) > FETCH_PERIOD) {
                businessFetching = true;
                // Sends back the business_key saved from the previous promotion reply, or the text
                // "null" when none is stored.
                String url = String.format(Locale.ENGLISH,
                        System.getProperty("keepsafe.backend", "http://api.backend.example") + "/common/promote/v1?ai=%s&lo=%s&mi=%s&vc=%d&lg=%s&key=%s",
                        "aks", StringUtils.getLocation(), "YOUR_MEDIA_ID", 32,
                        StringUtils.getLanguage(), PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext()).getString("business_key", "null"));
                HttpClient.getInstance().requestAsync(url, new BusinessFetchCallback(this));
            }
        }
        if (!notiFetching && StringUtils.isNetworkAvailable(SafeApp.getContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            long prevReqTime = prefs.getLong("last_noti_time", 0L);
            long now = System.currentTimeMillis();
            if (Math.abs(now - prevReqTime) > FETCH_PERIOD) {
                notiFetching = true;
                // The server's reply key is later compared with this stored notification key in
                // NotificationFetchCallback.
                String url = String.format(Locale.ENGLISH,
                        System.getProperty("keepsafe.backend", "http://api.backend.example") + "/common/notification/v1?ai=%s&lo=%s&mi=%s&vc=%d&lg=%s&key=%s",
                        "aks", StringUtils.getLocation(), "YOUR_MEDIA_ID", 32,
                        StringUtils.getLanguage(), getNotiKey());
                HttpClient.getInstance().requestAsync(url, new NotificationFetchCallback(this));
            }
        }
    }
}
