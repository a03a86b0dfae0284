/*
 * Shows the device-not-found error with a title, subtitle, first prompt and a legend image. The
 * single button leads to SteptwoActivity.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.widget.FrameLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;

public class CannotFoundErrorActivity extends BaseBlewizardActivity {
    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }


    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected boolean shouldShowLegend() {
        return true;
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_notfounderroractivity_tv_title);
        mTvBlewizardSubtitle.setText(R.string.blewizard_notfounderroractivity_tv_subtitle);
        mTvBlewizardPrompt1.setText(R.string.blewizard_notfounderroractivity_tv_prompt1);
        mBtnBlewizardSingle.setText(R.string.blewizard_notfounderroractivity_btn_forward);
    }

    @Override
    protected void setupLegend() {
        super.setupLegend();
        mIvBlewizardLegend.setImageResource(R.mipmap.blewizard_devicenotfound);

        // The cast needs the image's parent to be a FrameLayout, and any other parent throws
        // ClassCastException here. Sizes are given in dp and converted to pixels for this screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(this, 390.0F);
        params.width = DensityUtils.dpToPx(this, 246.0F);
        params.height = DensityUtils.dpToPx(this, 78.0F);
        mIvBlewizardLegend.setLayoutParams(params);
    }

    @Override
    protected void onForward() {
        // No finish() follows, unlike most other wizard screens.
        openActivity(SteptwoActivity.class);
    }
}
