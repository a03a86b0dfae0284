/*
 * Shows a full-size, single-button message dialog whose only button dismisses it through
 * CommonNormal's default action.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;

import com.ixbenor.dozecare_app_android_formal.R;

public class LockPairingGuide extends CommonNormal {
    public LockPairingGuide(Context context) {
        super(context);
    }

    public LockPairingGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LockPairingGuide(Context context, boolean cancelable,
                               OnCancelListener cancelListener) {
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
        // Only the single button gets text, because isTwoButton returns false and setVisible hides
        // the back and forward pair.
        mTvNormalTitle.setText(R.string.blewizard_fifteenerror_btn_forward);
        mTvNormalContent.setText(R.string.normal_tv_lock_pairing_guide_content);
        mBtnNormalSingle.setText(R.string.normal_btn_lock_pairing_guide_exit);
    }
}
