/*
 * Shows the firmware-update failure screen with a title, subtitle and first prompt. Because the
 * nav row stays hidden, the single button is the only action.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

/**
 * The single button restarts the update offer. FirmwareUpdateActivity is started without an entry
 * extra, so it keeps the stored entry.
 */
public class FirmwareUpdateErrorActivity extends BaseBlewizardActivity {
    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.config_firmware_update_error_tv_title);
        mTvBlewizardSubtitle.setText(R.string.config_firmware_update_error_tv_subtitle);
        mTvBlewizardPrompt1.setText(R.string.config_firmware_update_error_tv_prompt1);
        mBtnBlewizardSingle.setText(R.string.config_firmware_update_error_btn_forward);
    }

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }

    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return false;
    }

    @Override
    protected void onForward() {
        LogUtils.i("FirmwareUpdateErrorActivity", "forwardSkipTo FirmwareUpdateActivity");
        // finish() follows, so this error screen drops out and is not reached again by going back.
        openActivity(FirmwareUpdateActivity.class);
        finish();
    }
}
