/*
 * Performs one blocking GET for a UrlRequest and reports the outcome to a DownloadCallback on the
 * calling thread. A 200 body is read fully into memory and passed to onSuccess, and 304 goes to
 * onNotModified. Any other status goes to onError with that status, and any exception goes to
 * onError with -1. The return value is 0 in every case, so callers learn the outcome only through
 * the callback.
 */
package com.ralnevo.update.internal.http;

import com.ralnevo.update.internal.data.UrlRequest;
import com.syrania.keepsafe.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 处理网络请求.<br />
 * 以GET方式请求url, 并将结果交给回调处理
 */
public final class HttpFetcher {

    /** 请求url内容.
    @param request url请求
    @param callback 请求回调
    @return 结果状态码*/
    public static int fetch(UrlRequest request, DownloadCallback callback) {
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;

        try {
            URL getUrl = new URL(request.getUrl());
            conn = (HttpURLConnection)getUrl.openConnection();
            conn.setRequestMethod("GET");
            // A connect or read timeout surfaces as an exception and so as onError(-1).
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(25 * 1000);
            int code = conn.getResponseCode();
            Logger.debug("SDKHttpUtil", "the code is : " + code);
            if (code == 200) {
                Logger.debug("SDKHttpUtil", "[" + request.getUrl() + "] receive 200 OK");
                is = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                bos.close();
                // The bytes are decoded with the platform default charset. An exception thrown
                // inside onSuccess is caught below and is also reported through onError(-1).
                callback.onSuccess(new String(bos.toByteArray()));
            } else if (code == 304) { //304 -- NOT_MODIFIED
                callback.onNotModified();
            } else {
                callback.onError(code, "code: " + code);
            }
        } catch (Exception e) {
            callback.onError(-1, "exception: " + e.toString());
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception ignore) {
            }
        }
        return 0;
    }
}
