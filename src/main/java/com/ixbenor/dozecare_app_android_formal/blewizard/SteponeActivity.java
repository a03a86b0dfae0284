/*
 * Shows the first numbered wizard step, with title, subtitle, both nav buttons and a preconnection
 * image. Back returns to MainActivity and forward goes to SteptwoActivity.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.widget.FrameLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;

public class SteponeActivity extends BaseBlewizardActivity {

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_steponeactivity_tv_title);

        mTvBlewizardSubtitle.setText(R.string.blewizard_steponeactivity_tv_subtitle);

        mBtnBlewizardBack.setText(R.string.blewizard_steponeactivity_btn_back);

        mBtnBlewizardForward.setText(R.string.blewizard_steponeactivity_btn_forward);
    }

    @Override
    protected void setupLegend() {
        // The base legend setup runs first. Then the image and its layout are replaced: 246 × 78
        // dp, placed 322 dp from the top, each converted to pixels for the screen's density.
        super.setupLegend();

        mIvBlewizardLegend.setImageResource(R.mipmap.ble_preconnection);

        // The cast assumes the legend image sits in a FrameLayout, so topMargin is measured from
        // that frame's top edge.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        flp.topMargin = DensityUtils.dpToPx(this, 322.0F);
        flp.width = DensityUtils.dpToPx(this, 246.0F);
        flp.height = DensityUtils.dpToPx(this, 78.0F);
        mIvBlewizardLegend.setLayoutParams(flp);
    }

    @Override
    protected void navigateBack() {
        openActivity(MainActivity.class);
    }

    @Override
    protected void onForward() {
        openActivity(SteptwoActivity.class);
    }

    @Override
    protected boolean shouldShowLegend() {
        return true;
    }

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return true;
    }
}
