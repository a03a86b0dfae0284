/*
 * Reports the physical screen size in pixels and rescales an activity's display metrics so that a
 * fixed design width spans the full screen.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;

public final class ScreenUtils {

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager)DozecareApplication.getGlobalContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the resource display metrics are used instead.
        if(wm == null)
            return DozecareApplication.getGlobalContext().getResources().getDisplayMetrics().widthPixels;
        Point point = new Point();
        // From API 17, getRealSize returns the full display including the system bars; older
        // versions use getSize, which leaves them out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wm.getDefaultDisplay().getRealSize(point);
        else
            wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager)DozecareApplication.getGlobalContext().getSystemService(Context.WINDOW_SERVICE);
        if(wm == null)
            return DozecareApplication.getGlobalContext().getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wm.getDefaultDisplay().getRealSize(point);
        else
            wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static void setDesignWidth(Activity activity, int designWidth) {
        applyDensityScale(activity, (float) designWidth, true);
    }

    // Scales the activity's density so the design size fills the screen width (or height)
    private static void applyDensityScale(Activity activity, float designSize, boolean needWidth) {
        DisplayMetrics dm = DozecareApplication.getGlobalContext().getResources().getDisplayMetrics();
        DisplayMetrics targetDm = activity.getResources().getDisplayMetrics();
        // Example: widthPixels 1080 with designSize 360 gives density 3.0, so 360 dp span the
        // whole width.
        if(needWidth)
            targetDm.density = targetDm.widthPixels / designSize;
        else
            targetDm.density = targetDm.heightPixels / designSize;
        // Keeps the user's font scale: if the app metrics have scaledDensity 3.3 and density 3.0,
        // ftScale is 1.1, and with the new density of 3.0 the scaledDensity becomes 3.3.
        float ftScale = dm.scaledDensity / dm.density;
        targetDm.scaledDensity = targetDm.density * ftScale;
        // 160 dpi is the baseline for density 1.0, so density 3.0 gives densityDpi 480.
        targetDm.densityDpi = (int)(targetDm.density * 160.0f);
    }
}
