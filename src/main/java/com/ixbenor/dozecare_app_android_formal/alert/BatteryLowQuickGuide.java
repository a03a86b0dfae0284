/*
 * Guide dialog that shows the low-battery guide text with an exit button, using the plain theme.
 * Its only action, actionSingleBtn, dismisses it without touching any shared state.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbenor.dozecare_app_android_formal.R;

public class BatteryLowQuickGuide extends CommonAlert {
    public BatteryLowQuickGuide(Context context) {
        super(context);
    }

    public BatteryLowQuickGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BatteryLowQuickGuide(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_battery_low, R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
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
