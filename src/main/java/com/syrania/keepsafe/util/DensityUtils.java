package com.syrania.keepsafe.util;

import android.content.Context;

/**
 * Convert between dp and px.
 *
 */
public final class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // 1 is returned when the display metrics cannot be read.
        int pxValue = 1;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds positive values to the nearest pixel. For example, 160dp at
            // density 1.5 gives 240px.
            pxValue = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {}
        return pxValue;
    }
}
