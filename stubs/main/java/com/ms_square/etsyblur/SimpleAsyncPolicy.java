// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

/**
 * Async policy that always blurs on a background thread.
 */
public class SimpleAsyncPolicy implements AsyncPolicy {
    @Override
    public boolean isAsync(int pixels) {
        return true;
    }

    @Override
    public void timed(int pixels, long nanos) {
    }
}
