/*
 * Reports a failed pairing with a title, subtitle and legend image. The single button returns to
 * PIPActivity with the PIN code this screen received, then closes this screen.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.content.Intent;
import android.widget.FrameLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

public class DevicePairingErrorActivity extends BaseBlewizardActivity {
    private static final String TAG = "DevicePairingErrorActivity";
    /**
     * Read from the launch intent in initData and handed on unchanged. It is null when the
     * launching intent had no such extra.
     */
    private String pinCode;

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }


    @Override
    protected boolean shouldShowPrompt2() {
        return false;
    }

    @Override
    protected boolean shouldShowLegend() {
        return true;
    }

    @Override
    protected void initListeners() {
        // Logs first, then lets the base run the wizard setup for this screen.
        LogUtils.d(TAG, "initWidget");
        super.initListeners();
    }

    @Override
    protected boolean shouldShowNav() {
        return false;
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_erroractivity_tv_title);
        mTvBlewizardSubtitle.setText(R.string.blewizard_devicepairingerroractivity_tv_subtitle);
        mBtnBlewizardSingle.setText(R.string.blewizard_erroractivity_btn_forward);
    }

    @Override
    protected void setupLegend() {
        // Does not call super.setupLegend, which is empty in the base, so nothing is skipped.
        mIvBlewizardLegend.setImageResource(R.mipmap.blewizard_devicepairerror);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(this, 200.0F);
        params.width = DensityUtils.dpToPx(this, 246.0F);
        params.height = DensityUtils.dpToPx(this, 78.0F);
        mIvBlewizardLegend.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra key is the pin_code string resource, the same key onForward writes, so the
        // value travels under one key both ways.
        pinCode = getIntent().getStringExtra(getString(R.string.pin_code));
    }

    @Override
    protected void onForward() {
        Intent intent = new Intent(this, PIPActivity.class);
        intent.putExtra(getString(R.string.pin_code), pinCode);
        startActivity(intent);
        // finish removes this error screen, so it is not reached again by going back from
        // PIPActivity.
        finish();
    }
}
