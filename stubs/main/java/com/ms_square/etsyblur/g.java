// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

import android.graphics.Bitmap;

/**
 * Holds the callback of a blur.
 */
public interface g {
    /**
     * Receives the blurred bitmap, on the main thread.
     */
    interface a {
        void onFinished(Bitmap result);
    }
}
