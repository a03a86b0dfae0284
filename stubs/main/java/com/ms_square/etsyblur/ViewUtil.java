// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View helpers: a down-scaled snapshot to blur, and an alpha animation.
 */
public class ViewUtil {
    /**
     * Draws the part of the view from (left, top) to (width, height) into a bitmap down-scaled by
     * downScale, with the overlay colour painted over it. Null when that part is empty.
     */
    public static Bitmap drawViewToBitmap(View view, int width, int height, int left, int top, int downScale, int overlayColor) {
        int w = (width - left) / downScale;
        int h = (height - top) / downScale;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / downScale, 1f / downScale);
        canvas.translate(-left, -top);
        view.draw(canvas);
        canvas.drawColor(overlayColor);
        return bitmap;
    }

    /**
     * Fades the view from one alpha to another, then runs endAction (may be null).
     */
    public static void animateAlpha(View view, float fromAlpha, float toAlpha, int duration, Runnable endAction) {
        view.setAlpha(fromAlpha);
        view.animate().alpha(toAlpha).setDuration(duration).withEndAction(endAction);
    }
}
