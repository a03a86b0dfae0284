/*
 * Opens the wizard with fixed English texts. "Skip" leaves the wizard for MainActivity, and "Set
 * up device" goes on to SteponeActivity.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

public class IntroductionActivity extends BaseBlewizardActivity {
    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText("Introduction");
        mTvBlewizardPrompt1.setText("This wizard will help you to quickly set up connection between your Dream guard device and your mobile phone");
        // The back button is relabelled "Skip", so navigateBack leaves the wizard instead of going
        // to an earlier step.
        mBtnBlewizardBack.setText("Skip");
        mBtnBlewizardForward.setText("Set up device");
    }

    @Override
    protected void navigateBack() {
        openActivity(MainActivity.class);
    }

    @Override
    protected void onForward() {
        openActivity(SteponeActivity.class);
    }

    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return true;
    }
}
