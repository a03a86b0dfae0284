/*
 * Shows the text-only quick guide for a technical error: the shared assistance heading, the guide
 * body and a single exit button. It uses the red theme to match the technical-error alert that
 * opens it.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbenor.dozecare_app_android_formal.R;

/**
 * FileDescription:技术故障快速指南
 */
public class TechnicalErrorQuickGuide extends CommonAlert {

    /**
     * constructor
     *
     * @param context context
     */
    public TechnicalErrorQuickGuide(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public TechnicalErrorQuickGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected TechnicalErrorQuickGuide(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_technical_error, R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
        // Overrides the base single-button action so exit just closes this guide, without stopping
        // sound or restarting the replay timer.
        dismiss();
    }

    @Override
    protected boolean isAlertPopup() {
        return false;
    }

    @Override
    protected boolean isRedTheme() {
        return true;
    }
}
