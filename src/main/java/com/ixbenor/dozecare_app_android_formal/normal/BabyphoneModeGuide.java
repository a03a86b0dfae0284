/*
 * Shows a full-size, two-button guide dialog on the shared normal layout, filling the title, body
 * and both buttons from string resources. Back only dismisses; forward first fires the
 * skip-to-page callback held by DialogHelper, when one is set, and then dismisses.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;

public class BabyphoneModeGuide extends CommonNormal {
    public BabyphoneModeGuide(Context context) {
        super(context);
    }

    public BabyphoneModeGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BabyphoneModeGuide(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setText() {
        // Only the back and forward buttons get text, since isTwoButton returns true and
        // setVisible then hides the single button.
        mTvNormalTitle.setText(R.string.normal_tv_start_babyphone_title);
        mTvNormalContent.setText(R.string.normal_tv_baby_phone_mode_guide_content);
        mBtnNormalBack.setText(R.string.normal_btn_baby_phone_mode_guide_back);
        mBtnNormalForward.setText(R.string.normal_btn_baby_phone_mode_guide_forward);
    }

    @Override
    protected void actionForwardBtn() {
        // The callback runs before super.actionForwardBtn dismisses the dialog; with no callback
        // registered, forward behaves just like back.
        if (DialogHelper.getOnSkipToPage() != null) {
            DialogHelper.getOnSkipToPage().onSkipToPage();
        }
        super.actionForwardBtn();
    }

    @Override
    protected void actionBackBtn() {
        super.actionBackBtn();
    }
}
