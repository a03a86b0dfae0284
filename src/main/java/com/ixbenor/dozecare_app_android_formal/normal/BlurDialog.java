/*
 * Blurs the owning activity's screen behind a dialog instead of dimming it. When the dialog window
 * attaches, a new Blur is built from blurConfig, and if the activity's decor view is shown, a
 * transparent ImageView is added over the visible area. The screen is then drawn to a bitmap and
 * blurred, and the result becomes the dialog window's background while the ImageView fades in. On
 * detach the pre-draw listener is removed, the Blur is destroyed, and the ImageView fades out and
 * is removed from the decor view.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ms_square.etsyblur.Blur;
import com.ms_square.etsyblur.BlurConfig;
import com.ms_square.etsyblur.BlurEngine;
import com.ms_square.etsyblur.JavaFastBlur;
import com.ms_square.etsyblur.SimpleAsyncPolicy;
import com.ms_square.etsyblur.ViewUtil;

/**
 * 本类是 Dialog的自定义实现，为了使Dialog背景模糊化。
 */
public abstract class BlurDialog extends Dialog {
    private static final String TAG = JavaFastBlur.class.getSimpleName();

    // default value of background dimming.
    // default is false. the Background of the dialog will not get dimmed.
    // but become blurred.
    public static final boolean DEFAULT_BACKGROUND_DIMMING_ENABLED = false;

    // default value of the animation duration
    public static final int DEFAULT_ANIM_DURATION = 400;

    /**
     * Replaced on each attach and destroyed on detach, so it is only usable between those two
     * calls.
     */
    private Blur blur;
    // temp views for displaying a blurred image
    private ViewGroup root;
    private ImageView blurImgView;

    public BlurDialog(Context context) {
        super(context);

        // Only an Activity context records an owner activity; onAttachedToWindow needs it to reach
        // the decor view, and otherwise logs a warning and skips blurring.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public BlurDialog(Context context, int themeResId) {
        super(context, themeResId);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    protected BlurDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new blur instance is made on every attach, and onDetachedFromWindow calls blur.destroy() on
        // it.
        blur = new Blur(getContext(), blurConfig());

        Context context = getOwnerActivity();
        if (context instanceof Activity) {
            root = (ViewGroup) ((Activity) context).getWindow().getDecorView();

            // If the decor view is not shown yet, no blurring views are set up on this attach.
            boolean visible = root.isShown();
            if (visible) {
                setUpBlurringViews();
                startEnterAnimation();
            }
        } else {
            Log.w(TAG, "onAttach(Context context) - context is not type of Activity. " +
                    "Currently Not supported.");
        }
    }

    @Override
    public void onStart() {
        // Clearing FLAG_DIM_BEHIND before super.onStart keeps the window behind the dialog from
        // darkening; with the default of false, the flag is always cleared unless a subclass
        // returns true.
        if (!backgroundDimmingEnabled()) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onStart();
    }

    @Override
    public void onDetachedFromWindow() {
        if ((root != null) && (root.getViewTreeObserver() != null)) {
            root.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        blur.destroy();

        startExitAnimation();
        super.onDetachedFromWindow();
    }

    protected BlurConfig blurConfig() {
        // Each call builds a new config with a white overlay at alpha 136 of 255,
        // SimpleAsyncPolicy and debug on; setUpBlurringViews calls it again for the downscale
        // factor and the overlay color.
        return new BlurConfig.Builder()

                // color for blurring.
                .overlayColor(Color.argb(136, 255, 255, 255))

                .asyncPolicy(new SimpleAsyncPolicy())

                .debug(true)

                // build an instance.
                .build();
    }

    private void setUpBlurringViews() {
        // The visible display frame is the decor area not covered by system windows; for example,
        // left 0, top 63, right 1080 and bottom 2280 give a 1080 by 2217 ImageView placed 63
        // pixels down.
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.right - rect.left,
                rect.bottom - rect.top);
        layoutParams.setMargins(rect.left, rect.top, 0, 0);
        blurImgView = new ImageView(root.getContext());
        blurImgView.setLayoutParams(layoutParams);
        // Starts fully transparent so startEnterAnimation can fade it in.
        blurImgView.setAlpha(0.0f);
        root.addView(blurImgView);

        // Draws the decor view to a bitmap cropped to the same frame, passing the config's
        // downscale factor and overlay color.
        Bitmap croppedBackground = ViewUtil.drawViewToBitmap(root, rect.right, rect.bottom, rect
                .left, rect.top, blurConfig().downScaleFactor(), blurConfig().overlayColor());

        // The blurred result is set as the dialog window's background, not on the ImageView, and
        // the callback may arrive later depending on the async policy.
        blur.execute(croppedBackground, true, new BlurEngine.Callback() {
            @Override
            public void onFinished(Bitmap result) {
                getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(),
                        result));
            }
        });
    }

    private void startEnterAnimation() {
        if (blurImgView != null) {
            ViewUtil.animateAlpha(blurImgView, 0.0f, 1.0f, animDuration(), null);
        }
    }

    private void startExitAnimation() {
        // our background blurred picture is removed here.
        if (blurImgView != null) {
            // The view is removed from the decor view only once the fade-out ends, through this
            // end callback.
            ViewUtil.animateAlpha(blurImgView, 1.0f, 0.0f, animDuration(), new Runnable() {
                @Override
                public void run() {
                    root.removeView(blurImgView);
                }
            });
        }
    }

    /**
     * When registered, it runs once: it unregisters itself on the first pre-draw and posts the
     * setup so that it happens after the current draw pass, and returning true lets that draw
     * proceed.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver
            .OnPreDrawListener() {
        // prepare for background image when dialog is ready to show.
        @Override
        public boolean onPreDraw() {
            root.getViewTreeObserver().removeOnPreDrawListener(this);

            root.post(new Runnable() {
                @Override
                public void run() {
                    setUpBlurringViews();
                    startEnterAnimation();
                }
            });

            return true;
        }
    };

    /**
     * default is false - dimming background when dialog is shown.
     *
     * @return if true, original dim effect is applied.
     */
    protected boolean backgroundDimmingEnabled() {
        return DEFAULT_BACKGROUND_DIMMING_ENABLED;
    }

    /**
     * get animation duration.
     *
     * @return animation duration for launching dialog.
     */
    protected int animDuration() {
        return DEFAULT_ANIM_DURATION;
    }
}
