// Stand-in for the etap ad SDK (com.etap). Not rebuilt: every load answers on the main thread through
// the request's listener, with "no fill" unless a test has handed it ads to serve (serveAds).
package com.etap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EtapLib {
    private static final List<Ad> served = new ArrayList<>();
    private static boolean initialized;

    public static void init(Context context, String appId, EtapAdConfig config) {
        initialized = true;
    }

    /** Test hook: the ads the next loads answer with; none means no fill. */
    public static void serveAds(List<Ad> ads) {
        served.clear();
        served.addAll(ads);
    }

    public static void load(final EtapBuild build) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized && !served.isEmpty()) {
                build.listener.onAdLoadFinish(new EtapNative(served, build.listener));
            } else {
                build.listener.onAdError(new AdError(initialized ? "no fill" : "not initialized"));
            }
        });
    }
}
