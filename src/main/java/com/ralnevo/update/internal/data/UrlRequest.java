package com.ralnevo.update.internal.data;

/**
 * 不带Tag的url请求.
 */
public class UrlRequest {
    /**
     * The body starts empty; the constructor sets only the url.
     */
    protected String body = "";
    protected String url;

    /** 不带Tag的url请求.
     @param url 请求的url*/
    public UrlRequest(String url) {
        this.url = url;
    }

    /** 获取请求的URL
     @return 请求的URL*/
    public final String getUrl() {
        return url;
    }
}
