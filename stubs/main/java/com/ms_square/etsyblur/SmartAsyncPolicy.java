// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

/**
 * Async policy that blurs on the calling thread only when the last measured blur speed says the
 * work fits in one display frame. Until a blur has been timed it goes async.
 */
public class SmartAsyncPolicy implements AsyncPolicy {
    private static final String TAG = SmartAsyncPolicy.class.getSimpleName();

    private final float frameNanos;
    private final boolean debug;
    private float nanosPerPixel = -1;

    public SmartAsyncPolicy(Context context, boolean debug) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        frameNanos = 1e9f / windowManager.getDefaultDisplay().getRefreshRate();
        this.debug = debug;
    }

    @Override
    public boolean isAsync(int pixels) {
        boolean async = nanosPerPixel < 0 || pixels * nanosPerPixel > frameNanos;
        if (debug) {
            Log.d(TAG, "isAsync(" + pixels + " pixels): " + async);
        }
        return async;
    }

    @Override
    public void timed(int pixels, long nanos) {
        nanosPerPixel = (float) nanos / pixels;
    }
}
