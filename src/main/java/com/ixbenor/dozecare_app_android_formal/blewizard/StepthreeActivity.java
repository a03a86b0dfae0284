/*
 * Collects a six-digit pair code for the BLE wizard on an on-screen keyboard and passes it to
 * PIPActivity. initListeners hides the nav bar, shows the row of code boxes and the keyboard, and
 * empties the boxes. initData resets the digit counter and the code builder. onKeyClick and
 * onDeleteClick keep filledCount, the filled boxes and pinBuilder in step. The nav bar appears
 * only after the sixth digit, and onForward hands the built string on. onNewIntent reruns both
 * setup methods, so a reused instance starts over with empty boxes.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.widget.keyboard.KeyboardAdapter.KeyboardClickListener;

import java.util.List;

public class StepthreeActivity extends BaseBlewizardActivity implements KeyboardClickListener {

    private static final String TAG = StepthreeActivity.class.getSimpleName();

    /**
     * Number of code boxes filled so far, kept between 0 and 6. After each key or delete it
     * matches pinBuilder's length as long as every key label is one character.
     */
    private int filledCount = 0;

    /**
     * Key labels taken from the keyboard view and indexed by key position; onKeyClick appends the
     * label at the clicked position.
     */
    private List<String> keyboardDatas;
    private StringBuilder pinBuilder;

    private int step = 1;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initListeners();
        initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The nav bar, and with it the forward button, stays hidden until onKeyClick's sixth digit
        // makes it visible.
        mLlBlewizardNav.setVisibility(View.GONE);
        mLlPaircodeBg.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlPaircodeBg.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(this, 230);
        mLlPaircodeBg.setLayoutParams(layoutParams);

        // showKeyboard is only called when the keyboard is not already shown.
        if (!mKeyboardView.isKeyboardShown()) {
            mKeyboardView.showKeyboard();
        }
        mKeyboardView.setOnKeyBoardClickListener(this);

        clearPaircodeBackgrounds();
    }

    private void clearPaircodeBackgrounds() {
        mTvPaircode1.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
        mTvPaircode2.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
        mTvPaircode3.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
        mTvPaircode4.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
        mTvPaircode5.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
        mTvPaircode6.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_stepthreeactivity_tv_title);
        mTvBlewizardSubtitle.setText(R.string.blewizard_stepthreeactivity_tv_subtitle_enter_pair_code);
        mBtnBlewizardBack.setText(R.string.blewizard_stepthreeactivity_btn_back);
        mBtnBlewizardForward.setText(R.string.blewizard_stepthreeactivity_btn_forward);

        // Reads the connected device's name, so BleDeviceRegistry.connectedDevice must be set
        // before this screen builds its texts, or this line throws.
        mTvBlewizardSubtitlePrompt.setText("(" + BleDeviceRegistry.connectedDevice.getName() + ", " + getString(R.string.blewizard_stepthreeactivity_tv_subtitle_prompt) + ")");
    }


    @Override
    protected void setupLegend() {
        super.setupLegend();
    }


    @Override
    protected void initData() {
        super.initData();
        // Resets the counter here as well, so a fresh intent starts filling from box 1.
        step = 2;
        filledCount = 0;

        //数据部分
        keyboardDatas = mKeyboardView.getDatas();
        pinBuilder = new StringBuilder();

    }

    @Override
    protected void onForward() {


        // The code travels as a string extra whose key is a string resource's value, so
        // PIPActivity must read it with the same resource. Only the code's length is logged.
        // finish() removes this step from the back stack.
        Intent intent = new Intent(this, PIPActivity.class);
        intent.putExtra(getString(R.string.pin_code), pinBuilder.toString());
        LogUtils.d(TAG, "pin code length: " + pinBuilder.length());
        startActivity(intent);
        finish();

    }

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }

    @Override
    protected boolean shouldShowSubtitlePrompt() {
        return true;
    }

    @Override
    protected boolean shouldShowNav() {
        return true;
    }

    @Override
    protected void navigateBack() {
        // Going back reopens the previous wizard step.
        openActivity(SteptwoActivity.class);
    }

    @Override
    public void onKeyClick(View v, RecyclerView.ViewHolder viewHolder, int pos) {


        if (pos != 9) {

            // After six digits, further key presses change nothing until a delete frees a box.
            if (filledCount >= 6) {
                return;
            }

            // Incremented before the switch, so the case number is the box being filled now.
            filledCount++;

            switch (filledCount) {
                case 1:
                    mTvPaircode1.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    break;


                case 2:
                    mTvPaircode2.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    break;

                case 3:
                    mTvPaircode3.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    break;

                case 4:
                    mTvPaircode4.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    break;

                case 5:
                    mTvPaircode5.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    break;

                case 6:
                    // Last digit entered: hide the keyboard and show the navigation
                    mTvPaircode6.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_fill);
                    pinBuilder.append(keyboardDatas.get(pos));
                    mKeyboardView.hideKeyboard();
                    mLlBlewizardNav.setVisibility(View.VISIBLE);
                    step = 2;
                    break;
            }
        }
    }

    @Override
    public void onDeleteClick(View v, RecyclerView.ViewHolder viewHolder, int pos) {
        // With nothing entered there is nothing to remove, and the count must not drop below zero.
        if (filledCount <= 0) return;

        switch (filledCount) {
            case 1:
                mTvPaircode1.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(0, 1);
                break;

            case 2:
                mTvPaircode2.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(1, 2);
                break;

            case 3:
                mTvPaircode3.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(2, 3);
                break;

            case 4:
                mTvPaircode4.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(3, 4);
                break;

            case 5:
                mTvPaircode5.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(4, 5);
                break;

            case 6:
                mTvPaircode6.setBackgroundResource(R.drawable.bg_tv_blewizard_paircode_empty);
                pinBuilder.delete(5, 6);
                break;
        }

        filledCount--;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mKeyboardView.setOnKeyBoardClickListener(null);
        BleComm.setDeviceCountListener(null);
    }
}
