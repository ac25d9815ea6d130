package com.ralnevo.update.internal.data;

/**
 * 带Tag的url请求.
 */
public final class TaggedUrlRequest
    extends UrlRequest {
    /** 请求的tag. */
    private String tag;

    /** 带Tag的url请求.
     @param url 请求的url
     @param tag 请求的tag*/
    public TaggedUrlRequest(String url, String tag) {
        // The url is stored by UrlRequest, whose body starts empty.
        super(url);
        this.tag = tag;
    }
}
