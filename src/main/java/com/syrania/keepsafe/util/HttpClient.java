/*
 * Holds one lazily created OkHttp client with fixed timeouts: 15 seconds to connect and 20 seconds
 * to read or write. It sends asynchronous GET requests whose responses go straight to the caller's
 * callback.
 */
package com.syrania.keepsafe.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Encapsulation of the OkHttpClient
 *
 */
public final class HttpClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    private static HttpClient instance;

    private HttpClient() {
        client = new OkHttpClient().newBuilder().connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS).build();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Send request to remote server, and let caller deal with response.
     */
    public final void requestAsync(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build(); // GET by default
        // enqueue returns at once; OkHttp runs the call on its own dispatcher thread and invokes
        // the callback there.
        client.newCall(request).enqueue(callback);
    }
}
