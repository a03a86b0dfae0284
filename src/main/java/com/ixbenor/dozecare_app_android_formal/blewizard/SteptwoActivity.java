/*
 * A BLE wizard step that shows connection instructions with a legend image. The shouldShow flags
 * pick which of the base activity's views appear. Moving forward resets the scan state and opens
 * the device search.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.widget.FrameLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;

public class SteptwoActivity extends BaseBlewizardActivity {

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_steptwoactivity_tv_title);
        mTvBlewizardSubtitle.setText(R.string.blewizard_steptwoactivity_tv_subtitle);

        String string = getResources().getString(R.string.blewizard_steptwoactivity_tv_prompt1);
        // When DozecareUtils asks for it, blank lines in the prompt are collapsed; for example
        // "A\n\nB" becomes "A\nB".
        String str = DozecareUtils.needRemoveEmptyLine() ? string.replaceAll("\n\n", "\n") : string;
        mTvBlewizardPrompt1.setText(str);

        mBtnBlewizardBack.setText(R.string.blewizard_steptwoactivity_btn_back);
        mBtnBlewizardForward.setText(R.string.blewizard_steptwoactivity_btn_forward);
    }

    @Override
    protected void setupLegend() {
        super.setupLegend();
        mIvBlewizardLegend.setImageResource(R.mipmap.ble_preconnection);

        // The cast requires the legend's parent to be a FrameLayout. The image is placed 460dp
        // from the top and sized 246 by 78dp, converted to pixels for this screen.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(this, 460);
        layoutParams.width = DensityUtils.dpToPx(this, 246);
        layoutParams.height = DensityUtils.dpToPx(this, 78);
        mIvBlewizardLegend.setLayoutParams(layoutParams);
    }

    // BaseBlewizardActivity methods implementation
    @Override
    protected boolean shouldShowLegend() {
        return true;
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
        return true;
    }

    @Override
    protected void onForward() {
        // Marks the flow as the wizard, then empties the scanned device list and sets its count to
        // zero, so the search screen starts with no leftover results.
        DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.BLE_WIZARD);
        BleDeviceRegistry.scannedDevices.clear();
        DozecareStateHelper.setScannedDeviceCount(0);
        openActivity(SearchDozecareActivity.class);
    }
}
