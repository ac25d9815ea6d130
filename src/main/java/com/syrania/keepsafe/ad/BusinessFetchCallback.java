/*
 * Handles the promotion request that AdConfig.fetchConfig starts. A 200 reply is saved raw and
 * pushed into AdManager, and a 204 reply empties the saved data and AdManager's cache. Every
 * outcome stamps last_business_time and releases AdConfig.businessFetching.
 */
package com.syrania.keepsafe.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.ad.promo.AdManager;
import com.syrania.keepsafe.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class BusinessFetchCallback implements okhttp3.Callback {

    final AdConfig config;

    BusinessFetchCallback(AdConfig config) {
        this.config = config;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        config.businessFetching = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
        prefs.edit().putLong("last_business_time", System.currentTimeMillis()).apply();
    }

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
                    // The saved key is sent with the next promotion request. A reply without a key
                    // stores the text "null", which is the same as having no key.
                    editor.putString("business_key", json.optString("key", "null"));
                    editor.putString("business_data", result);
                    editor.apply();
                    AdManager.getInstance().updateFromJson(json);
                } catch (JSONException e) {
                    Logger.debug("AdConfig", e.getLocalizedMessage());
                }
            } else if (code == 204) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
                prefs.edit().putString("business_data", "").apply();
                AdManager.getInstance().clearCache();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeApp.getContext());
            prefs.edit().putLong("last_business_time", System.currentTimeMillis()).apply();
            // On the 200 path the body was already read in full before the response is closed
            // here.
            response.close();
        }
        config.businessFetching = false;
    }

}
