/*
 * Shows the amber, text-only quick guide for the sleeping position: the shared assistance heading,
 * the guide body and a single exit button. The sleep-position alert opens it from its assistance
 * button once that alert has been muted and dismissed.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbenor.dozecare_app_android_formal.R;

/**
 * FileDescription:睡姿快速指南
 */
public class SleepPositioinQuickGuide extends CommonAlert {

    /**
     * constructor
     *
     * @param context context
     */
    public SleepPositioinQuickGuide(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public SleepPositioinQuickGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected SleepPositioinQuickGuide(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_sleep_position, R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
        // Overrides the base single-button action so that exit only dismisses, without stopping
        // the sound or restarting the replay timer.
        dismiss();
    }

    @Override
    protected boolean isAlertPopup() {
        return false;
    }

    @Override
    protected boolean isRedTheme() {
        return false;
    }
}
