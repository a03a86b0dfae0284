/*
 * A FrameLayout tab button with one centred icon child. init sets the icon, the page class and the
 * tag, and the page fragment is attached later through setFragment.
 */
package com.ixbenor.dozecare_app_android_formal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

/**
 * A tab button: shows its icon (a selector on state_selected, which the selected state reaches
 * through the child) and keeps the page class, its tag and, once created, the page fragment.
 */
public class NavigationButton extends FrameLayout {

    private final ImageView icon;
    private Class<?> clx;
    private String tag;
    private Fragment fragment;

    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon fills the button, and CENTER_INSIDE shrinks a larger drawable to fit but never
        // enlarges it.
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void init(@DrawableRes int iconRes, Class<?> clx) {
        icon.setImageResource(iconRes);
        this.clx = clx;
        // The tag is the class's full name, so two buttons for the same page class share a tag.
        this.tag = clx.getName();
    }

    public Class<?> getClx() {
        return clx;
    }

    // The page tag used when the fragment is added.
    @Override
    public String getTag() {
        // This override returns the String from init, not the Object set through View.setTag; it
        // is null before init.
        return tag;
    }

    /**
     * Null until setFragment is called.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
