/*
 * Shows a full-size, single-button dialog with a large device picture above the message; the
 * button only dismisses.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;

public class DeviceCannotFound extends CommonNormal {
    public DeviceCannotFound(Context context) {
        super(context);
    }

    public DeviceCannotFound(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeviceCannotFound(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public boolean isTwoButton() {
        return false;
    }

    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_cannot_find_device_title);

        mTvNormalContent.setText(R.string.normal_tv_cannot_find_device_content);
        mBtnNormalSingle.setText(R.string.normal_tv_cannot_find_device_btn);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvNormalContent.getLayoutParams();
        // The icon spans 134 to 318 dp from the top (a 134 dp margin plus 184 dp height), so this
        // 356 dp margin leaves 38 dp between picture and text.
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 356);
        mTvNormalContent.setLayoutParams(layoutParams);
    }

    @Override
    public void setIcon() {
        // Runs after setText in setDialog, and the icon shows only because hasIcon returns true.
        mIvNormalIcon.setImageResource(R.mipmap.monitor_cannot_find_dreamguard);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvNormalIcon.getLayoutParams();
        // Converted from dp so the 258 by 184 picture keeps its size across screen densities.
        layoutParams.width = DensityUtils.dpToPx(getContext(), 258);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 184);
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 134);
        mIvNormalIcon.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean hasIcon() {
        return true;
    }

    @Override
    protected void actionSingleBtn() {
        // Adds nothing to CommonNormal's behaviour, which dismisses.
        super.actionSingleBtn();
    }
}
