/*
 * Two-button alert popup without the red theme, showing the backplate heading and a custom-sized
 * icon. The back button stops the sound, restarts alarm replay, sends mute and dismisses the
 * dialog. The forward button does the same and then opens the backplate quick guide through
 * DialogHelper.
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

public class BackplateAlert extends CommonAlert {
    public BackplateAlert(Context context) {
        super(context);
    }

    public BackplateAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BackplateAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_backplate_alert_large);
        // The cast requires the icon's parent to be a RelativeLayout. Width, height and top margin
        // are given in dp and converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 154f);
        params.height = DensityUtils.dpToPx(getContext(), 128f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 162f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_backplate_alert, R.string.alert_btn_text_mute, R.string.alert_get_assistance);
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
        // Reuses the mute sequence so that the alarm is silenced before the guide appears.
        actionBackBtn();

        DialogHelper.showBackplateQuickGuide();
    }

    @Override
    protected boolean isAlertPopup() {
        return true;
    }

    @Override
    protected boolean isRedTheme() {
        // The plain (non-red) theme is what sets this alert apart from the apnea alert.
        return false;
    }
}
