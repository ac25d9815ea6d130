/*
 * Handles the notification request that AdConfig.fetchConfig starts. A 200 reply whose key differs
 * from the stored noti_key is saved as the new key and posted to AppHandler as a
 * NotificationShower. Every outcome stamps last_noti_time and releases AdConfig.notiFetching.
 */
package com.syrania.keepsafe.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationFetchCallback implements okhttp3.Callback {

    final AdConfig config;

    NotificationFetchCallback(AdConfig config) {
        this.config = config;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        config.notiFetching = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        prefs.edit().putLong("last_noti_time", System.currentTimeMillis()).apply();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            int code = response.code();
            if (code == 200) {
                String result = response.body().string();
                try {
                    JSONObject json = new JSONObject(result);
                    String curKey = AdConfig.getNotiKey();
                    String newKey = json.optString("key", "null");
                    // The key is saved before posting, so each payload is shown once. With "a1"
                    // stored and a reply key of "a2", a notification is posted; the next reply
                    // with "a2" is ignored. A reply without a key reads as "null", which matches
                    // an empty store, so nothing is shown.
                    if (!newKey.equals(curKey)) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
                        prefs.edit().putString("noti_key", newKey).apply();
                        AppHandler.post(new NotificationShower(config, json));
                    }
                } catch (JSONException e) {
                    Logger.debug("AdConfig", e.getLocalizedMessage());
                }
            }
            // Stamped for every code, so an error reply also waits four hours before the next
            // request.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            prefs.edit().putLong("last_noti_time", System.currentTimeMillis()).apply();
            response.close();
        }
        config.notiFetching = false;
    }

}
