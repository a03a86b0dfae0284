// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blur engine: blurs a bitmap with the config's radius, on a background thread or the calling
 * thread as the config's async policy decides, and hands the result to the callback on the main
 * thread.
 */
public class Blur {
    private static final String TAG = Blur.class.getSimpleName();

    private final BlurConfig config;
    private final Handler mainHandler;
    private ExecutorService executor;
    private volatile boolean destroyed;

    public Blur(Context context, BlurConfig config) {
        this.config = config;
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Blurs in (nothing happens when it is null). With canReuseInBitmap a mutable in is blurred in
     * place; otherwise a copy is.
     */
    public void execute(Bitmap in, boolean canReuseInBitmap, final BlurEngine.Callback callback) {
        if (in == null) {
            return;
        }
        final Bitmap bitmap = canReuseInBitmap && in.isMutable() ? in : in.copy(Bitmap.Config.ARGB_8888, true);
        if (!config.asyncPolicy.isAsync(bitmap.getWidth() * bitmap.getHeight())) {
            callback.onFinished(blur(bitmap));
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            final Bitmap result = blur(bitmap);
            mainHandler.post(() -> {
                if (!destroyed) {
                    callback.onFinished(result);
                }
            });
        });
    }

    /**
     * Stops the background thread; results still pending are dropped.
     */
    public void destroy() {
        destroyed = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private Bitmap blur(Bitmap bitmap) {
        long start = System.nanoTime();
        // The blur always runs in plain Java in this stub. EtsyBlur instead uses RenderScript
        // where it can, and falls back to a Java blur only when the config allows it.
        JavaFastBlur.blur(bitmap, config.radius);
        long nanos = System.nanoTime() - start;
        config.asyncPolicy.timed(bitmap.getWidth() * bitmap.getHeight(), nanos);
        if (config.debug) {
            Log.d(TAG, "blurred " + bitmap.getWidth() + "x" + bitmap.getHeight() + " in " + nanos / 1000000 + " ms");
        }
        return bitmap;
    }
}
