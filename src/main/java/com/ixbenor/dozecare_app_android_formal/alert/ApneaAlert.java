/*
 * Two-button alert popup with a red theme, an enlarged heading and a custom-sized icon. The back
 * button stops the sound, restarts alarm replay, sends mute to the device and dismisses the
 * dialog. The forward button does all of that and then opens the apnea quick guide through
 * DialogHelper. CommonAlert calls these overrides to build the dialog and to handle its buttons.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class ApneaAlert extends CommonAlert {
    public ApneaAlert(Context context) {
        super(context);
    }

    public ApneaAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ApneaAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_movement_not_detected, R.string.alert_btn_text_mute, R.string.alert_get_assistance);
        // Runs after setAlertText, so this size replaces whatever size the shared layout gives the
        // heading.
        mTvAlertHeading.setTextSize(32f);
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_no_chest_mov_large);
        // The cast requires the icon's parent to be a RelativeLayout. The dp values are converted
        // to pixels for the current screen density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 186f);
        params.height = DensityUtils.dpToPx(getContext(), 174f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 138f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    protected void actionBackBtn() {
        // The sound is stopped and replay restarted before the mute goes out and the dialog
        // closes; the forward button reuses this exact sequence.
        SoundUtils.getInstance().stop();
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
    }

    @Override
    protected void actionForwardBtn() {
        // Does everything the mute button does, then sets apneaGuideShown before the guide;
        // the guide clears it again.
        actionBackBtn();

        DozecareStateHelper.setApneaGuideShown(true);
        DialogHelper.showApneaQuickGuide();
    }

    @Override
    protected boolean isAlertPopup() {
        return true;
    }

    @Override
    protected boolean isRedTheme() {
        return true;
    }
}
