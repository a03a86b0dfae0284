package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.os.Bundle;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

/**
 * Offers a firmware update with Later and Update buttons. The entry extra decides where Later
 * returns to.
 */
public class FirmwareUpdateActivity extends BaseBlewizardActivity {
    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.config_firmware_update_tv_title);
        mTvBlewizardSubtitle.setText(R.string.config_firmware_update_tv_subtitle);
        mBtnBlewizardBack.setText(R.string.config_firmware_update_btn_later);
        mBtnBlewizardForward.setText(R.string.config_firmware_update_btn_update);
        mTvBlewizardPrompt1.setText(R.string.config_firmware_update_tv_prompt1);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only entries 1 and 2 save the current monitor status and record the entry as the stored
        // entry. A missing extra reads as 0 and leaves both untouched, so the previous entry
        // stays in effect.
        int entryFlag = getIntent().getIntExtra("firmware_update_entry", 0);
        if (entryFlag == 1 || entryFlag == 2) {
            DozecareStateHelper.setPendingMonitorStatus(
                    DozecareStateHelper.getMonitorStatus());
            // Reads the same extra again, so the stored entry becomes 1 or 2, equal to entryFlag.
            DozecareStateHelper.setFirmwareUpdateEntry(getIntent().getIntExtra("firmware_update_entry", 0));
        }
    }

    @Override
    protected void onForward() {
        // The flow is marked as a firmware update before the updating screen opens.
        DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.FIRMWARE_UPDATE);
        openActivity(FirmwareUpdatingActivity.class);
        finish();
    }

    /**
     * Later: clears updateAborted, resets BleComm, stamps the remind time with now and returns the flow
     * to MONITOR on every branch.
     */
    @Override
    protected void navigateBack() {
        DozecareStateHelper.setUpdateAborted(false);
        BleComm.resetState();
        if (DozecareStateHelper.getBleFlow() == DozecareStateHelper.BleStep.FIRMWARE_UPDATE) {
            // A stored entry of 1 opens MainActivity with entry 1. Any other entry opens it with
            // entry 2.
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
        } else {
            DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.MONITOR);
            DozecarePreferences.getInstance().setUpdateRemindTime(System.currentTimeMillis());
            openActivity(MainActivity.class);
            finish();
        }
    }
}
