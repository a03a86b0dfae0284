// Stand-in for the unavailable com.warkiz.tickseekbar library.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar: a track with the passed part highlighted, and a round thumb that follows
 * the finger. The progress stays within [min, max].
 */
public class TickSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = 10 * getResources().getDisplayMetrics().density;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnSeekChangeListener listener;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        // This stub passes the XML attributes on to View but reads none of the bar's own. The
        // library takes min, max, progress and tick settings from them.
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(thumbRadius / 2);
    }

    public void setMin(float min) {
        this.min = min;
        setProgress(progress);
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(progress);
    }

    /**
     * Moves the thumb; the listener's onSeeking hears of it when the rounded progress changes.
     */
    public void setProgress(float progress) {
        int old = getProgress();
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null && getProgress() != old) {
            listener.onSeeking(new SeekParams(getProgress()));
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // This stub draws no tick marks or tick texts, unlike the library, which can show both
        // along the track.
        float x = trackLeft() + (max > min ? (progress - min) / (max - min) : 0) * trackWidth();
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, paint);
        paint.setColor(isEnabled() ? Color.rgb(0x26, 0x9E, 0xD9) : Color.GRAY);
        canvas.drawLine(trackLeft(), y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the thumb jumps to the touched point
            case MotionEvent.ACTION_MOVE:
                setProgress(min + (event.getX() - trackLeft()) / trackWidth() * (max - min));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }
}
