/*
 * A two-button confirmation dialog for switching into babyphone-only mode, built on CommonNormal's
 * layout and button hooks. Its forward action records the mode in DozecareStateHelper, sends it to
 * the device over BleComm, stores it in DozecarePreferences and then notifies the toggle-restore
 * listener held by DialogHelper. Its back action only notifies that listener. Both actions end by
 * handing over to the base class.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

public class StartBabyphoneMode extends CommonNormal {
    public StartBabyphoneMode(Context context) {
        super(context);
    }

    public StartBabyphoneMode(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StartBabyphoneMode(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public boolean isSmallScreen() {
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setText() {
        mTvNormalTitle.setText(R.string.normal_tv_start_babyphone_title);
        mTvNormalContent.setText(R.string.normal_tv_start_baby_phone_content);
        mBtnNormalBack.setText(R.string.normal_btn_start_baby_phone_back);
        mBtnNormalForward.setText(R.string.normal_btn_start_baby_phone_forward);
    }

    @Override
    protected void actionForwardBtn() {
        DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY);

        // The notification appears only while monitoring is on; with monitoring off, the mode is
        // still changed, sent and stored.
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON) {
            DozecareStateHelper.showBabyPhoneNotification();
        }

        // The enum's value is narrowed to a single byte for the device command.
        BleComm.sendBabyphoneOnly((byte) DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY.getValue());
        DozecarePreferences.getInstance().setBabyphoneOnlyMode(true);
        DozecarePreferences.getInstance().setHadSetBabyphoneOnlyMode(false);

        // A listener may not be registered, so the null check skips the callback instead of
        // failing.
        if (DialogHelper.getIToggleRestore() != null) {
            DialogHelper.getIToggleRestore().onForwardRestore();
        }

        // Base handling runs last, after every state and preference update above.
        super.actionForwardBtn();
    }

    @Override
    protected void actionBackBtn() {
        if (DialogHelper.getIToggleRestore() != null) {
            DialogHelper.getIToggleRestore().onBackRestore();
        }

        super.actionBackBtn();
    }
}
