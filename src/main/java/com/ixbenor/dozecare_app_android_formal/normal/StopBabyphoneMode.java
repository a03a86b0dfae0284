/*
 * A two-button confirmation for leaving babyphone mode that only sets its texts. It overrides no
 * button action, so both buttons run CommonNormal's handling unchanged.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;

import com.ixbenor.dozecare_app_android_formal.R;

public class StopBabyphoneMode extends CommonNormal {
    public StopBabyphoneMode(Context context) {
        super(context);
    }

    public StopBabyphoneMode(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StopBabyphoneMode(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_stop_babyphone_title);
        mTvNormalContent.setText(R.string.normal_tv_stop_baby_phone_content);
        // The button labels reuse the start-babyphone strings, so editing those strings changes
        // both dialogs.
        mBtnNormalBack.setText(R.string.normal_btn_start_baby_phone_back);
        mBtnNormalForward.setText(R.string.normal_btn_start_baby_phone_forward);
    }
}
