/*
 * Shows the red two-button alert for a technical error: a large error icon, a heading, an OK
 * button and a get-assistance button, laid out and routed by CommonAlert. OK restarts the
 * alarm-replay timer, sends a mute over BLE and dismisses. Unlike the other alerts here, this
 * class makes no SoundUtils stop call. The assistance button only opens the technical-error quick
 * guide.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

/**
 * FileDescription:技术故障警报
 */
public class TechnicalErrorAlert extends CommonAlert {

    /**
     * constructor
     *
     * @param context context
     */
    public TechnicalErrorAlert(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public TechnicalErrorAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected TechnicalErrorAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_technical_error_large);
        // The cast requires a RelativeLayout parent for the icon. The dp sizes and top margin are
        // converted to pixels for this screen before being applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 186f);
        params.height = DensityUtils.dpToPx(getContext(), 168f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 142f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_technical_error, R.string.alert_btn_text_ok, R.string.alert_get_assistance);
    }

    @Override
    protected void actionBackBtn() {
        // OK path: the replay timer restarts and a mute goes to the device over BLE before the
        // dialog closes.
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
    }

    @Override
    protected void actionForwardBtn() {
        // This method neither mutes nor dismisses; it only asks DialogHelper to show the
        // technical-error guide.
        DialogHelper.showTechnicalErrorQuickGuide();
    }

    @Override
    protected boolean isAlertPopup() {
        return true;
    }

    @Override
    protected boolean isRedTheme() {
        // The only alert shown here that uses the red theme, which sets level 1 on its
        // backgrounds.
        return true;
    }

    @Override
    public boolean isTwoButton() {
        return true;
    }
}
