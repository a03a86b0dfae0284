/*
 * Gives an activity a SwipeBackLayout that is built in onActivityCreate and then handed out
 * through getSwipeBackLayout and findViewById. onActivityCreate must run before either of those,
 * since until then the layout field is null.
 */
package com.ixbenor.dozecare_app_android_formal.base.activity.swipe;

import android.app.Activity;
import android.view.View;

public class SwipeBackHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        // The layout is not attached to the window: the gesture is always off.
    }

    /**
     * Looks the id up inside the helper's own layout and its children, not in the activity's
     * content view.
     */
    public View findViewById(int id) {
        return swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
