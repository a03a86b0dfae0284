/*
 * Keeps the on/off flag for the swipe-to-close gesture in a plain FrameLayout.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity.swipe;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the swipe-to-close switch. Every screen turns the gesture off (BaseActivity), so no
 * gesture is tracked here.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Starts true; setEnableGesture overwrites it.
     */
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }
}
