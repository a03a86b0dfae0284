// Stand-in for the unavailable com.warkiz.tickseekbar library.
package com.warkiz.tickseekbar;

/**
 * What {@link OnSeekChangeListener#onSeeking} receives.
 */
public class SeekParams {
    // the current progress, rounded
    public int progress;

    /**
     * Only progress is set here. The library's SeekParams also carries fields such as fromUser and
     * progressFloat.
     */
    SeekParams(int progress) {
        this.progress = progress;
    }
}
