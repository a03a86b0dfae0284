/*
 * Shows the lockout screen. PIPActivity opens it once a device reaches 15 failed bond attempts,
 * after resetting that device's counter to 0. Back restarts the wizard at SteponeActivity, and
 * forward opens a guide dialog through DialogHelper. Both nav buttons get their text wrapped in an
 * asset font at a shared pixel size.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public class LockPairingErrorActivity extends BaseBlewizardActivity {

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_erroractivity_tv_title);

        mTvBlewizardSubtitle.setText(R.string.blewizard_fifteenerror_tv_subtitle);

        mTvBlewizardPrompt1.setText( R.string.blewizard_fifteenerror_btn_prompt1);

        setStyledButtonText(mBtnBlewizardBack, R.string.blewizard_fifteenerror_btn_back);
        setStyledButtonText(mBtnBlewizardForward, R.string.blewizard_fifteenerror_btn_forward);
    }

    @Override
    protected void navigateBack() {
        openActivity(SteponeActivity.class);
    }

    @Override
    protected void onForward() {

        // showLockPairingGuide takes no arguments, so the activity is handed to DialogHelper
        // through Setup first. Setup has to be called before it.
        DialogHelper.Setup(this, false);

        DialogHelper.showLockPairingGuide();
    }

    /**
     * Wraps the whole resource string in one typeface span, from 0 to its length, so every
     * character uses the asset font. Both buttons then get the same size in raw pixels from a
     * dimension resource.
     */
    private void setStyledButtonText(Button button, int stringResId) {

        String fullText = getString(stringResId);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(fullText);

        // The font file is loaded from the app's assets on each call, once per button.
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/ArialMT.ttf"));
        sb.setSpan(typefaceSpan, 0, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        button.setText(sb, TextView.BufferType.SPANNABLE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.btn_blewizard_back_text_size));
    }

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }

    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return true;
    }
}
