/*
 * Shows the unauthorised-connection warning as an alert popup without the red theme, filling the
 * shared CommonAlert layout with a large icon, a heading and a mute button. Its single button
 * silences the phone's alarm sound, restarts the alarm replay timer, sends a mute command over BLE
 * and then closes the dialog.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;

public class UnauthorisedConnectionAlert extends CommonAlert {

    public UnauthorisedConnectionAlert(@NonNull Context context) {
        super(context);
    }

    public UnauthorisedConnectionAlert(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UnauthorisedConnectionAlert(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected boolean isAlertPopup() {
        return true;
    }

    @Override
    protected boolean isRedTheme() {
        return false;
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_unauthorised_connection_large);

        // The cast needs the icon view to sit in a RelativeLayout; sizes are given in dp and
        // converted to pixels so the icon keeps its size across screen densities.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 166f);
        params.height = DensityUtils.dpToPx(getContext(), 156f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 148f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_unauthorised_connection,
                R.string.alert_btn_text_mute);
    }

    @Override
    protected void actionSingleBtn() {
        // Dismissing comes last, after the sound, timer and BLE steps.
        SoundUtils.getInstance().stop();
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
    }
}
