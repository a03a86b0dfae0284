/*
 * Confirms a successful pairing with a title, a legend image and the single button. Pressing the
 * button stores the paired wearable's address, marks first launch as done, sets the monitor to off
 * and opens MainActivity with entry 3, then calls DozecareApplication.finishAll.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.widget.FrameLayout;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

public class DevicePairedActivity extends BaseBlewizardActivity {

    @Override
    protected boolean shouldShowLegend() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return false;
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_device_paired_tv_title);
        mBtnBlewizardSingle.setText(R.string.blewizard_device_paired_btn_single_text);
    }

    @Override
    protected void setupLegend() {
        super.setupLegend();
        mIvBlewizardLegend.setImageResource(R.mipmap.blewizard_devicepaired);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        // The image is 246 by 78 dp, placed 200 dp from the top. The cast needs a FrameLayout
        // parent.
        params.topMargin = DensityUtils.dpToPx(this, 200.0F);
        params.width = DensityUtils.dpToPx(this, 246.0F);
        params.height = DensityUtils.dpToPx(this, 78.0F);
        mIvBlewizardLegend.setLayoutParams(params);
    }

    /**
     * Scan results are cleared and the scanned device count reset, and the address and first-launch flag
     * are written, all before MainActivity is opened.
     */
    @Override
    protected void onForward() {
        LogUtils.d("DevicePairedActivity", "saved mac: " + BleDeviceRegistry.wearableAddress);

        // The list and the count are reset together, so the count keeps matching the emptied list
        // of scan results.
        BleDeviceRegistry.scannedDevices.clear();
        DozecareStateHelper.setScannedDeviceCount(0);
        // The value stored as the device address is BleDeviceRegistry.wearableAddress, the same
        // value logged above.
        DozecarePreferences.getInstance().setDeviceAddress(BleDeviceRegistry.wearableAddress);
        DozecarePreferences.getInstance().setFirstTimeLaunch(false);

        // The monitor status goes to MONITOR_OFF before MainActivity is opened.
        DozecareStateHelper.updateMonitorStatus(DozecareStateHelper.MonitorStatus.MONITOR_OFF);
        LogUtils.i("dozecare_state", "DevicePairedActivity:MONITOR_OFF");
        openActivityWithEntry(MainActivity.class, 3);

        // Called last, after MainActivity has been requested.
        DozecareApplication.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
