// Stand-in for the unavailable com.warkiz.tickseekbar library.
package com.warkiz.tickseekbar;

/**
 * Told when the user starts dragging a {@link TickSeekBar}, on every progress change, and when the
 * drag ends.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
