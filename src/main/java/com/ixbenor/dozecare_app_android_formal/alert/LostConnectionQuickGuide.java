/*
 * Shows the amber, text-only quick guide for a lost connection: the shared assistance heading, the
 * guide body and a single exit button. The lost-connection alert opens it from its assistance
 * button after muting and dismissing itself.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbenor.dozecare_app_android_formal.R;

/**
 * FileDescription:连接丢失快速指南
 */
public class LostConnectionQuickGuide extends CommonAlert {

    /**
     * constructor
     *
     * @param context context
     */
    public LostConnectionQuickGuide(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context  context
     * @param themeResId themeResId
     */
    public LostConnectionQuickGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * constructor
     *
     * @param context            context
     * @param cancelable         cancelable
     * @param cancelListener     cancelListener
     */
    protected LostConnectionQuickGuide(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_no_connect, R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
        // Overrides the base single-button action so that exit just closes the guide, leaving the
        // sound and the replay timer alone.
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
