// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

/**
 * Async policy: decides whether a blur runs on a background thread or on the calling thread.
 */
public interface AsyncPolicy {
    boolean isAsync(int pixels);

    // Told how long a blur of that many pixels took, in nanoseconds.
    void timed(int pixels, long nanos);
}
