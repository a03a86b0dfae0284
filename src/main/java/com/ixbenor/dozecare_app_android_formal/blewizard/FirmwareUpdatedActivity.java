/*
 * Confirms a finished firmware update with a title, first prompt and the single button. The button
 * resets BleComm, returns the flow to MONITOR, stamps the remind time and opens MainActivity with
 * an entry chosen from the stored firmware-update entry.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

public class FirmwareUpdatedActivity extends BaseBlewizardActivity {

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.config_firmware_updated_tv_title);
        mBtnBlewizardSingle.setText(R.string.config_firmware_updated_btn_single_text);
        mTvBlewizardPrompt1.setText(R.string.config_firmware_updated_tv_prompt1);
    }

    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected void onForward() {
        // Set to 0 first, and both branches below then store the current time, so after onForward
        // the value is the moment of the tap.
        DozecarePreferences.getInstance().setUpdateRemindTime(0L);
        // BleComm is reset before the flow returns to MONITOR.
        BleComm.resetState();
        // The same entry split as FirmwareUpdateActivity's Later button: 1 opens MainActivity
        // with entry 1, any other entry with entry 2.
        if (DozecareStateHelper.getFirmwareUpdateEntry() == 1) {
            DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.MONITOR);
            DozecarePreferences.getInstance().setUpdateRemindTime(System.currentTimeMillis());
            openActivityWithEntry(MainActivity.class, 1);
            finish();
        } else {
            DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.MONITOR);
            DozecarePreferences.getInstance().setUpdateRemindTime(System.currentTimeMillis());
            openActivityWithEntry(MainActivity.class, 2);
            finish();
        }
    }
}
