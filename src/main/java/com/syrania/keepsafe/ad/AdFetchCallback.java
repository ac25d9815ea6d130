/*
 * Handles the reply to the ad control request that AdConfig.fetchConfig starts. A 200 reply's JSON
 * is copied field by field into the default SharedPreferences, where AdConfig.isAdEnabled reads
 * it, and AdManager is then told to reload. Every non-null reply and every failure stamps
 * last_fetch_time, reports an analytics event and releases AdConfig.adFetching.
 */
package com.syrania.keepsafe.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.StringUtils;
import com.baidu.mobstat.StatService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchCallback implements okhttp3.Callback {

    final AdConfig config;

    AdFetchCallback(AdConfig config) {
        this.config = config;
    }

    /**
     * Reports the most specific message available: the cause's message, else the exception's own,
     * else a fixed placeholder, so the event label is never empty.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Throwable cause = e.getCause();
        String message = null;
        if (cause != null) {
            message = cause.getLocalizedMessage();
        }
        if (StringUtils.isEmpty(message)) {
            message = e.getLocalizedMessage();
        }
        if (StringUtils.isEmpty(message)) {
            message = "unknow";
        }
        StatService.onEvent(SafeApp.getContext(), "adFail", message);
        config.adFetching = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        prefs.edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
    }

    /**
     * Only a 200 reply updates settings. Any other code still stamps the fetch time and is
     * reported as adSuccess with the code as its label; a 500 reply, for example, gives the label
     * "500" and no new settings for four hours.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            int code = response.code();
            if (code == 200) {
                String result = response.body().string();
                try {
                    JSONObject json = new JSONObject(result);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    // Because the default is "", a field missing from the reply overwrites the
                    // stored switch with an empty string, which isAdEnabled treats as unset.
                    String homeBanner = json.optString(AdConfig.AdType.HOME_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.HOME_BANNER.toString(), homeBanner);
                    String homeDialog = json.optString(AdConfig.AdType.HOME_DIALOG.toString(), "");
                    editor.putString(AdConfig.AdType.HOME_DIALOG.toString(), homeDialog);
                    String folderDialog = json.optString(AdConfig.AdType.FOLDER_DIALOG.toString(), "");
                    editor.putString(AdConfig.AdType.FOLDER_DIALOG.toString(), folderDialog);
                    String pictureBanner = json.optString(AdConfig.AdType.PICTURE_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.PICTURE_BANNER.toString(), pictureBanner);
                    String chargeBanner = json.optString(AdConfig.AdType.CHARGE_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.CHARGE_BANNER.toString(), chargeBanner);
                    String fb = json.optString("fb", "");
                    editor.putString("fb", fb);
                    String promotion = json.optString("promotion", "");
                    editor.putString("promotion", promotion);
                    String inc = json.optString("inc", "");
                    editor.putString("inc", inc);
                    // Each entry may set batmobi, admob or both. Negative or absent values
                    // (default -1) leave the stored int as it was, and when several entries carry
                    // the same field, the last one wins.
                    JSONArray sps = json.optJSONArray("sps");
                    if (sps != null) {
                        for (int i = 0; i < sps.length(); i++) {
                            JSONObject sp = sps.optJSONObject(i);
                            if (sp != null) {
                                int batmobi = sp.optInt("batmobi", -1);
                                if (batmobi >= 0) {
                                    editor.putInt("batmobi", batmobi);
                                }
                                int admob = sp.optInt("admob", -1);
                                if (admob >= 0) {
                                    editor.putInt("admob", admob);
                                }
                            }
                        }
                    }
                    // All puts land together before AdManager reloads, so loadPreferences reads
                    // the new values from the in-memory preferences.
                    editor.apply();
                    AdManager.getInstance().loadPreferences();
                } catch (JSONException e) {
                    // On a malformed body the editor is never applied, so no field changes, but
                    // the time stamp and the adSuccess event below still run.
                    StatService.onEvent(SafeApp.getContext(), "adFail", "format");
                }
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            prefs.edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
            StatService.onEvent(SafeApp.getContext(), "adSuccess", code + "");
        }
        // A null response skips the stamp and the event but still releases the flag.
        config.adFetching = false;
    }

}
