package com.ixbenor.dozecare_app_android_formal.base.activity.screen;

public class DesignSize {
    public final float designSizeDp;  // if bigger than 0 -> Design Width, otherwise Design Height
    public final boolean scaleFonts;  // if true, fonts will also be scaled, otherwise only density

    public DesignSize(float designSizeDp, boolean scaleFonts) {
        // Zero is rejected because DesignResources divides the screen width or height by this
        // value.
        if (designSizeDp == 0) {
            throw new IllegalArgumentException("designSizeInDp==0");
        }

        this.designSizeDp = designSizeDp;
        this.scaleFonts = scaleFonts;
    }
}
