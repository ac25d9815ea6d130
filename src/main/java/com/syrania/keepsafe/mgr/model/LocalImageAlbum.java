/*
 * Image album whose cover URI comes from its own path when set, otherwise from the image given to
 * setImage, and is null when neither is available.
 */
package com.syrania.keepsafe.mgr.model;

import android.text.TextUtils;

import com.syrania.imageloader.core.ImageDownloader;

public class LocalImageAlbum extends LocalAlbum {
    private LocalImage image;

    public LocalImageAlbum(int bucketId, String name) {
        super(bucketId, name);
    }

    public final void setImage(LocalImage image) {
        this.image = image;
    }

    @Override
    public final String getUri() {
        String uri;
        if (!TextUtils.isEmpty(path)) {
            uri = super.getUri();
        } else if (image != null) {
            uri = ImageDownloader.Scheme.FILE.wrap(image.filePath);
        } else {
            uri = null;
        }
        return uri;
    }
}
