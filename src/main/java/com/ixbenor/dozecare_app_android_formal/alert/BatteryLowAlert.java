/*
 * Two-button alert popup without the red theme, showing the low-battery heading and icon. The back
 * button stops the sound, restarts alarm replay, sends mute and dismisses the dialog. The forward
 * button does the same and then opens the low-battery quick guide through DialogHelper.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class BatteryLowAlert extends CommonAlert {
    public BatteryLowAlert(Context context) {
        super(context);
    }

    public BatteryLowAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BatteryLowAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_battery_low, R.string.alert_btn_text_mute, R.string.alert_get_assistance);
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_battery_low);
        // The cast requires the icon's parent to be a RelativeLayout. The dp values are converted
        // for the current density and match the sizes in BatteryEmptyAlert.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 208f);
        params.height = DensityUtils.dpToPx(getContext(), 112f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 170f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    protected void actionBackBtn() {
        SoundUtils.getInstance().stop();
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
    }

    @Override
    protected void actionForwardBtn() {
        // The alarm is muted before the guide appears, so the guide itself does not need to stop
        // the sound.
        actionBackBtn();

        DialogHelper.showBatteryLowQuickGuide();
    }

    @Override
    protected boolean isAlertPopup() {
        return true;
    }

    @Override
    protected boolean isRedTheme() {
        return false;
    }
}
