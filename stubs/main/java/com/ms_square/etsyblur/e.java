// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

/**
 * Blur settings: overlay colour, async policy and debug logging, plus the fixed down-scale factor
 * and blur radius.
 */
public class e {
    final int radius = 10;
    final int downScaleFactor = 4;
    final int overlayColor;
    final b asyncPolicy;
    final boolean debug;

    private e(a builder) {
        overlayColor = builder.overlayColor;
        asyncPolicy = builder.asyncPolicy;
        debug = builder.debug;
    }

    // the down-scale factor
    public int b() {
        return downScaleFactor;
    }

    // the overlay colour
    public int c() {
        return overlayColor;
    }

    /**
     * Builder of {@link e}.
     */
    public static class a {
        private int overlayColor;
        private b asyncPolicy;
        private boolean debug;

        // the overlay colour
        public a c(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        // the async policy
        public a a(b asyncPolicy) {
            this.asyncPolicy = asyncPolicy;
            return this;
        }

        // debug logging
        public a b(boolean debug) {
            this.debug = debug;
            return this;
        }

        // builds the config
        public e a() {
            return new e(this);
        }
    }
}
