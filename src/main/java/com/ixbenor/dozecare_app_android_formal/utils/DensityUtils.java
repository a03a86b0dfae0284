/*
 * Converts dp to pixels using the display density. It also supplies a scale factor that, while
 * DozecareUtils asks for scale adaptation, stays fixed at the first density it read.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.Context;

public final class DensityUtils {

    private static float cachedScale;

    public static int dpToPx(float dp) {
        return dpToPx(ApplicationUtils.getApplication(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, so 26.
        return (int) (dp * scale + 0.5f);
    }

    // 需要缩放适配时返回缓存的屏幕密度，未缓存时先缓存当前屏幕密度
    public static float getScale(final Context context) {
        if (DozecareUtils.needScaleAdaptive()) {
            // A cached value of 0.5 or less counts as unset, which covers the initial 0; once set,
            // later density changes are ignored while adaptation is on.
            if (Math.abs(getCachedScale()) <= 0.5) {
                setCachedScale(context.getResources().getDisplayMetrics().density);
                return getCachedScale();
            }
            return getCachedScale();
        }

        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取cachedScale
     */
    private static float getCachedScale() {
        return cachedScale;
    }

    /**
     * 设置cachedScale
     */
    private static void setCachedScale(float cachedScale) {
        DensityUtils.cachedScale = cachedScale;
    }

}
