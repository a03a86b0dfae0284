// Stand-in for the unavailable EtsyBlur library (com.ms_square.etsyblur).
package com.ms_square.etsyblur;

/**
 * Blur settings: overlay colour, async policy and debug logging, plus the fixed down-scale factor
 * and blur radius.
 */
public class BlurConfig {
    /**
     * Radius and down-scale factor are fixed in this stub. EtsyBlur's builder can set both.
     */
    final int radius = 10;
    final int downScaleFactor = 4;
    final int overlayColor;
    final AsyncPolicy asyncPolicy;
    final boolean debug;

    private BlurConfig(Builder builder) {
        overlayColor = builder.overlayColor;
        asyncPolicy = builder.asyncPolicy;
        debug = builder.debug;
    }

    public int downScaleFactor() {
        return downScaleFactor;
    }

    public int overlayColor() {
        return overlayColor;
    }

    /**
     * Builder of {@link BlurConfig}.
     */
    public static class Builder {
        private int overlayColor;
        private AsyncPolicy asyncPolicy;
        private boolean debug;

        public Builder overlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        public Builder asyncPolicy(AsyncPolicy asyncPolicy) {
            this.asyncPolicy = asyncPolicy;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BlurConfig build() {
            return new BlurConfig(this);
        }
    }
}
