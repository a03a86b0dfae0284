/*
 * Shows the wrong-pairing-code screen with the number of pairing attempts left, then sends the
 * user back to the device search. The number comes from PIPActivity, which passes 15 minus the
 * failure count for the device. For example, 3 failures put 12 into the extra, and the prompt
 * shows "12". onNewIntent swaps in the new intent and runs initListeners again, so a reused screen
 * shows the new number. onForward empties the shared scan registry before it opens the search
 * screen.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

public class IncorrectPairingCodeActivity extends BaseBlewizardActivity {

    private static final String TAG = IncorrectPairingCodeActivity.class.getSimpleName();
    /**
     * Attempts left, as read by initListeners. It is only displayed here, never decremented.
     */
    private int remainingTimes;

    @Override
    protected void initListeners() {
        LogUtils.d(TAG, "initWidget");
        // A missing extra reads as 0 remaining attempts. The value must be set before the base
        // class builds the screen, because setupTexts() formats it into the prompt.
        remainingTimes = getIntent().getIntExtra(getString(R.string.blewizard_remain_times), 0);
        super.initListeners();
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_erroractivity_tv_title);

        mTvBlewizardSubtitle.setText(R.string.blewizard_erroractivity_tv_subtitle);

        // The count is formatted as text into the prompt string. With remainingTimes = 12, the
        // "12" fills that resource's placeholder.
        mTvBlewizardPrompt1.setText(getString(R.string.blewizard_erroractivity_tv_prompt2, Integer.toString(remainingTimes)));
        mTvBlewizardPrompt1.setGravity(Gravity.CENTER);
        // The cast assumes the prompt's parent is a LinearLayout. Zero side margins and centre
        // gravity keep the count line centred across the full width.
        LinearLayout.LayoutParams llpT1 = (LinearLayout.LayoutParams) mTvBlewizardPrompt1.getLayoutParams();
        llpT1.gravity = Gravity.CENTER_HORIZONTAL;
        llpT1.leftMargin = DensityUtils.dpToPx(0.0F);
        llpT1.rightMargin = DensityUtils.dpToPx(0.0F);
        mTvBlewizardPrompt1.setLayoutParams(llpT1);

        mBtnBlewizardSingle.setText(R.string.blewizard_erroractivity_btn_forward);
    }

    @Override
    protected void initData() {

        super.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent");
        // setIntent must come before initListeners. Without it, getIntent() would still return the
        // first intent and show the old count.
        setIntent(intent);
        initListeners();
    }

    @Override
    protected void onForward() {
        // SearchDozecareActivity builds its list adapter on this same shared list. Clearing it,
        // and setting the stored count to 0 to match, makes the new search start with an empty
        // list.
        BleDeviceRegistry.scannedDevices.clear();

        DozecareStateHelper.setScannedDeviceCount(0);

        openActivity(SearchDozecareActivity.class);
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
        return false;
    }
}
