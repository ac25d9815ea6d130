/*
 * Abstract base for hideable media. It adds a display name, defaults to the image type and a
 * file-scheme URI, and leaves hide to each subclass.
 */
package com.syrania.keepsafe.mgr.model;

import com.syrania.imageloader.core.ImageDownloader;

public abstract class LocalMedia extends LocalFile {

    public String name;

    public LocalMedia(String filePath, long mediaId) {
        super(filePath, mediaId);
    }

    public boolean isImage() {
        return true;
    }

	public abstract int hide(String play);

    public String getUri() {
		return ImageDownloader.Scheme.FILE.wrap(filePath);
    }

}
