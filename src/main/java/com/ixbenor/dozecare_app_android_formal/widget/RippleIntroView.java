/*
 * A RelativeLayout that paints one circle behind its children, growing and fading on a 2-second
 * loop. A ValueAnimator drives the loop and runs only while the view is attached.
 */
package com.ixbenor.dozecare_app_android_formal.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ixbenor.dozecare_app_android_formal.R;

/**
 * Draws a ring that keeps spreading out from behind its child (the power-off icon), as a hint to
 * tap it.
 */
public class RippleIntroView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public RippleIntroView(Context context) {
        this(context, null);
    }

    public RippleIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the ring never shows.
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.glow_green));
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the 0..1 progress and asks for a redraw.
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach and cancelling on detach keeps the endless animator from running for
        // a view that is not on screen.
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, which puts the ring behind them.
        super.onDraw(canvas);
        // The radius goes from half to all of maxRadius while alpha falls from 255 to 0. A 200x100
        // view has maxRadius 50, so fraction 0 gives radius 25 fully opaque and fraction 0.5 gives
        // radius 37.5 at alpha 127.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * fraction), paint);
    }
}
