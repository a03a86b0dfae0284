/*
 * Single-action alert popup without the red theme, showing the battery-empty heading, a mute
 * button and a wide, short icon. Its one button stops the sound, clears the firmware-updating
 * flag, restarts alarm replay, sends mute to the device and dismisses the dialog.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class BatteryEmptyAlert extends CommonAlert {
    public BatteryEmptyAlert(Context context) {
        super(context);
    }

    public BatteryEmptyAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BatteryEmptyAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setText() {
        // Passes only a heading and one button label, matching the single action in
        // actionSingleBtn.
        setAlertText(R.string.alert_heading_battery_empty, R.string.alert_btn_text_mute);
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_battery_very_low);
        // The cast requires the icon's parent to be a RelativeLayout. These sizes and margin match
        // BatteryLowAlert, so both battery icons sit in the same place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 208f);
        params.height = DensityUtils.dpToPx(getContext(), 112f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 170f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    protected void actionSingleBtn() {
        SoundUtils.getInstance().stop();
        // The firmware-updating flag is set to false here, which none of the other alerts do when
        // muted.
        DozecareStateHelper.setFirmwareUpdating(false);
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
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
