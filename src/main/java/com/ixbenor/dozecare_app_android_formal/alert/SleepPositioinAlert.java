/*
 * Shows the amber two-button alert for the sleeping position: a large position icon, a heading, a
 * mute button and a get-assistance button. The shared layout, colouring and click routing come
 * from CommonAlert, and this class supplies the icon size, the texts and the two actions. Both
 * buttons stop the sound, restart the alarm-replay timer, send a mute over BLE and dismiss the
 * alert. The assistance button then goes on to open the sleep-position quick guide.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

/**
 * FileDescription:睡姿警报
 */
public class SleepPositioinAlert extends CommonAlert {

    /**
     * constructor
     *
     * @param context context
     */
    public SleepPositioinAlert(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public SleepPositioinAlert(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected SleepPositioinAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setIcon() {
        setAlertImage(R.mipmap.monitor_sleep_position_alert_large);
        // The cast depends on the icon's parent being a RelativeLayout. The width, height and top
        // margin are given in dp and converted to pixels before the params are reapplied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAlertIcon.getLayoutParams();
        params.width = DensityUtils.dpToPx(getContext(), 216f);
        params.height = DensityUtils.dpToPx(getContext(), 128f);
        params.topMargin = DensityUtils.dpToPx(getContext(), 162f);
        mIvAlertIcon.setLayoutParams(params);
    }

    @Override
    public void setText() {
        setAlertText(R.string.alert_heading_sleep_position_alert, R.string.alert_btn_text_mute, R.string.alert_get_assistance);
    }

    @Override
    protected void actionBackBtn() {
        // Order of the mute path: local sound off, replay timer restarted, mute sent over BLE,
        // then the dialog closed.
        SoundUtils.getInstance().stop();
        TimerManager.startAlarmReplay();
        BleComm.sendMute();
        dismiss();
    }

    @Override
    protected void actionForwardBtn() {
        // Silences and closes this alert first, then shows the sleep-position quick guide.
        actionBackBtn();
        DialogHelper.showSleepPositioinQuickGuide();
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
    public boolean isTwoButton() {
        return true;
    }
}
