// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

import android.graphics.Bitmap;

/**
 * Holds the callback of a blur.
 */
public interface BlurEngine {
    /**
     * Receives the blurred bitmap, on the main thread.
     */
    interface Callback {
        void onFinished(Bitmap result);
    }
}
