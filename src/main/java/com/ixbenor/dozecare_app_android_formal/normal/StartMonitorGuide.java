/*
 * A one-button guide dialog on CommonNormal that only sets its title, body and exit label. It
 * overrides no button action, so pressing exit runs the base class handling. DialogHelper shows it
 * through its guide slot.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;

import com.ixbenor.dozecare_app_android_formal.R;

public class StartMonitorGuide extends CommonNormal {
    public StartMonitorGuide(Context context) {
        super(context);
    }

    public StartMonitorGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StartMonitorGuide(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returning false makes this a single-button dialog, which is why only mBtnNormalSingle gets a
     * label below.
     */
    @Override
    public boolean isTwoButton() {
        return false;
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_start_monitor_guide_title);
        mTvNormalContent.setText(R.string.normal_tv_start_monitor_guide_content);
        mBtnNormalSingle.setText(R.string.normal_btn_start_monitor_guide_exit);
    }
}
