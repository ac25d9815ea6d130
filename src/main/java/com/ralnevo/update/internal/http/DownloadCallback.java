package com.ralnevo.update.internal.http;

/**
 * 网络请求回调.
 */
public abstract class DownloadCallback {

    /** 请求成功, 回调该函数.
     @param content 返回内容*/
    public abstract void onSuccess(String content);

    /** 请求失败, 回调该函数.
     @param errcode 错误码
     @param msg 错误描述信息*/
    public abstract void onError(int errcode, String msg);

    /** 内容未修改, 回调该函数.*/
    public abstract void onNotModified();

}
