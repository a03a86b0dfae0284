/*
 * A View that draws a pill-shaped track and a white knob from toggleOn, flipping the state on each
 * click. stateBeforeTap keeps the value from before the last tap, so the caller can later undo the
 * tap or accept it. setToggleOn and setToggleOff change the state without touching that copy and
 * without calling the listener.
 */
package com.ixbenor.dozecare_app_android_formal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;

/**
 * An on/off switch drawn in code. A tap flips it and reports the new state; restoreBack undoes
 * that tap and restoreForward keeps it, both without reporting.
 */
public class ToggleButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    private boolean stateBeforeTap;
    private ToggleListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the flip so restoreBack can return to it.
                stateBeforeTap = toggleOn;
                setToggle(!toggleOn);
                // The listener sees the new state, already stored in toggleOn.
                if (listener != null) listener.onToggle(toggleOn);
            }
        });
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    public void restoreBack() {
        // After setToggleOn or setToggleOff with no tap since, this returns to the state from
        // before the last tap, not the state before the set call.
        setToggle(stateBeforeTap);
    }

    public void restoreForward() {
        stateBeforeTap = toggleOn;
    }

    public void setOnToggleChanged(ToggleListener listener) {
        this.listener = listener;
    }

    private void setToggle(boolean on) {
        toggleOn = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 52x30 dp unless the parent fixes the size or caps it lower.
        setMeasuredDimension(resolveSize(DensityUtils.dpToPx(getContext(), 52), widthMeasureSpec),
                resolveSize(DensityUtils.dpToPx(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(ContextCompat.getColor(getContext(), toggleOn ? R.color.glow_green : R.color.draeger_grey4));
        // A disabled switch draws its track at alpha 100 of 255; setColor(WHITE) below resets the
        // alpha, so the knob stays opaque.
        paint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is half the height minus 2 dp, and its centre sits h/2 from the left
        // edge when off or the right edge when on. At density 1 and 52x30 px, that gives radius 13
        // with the centre at x 15 or 37.
        float r = h / 2 - DensityUtils.dpToPx(getContext(), 2);
        canvas.drawCircle(toggleOn ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface ToggleListener {
        void onToggle(boolean on);
    }
}
