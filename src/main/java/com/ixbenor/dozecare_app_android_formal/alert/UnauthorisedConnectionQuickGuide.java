/*
 * Shows the quick guide for an unauthorised connection in the shared CommonAlert layout, as a
 * non-popup without the red theme, with guide text and an exit button.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixbenor.dozecare_app_android_formal.R;

public class UnauthorisedConnectionQuickGuide extends CommonAlert {

    public UnauthorisedConnectionQuickGuide(@NonNull Context context) {
        super(context);
    }

    public UnauthorisedConnectionQuickGuide(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UnauthorisedConnectionQuickGuide(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected boolean isAlertPopup() {
        return false;
    }

    @Override
    protected boolean isRedTheme() {
        return false;
    }

    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_unauthorised_connection,
                R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
        // Unlike the unauthorised-connection alert, the button only closes the guide; it stops no
        // sound and sends nothing over BLE.
        dismiss();
    }
}
