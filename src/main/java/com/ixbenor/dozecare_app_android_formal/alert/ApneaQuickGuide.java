/*
 * Red, single-button guide dialog showing the apnea guide text and an exit button. It sets the
 * apneaGuideShown flag back to false both when its button is pressed and when the dialog stops.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

/**
 * Single-button red guide shown after an apnea alert. It clears the apneaGuideShown flag that
 * ApneaAlert set.
 */
public class ApneaQuickGuide extends CommonAlert {
    public ApneaQuickGuide(Context context) {
        super(context);
    }

    public ApneaQuickGuide(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ApneaQuickGuide(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean isTwoButton() {
        // One button, so CommonAlert routes the press to actionSingleBtn rather than to the back
        // or forward actions.
        return false;
    }

    @Override
    public void setText() {
        setQuickGuideText(R.string.alert_quick_guide_content_apnea, R.string.alert_btn_text_exit);
    }

    @Override
    protected void actionSingleBtn() {
        dismiss();
        DozecareStateHelper.setApneaGuideShown(false);
    }

    @Override
    protected void onStop() {
        // Also clears the flag here, so it is reset even when the guide closes without the exit
        // button being pressed.
        super.onStop();

        DozecareStateHelper.setApneaGuideShown(false);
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
