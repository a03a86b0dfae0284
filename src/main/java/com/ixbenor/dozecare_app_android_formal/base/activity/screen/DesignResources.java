/*
 * Resources wrapper that rewrites display density so a fixed number of dp fill the screen width,
 * or the height when designSizeDp is negative. Each getDisplayMetrics call overwrites density,
 * densityDpi and, if scaleFonts is set, scaledDensity on the metrics object it returns.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class DesignResources extends Resources {

    @NonNull
    private final DesignSize designSize;
    private float scale;
    private float scaledScale;
    private int densityDpi;

    public DesignResources(Resources parent, @NonNull DesignSize designSize) {
        super(parent.getAssets(), parent.getDisplayMetrics(), parent.getConfiguration());

        this.designSize = designSize;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = super.getDisplayMetrics();

        computeScale(displayMetrics);
        applyScale(displayMetrics);

        return displayMetrics;
    }

    private void computeScale(DisplayMetrics displayMetrics) {
        // A zero scale means not yet computed, so the values come from the first metrics seen and
        // stay fixed afterwards. Example: 1080 px wide and 412 dp give scale 2.621 and densityDpi
        // (int)(2.621*160) = 419.
        if (0 == scale) {
            float currentScaledDensity = displayMetrics.scaledDensity / displayMetrics.density;

            if (designSize.designSizeDp > 0) {
                // 通过 固定宽度 适配
                scale = displayMetrics.widthPixels / designSize.designSizeDp;
            } else {
                // 通过 固定高度 适配
                scale = displayMetrics.heightPixels / -designSize.designSizeDp;
            }

            scaledScale = scale * currentScaledDensity;
            densityDpi = (int) (scale * DisplayMetrics.DENSITY_DEFAULT);
        }
    }

    private void applyScale(DisplayMetrics displayMetrics) {
        displayMetrics.density = scale;
        displayMetrics.densityDpi = densityDpi;

        if (designSize.scaleFonts) {
            displayMetrics.scaledDensity = scaledScale;
        }
    }

}
