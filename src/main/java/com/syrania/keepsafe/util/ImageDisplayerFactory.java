/*
 * Creates square ImageDisplayer sizes from fixed dp values, converted to pixels with the
 * application context's density; each call returns a new object.
 */
package com.syrania.keepsafe.util;

import com.syrania.imageloader.core.ImageDisplayer;
import com.syrania.keepsafe.SafeApp;

/**
 * Image displayer creator.
 *
 */
public final class ImageDisplayerFactory {

    /**
     * Get large thumbnail size.
     */
    public static ImageDisplayer getLargeThumbnailSize() {
        // At density 2.0, 160 dp becomes (int)(160 * 2.0 + 0.5) = 320, giving 320 by 320; the
        // small variant's 120 dp gives 240.
        int imgWidth = DensityUtils.dpToPx(SafeApp.getAppContext(), 160.0F);
        int imgHeight = imgWidth;
        return new ImageDisplayer(imgWidth, imgHeight);
    }

    /**
     * Get small thumbnail size.
     */
    public static ImageDisplayer getSmallThumbnailSize() {
        int imgWidth = DensityUtils.dpToPx(SafeApp.getAppContext(), 120.0F);
        int imgHeight = imgWidth;
        return new ImageDisplayer(imgWidth, imgHeight);
    }
}
