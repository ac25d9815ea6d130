/*
 * Video album whose cover URI is its own path as a file URI when set, otherwise the video from
 * setVideo through the video-file scheme, otherwise null. hasVideo tells whether a video was set.
 */
package com.syrania.keepsafe.mgr.model;

import android.text.TextUtils;

import com.syrania.imageloader.core.ImageDownloader;

public class LocalVideoAlbum extends LocalAlbum {
    private LocalVideo video;

    public LocalVideoAlbum(int bucketId, String name) {
        super(bucketId, name);
    }

    public final boolean hasVideo() {
        return video != null;
    }

    public final void setVideo(LocalVideo video) {
        this.video = video;
    }

    @Override
    public final String getUri() {
        if (!TextUtils.isEmpty(path)) return super.getUri();
        if (video != null) return ImageDownloader.Scheme.VIDEOFILE.wrap(video.filePath);
        return null;
    }
}
