/*
 * Drives every screen of the BLE wizard from one shared layout: onCreate binds the layout's views
 * into the fields, then initListeners runs setupTexts, setupLegend and updateViewVisibility in
 * that order. Each subclass answers boolean hooks that decide which views are VISIBLE and which
 * are GONE. All hooks default to false except shouldShowSingleButton, so a bare subclass shows the
 * title and the single button. Clicks from the three buttons arrive in onViewClicked, which sends
 * back to navigateBack and both forward buttons to onForward.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.activity.BaseActivity;
import com.ixbenor.dozecare_app_android_formal.widget.KeyboardView;

/**
 * Base screen for the BLE wizard. Every subclass shares one layout. A subclass sets its texts in
 * setupTexts, its image in setupLegend, and which views show through the shouldShow* hooks.
 */
public abstract class BaseBlewizardActivity extends BaseActivity {
    @BindView(R.id.tv_blewizard_title)
    protected TextView mTvBlewizardTitle;
    @BindView(R.id.tv_blewizard_subtitle)
    protected TextView mTvBlewizardSubtitle;
    @BindView(R.id.tv_blewizard_prompt1)
    protected TextView mTvBlewizardPrompt1;
    @BindView(R.id.tv_blewizard_prompt2)
    protected TextView mTvBlewizardPrompt2;
    @BindView(R.id.btn_blewizard_back)
    protected Button mBtnBlewizardBack;
    @BindView(R.id.btn_blewizard_forward)
    protected Button mBtnBlewizardForward;
    @BindView(R.id.iv_blewizard_legend)
    protected ImageView mIvBlewizardLegend;
    @BindView(R.id.ll_blewizard_nav)
    protected LinearLayout mLlBlewizardNav;
    @BindView(R.id.tv_paircode_1)
    protected TextView mTvPaircode1;
    @BindView(R.id.tv_paircode_2)
    protected TextView mTvPaircode2;
    @BindView(R.id.tv_paircode_3)
    protected TextView mTvPaircode3;
    @BindView(R.id.tv_paircode_4)
    protected TextView mTvPaircode4;
    @BindView(R.id.tv_paircode_5)
    protected TextView mTvPaircode5;
    @BindView(R.id.tv_paircode_6)
    protected TextView mTvPaircode6;
    @BindView(R.id.tv_blewizard_subtitle_prompt)
    protected TextView mTvBlewizardSubtitlePrompt;
    @BindView(R.id.ll_paircode_bg)
    protected LinearLayout mLlPaircodeBg;
    /**
     * These fields are package-private, unlike the protected ones above, so only classes in this
     * package can reach them. updateViewVisibility never toggles the keyboard or the wearable
     * list.
     */
    @BindView(R.id.keyboard_view)
    KeyboardView mKeyboardView;
    @BindView(R.id.pb_blewizard_conn)
    ProgressBar mPbBlewizardConn;
    @BindView(R.id.btn_blewizard_single)
    Button mBtnBlewizardSingle;
    @BindView(R.id.tv_firmware_update_progress)
    TextView mTvFirmwareUpdateProgress;
    @BindView(R.id.tv_blewizard_title_prompt)
    TextView mTvBlewizardTitlePrompt;
    @BindView(R.id.rv_blewizard_wearable)
    RecyclerView mRvBlewizardWearable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field and attaches the click handler. setupTexts and
        // updateViewVisibility dereference these fields, so binding must finish before
        // initListeners reaches setupWizardViews.
        ButterKnife.bind(this);
    }


    /**
     * Required in every subclass, and runs first in setupWizardViews once the fields are bound.
     */
    protected abstract void setupTexts();


    /**
     * Empty by default, so a screen without its own legend leaves the image as the layout has it.
     * The image shows only when shouldShowLegend also returns true.
     */
    protected void setupLegend() {
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setupWizardViews();
    }

    private void setupWizardViews() {
        setupTexts();
        setupLegend();
        updateViewVisibility();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view frees its space and the views after it
     * move up.
     */
    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads every hook on each call, so a subclass can call this again after its answers change.
     */
    protected void updateViewVisibility() {
        setViewVisible(mLlBlewizardNav, shouldShowNav());
        // The nav row wins over the single button. For example, shouldShowNav true and
        // shouldShowSingleButton true give nav VISIBLE and the single button GONE.
        setViewVisible(mBtnBlewizardSingle, shouldShowSingleButton() && !shouldShowNav());
        setViewVisible(mIvBlewizardLegend, shouldShowLegend());
        setViewVisible(mTvBlewizardSubtitle, shouldShowSubtitle());
        // On Android 9 and later, the extra spacing is set to 0 and the multiplier to 1 for the
        // subtitle and first prompt, which leaves them at the font's plain line height. Older
        // versions keep what the layout sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mTvBlewizardSubtitle.setLineSpacing(0.0f, 1.0f);
            mTvBlewizardPrompt1.setLineSpacing(0.0f, 1.0f);
        }
        setViewVisible(mTvBlewizardPrompt1, shouldShowPrompt1());
        setViewVisible(mTvBlewizardPrompt2, shouldShowPrompt2());
        setViewVisible(mTvBlewizardSubtitlePrompt, shouldShowSubtitlePrompt());
        setViewVisible(mPbBlewizardConn, shouldShowConnProgress());
        setViewVisible(mTvFirmwareUpdateProgress, shouldShowFirmwareProgress());
        setViewVisible(mLlPaircodeBg, shouldShowPaircode());
        setViewVisible(mTvBlewizardTitlePrompt, shouldShowTitlePrompt());
    }

    protected boolean shouldShowLegend() {
        return false;
    }

    protected boolean shouldShowNav() {
        return false;
    }

    protected boolean shouldShowSubtitle() {
        return false;
    }

    protected boolean shouldShowPrompt1() {
        return false;
    }

    protected boolean shouldShowPrompt2() {
        return false;
    }

    protected boolean shouldShowSubtitlePrompt() {
        return false;
    }

    protected boolean shouldShowPaircode() {
        return false;
    }

    protected boolean shouldShowTitlePrompt() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_wizard;
    }

    protected boolean shouldShowConnProgress() {
        return false;
    }

    protected boolean shouldShowFirmwareProgress() {
        return false;
    }

    /**
     * The only hook that defaults to true, so the single button shows unless a subclass turns it
     * off or shows the nav row.
     */
    protected boolean shouldShowSingleButton() {
        return true;
    }

    /**
     * Empty by default, so the forward and single buttons do nothing until a subclass overrides
     * this.
     */
    protected void onForward() {

    }

    // The hardware back key is ignored; only the back button navigates back.
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.btn_blewizard_back, R.id.btn_blewizard_forward, R.id.btn_blewizard_single})
    public void onViewClicked(View view) {
        // Any id other than the three buttons falls through without effect.
        switch (view.getId()) {
            case R.id.btn_blewizard_back:
                navigateBack();
                break;
            case R.id.btn_blewizard_forward:
                onForward();
                break;
            case R.id.btn_blewizard_single:
                onForward();
                break;
        }
    }

    protected void navigateBack() {
        // Calls the superclass's onBackPressed directly, skipping the empty override above. The
        // back button therefore still gets BaseActivity's back behaviour while the hardware key
        // stays ignored.
        super.onBackPressed();
    }

}
