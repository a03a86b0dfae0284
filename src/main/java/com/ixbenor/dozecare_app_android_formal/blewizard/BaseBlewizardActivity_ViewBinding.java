/*
 * Carries out the binding that ButterKnife.bind requests for BaseBlewizardActivity. The
 * constructor looks up each annotated view id in the source view, casts it, stores it in the
 * activity's field and wires the three buttons to onViewClicked. unbind reverses this by nulling
 * every field and removing the button listeners. The instance holds the target and the three
 * button views between these two calls, and unbind may run only once.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.widget.KeyboardView;

public class BaseBlewizardActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind, so null afterwards marks the bindings as
     * released.
     */
    private BaseBlewizardActivity target;

    /**
     * The three button views are kept only so unbind can remove the listeners set on them.
     */
    private View backButtonView;

    private View forwardButtonView;

    private View singleButtonView;

    public BaseBlewizardActivity_ViewBinding(BaseBlewizardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is missing from the
        // layout or the view has another type, and the quoted text names the field in that
        // message. A layout lacking any of these ids therefore fails at bind time rather than
        // later.
        target.mTvBlewizardTitle = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_title, "field 'mTvBlewizardTitle'", TextView.class);
        target.mTvBlewizardSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_subtitle, "field 'mTvBlewizardSubtitle'", TextView.class);
        target.mTvBlewizardPrompt1 = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_prompt1, "field 'mTvBlewizardPrompt1'", TextView.class);
        target.mTvBlewizardPrompt2 = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_prompt2, "field 'mTvBlewizardPrompt2'", TextView.class);
        // Buttons are looked up and cast in two steps so the same View can also get a click
        // listener. The description names both the field and the handler that need the view.
        view = Utils.findRequiredView(source, R.id.btn_blewizard_back, "field 'mBtnBlewizardBack' and method 'onViewClicked'");
        target.mBtnBlewizardBack = Utils.castView(view, R.id.btn_blewizard_back, "field 'mBtnBlewizardBack'", Button.class);
        backButtonView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous click's
        // reset has run, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view on, and onViewClicked tells the three buttons apart by
                // id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_blewizard_forward, "field 'mBtnBlewizardForward' and method 'onViewClicked'");
        target.mBtnBlewizardForward = Utils.castView(view, R.id.btn_blewizard_forward, "field 'mBtnBlewizardForward'", Button.class);
        forwardButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvBlewizardLegend = Utils.findRequiredViewAsType(source, R.id.iv_blewizard_legend, "field 'mIvBlewizardLegend'", ImageView.class);
        target.mLlBlewizardNav = Utils.findRequiredViewAsType(source, R.id.ll_blewizard_nav, "field 'mLlBlewizardNav'", LinearLayout.class);
        target.mTvPaircode1 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_1, "field 'mTvPaircode1'", TextView.class);
        target.mTvPaircode2 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_2, "field 'mTvPaircode2'", TextView.class);
        target.mTvPaircode3 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_3, "field 'mTvPaircode3'", TextView.class);
        target.mTvPaircode4 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_4, "field 'mTvPaircode4'", TextView.class);
        target.mTvPaircode5 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_5, "field 'mTvPaircode5'", TextView.class);
        target.mTvPaircode6 = Utils.findRequiredViewAsType(source, R.id.tv_paircode_6, "field 'mTvPaircode6'", TextView.class);
        target.mTvBlewizardSubtitlePrompt = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_subtitle_prompt, "field 'mTvBlewizardSubtitlePrompt'", TextView.class);
        target.mLlPaircodeBg = Utils.findRequiredViewAsType(source, R.id.ll_paircode_bg, "field 'mLlPaircodeBg'", LinearLayout.class);
        // KeyboardView is the app's own widget, so the layout must hold that class at this id or
        // the cast fails.
        target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyboardView'", KeyboardView.class);
        target.mPbBlewizardConn = Utils.findRequiredViewAsType(source, R.id.pb_blewizard_conn, "field 'mPbBlewizardConn'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_blewizard_single, "field 'mBtnBlewizardSingle' and method 'onViewClicked'");
        target.mBtnBlewizardSingle = Utils.castView(view, R.id.btn_blewizard_single, "field 'mBtnBlewizardSingle'", Button.class);
        singleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvFirmwareUpdateProgress = Utils.findRequiredViewAsType(source, R.id.tv_firmware_update_progress, "field 'mTvFirmwareUpdateProgress'", TextView.class);
        target.mTvBlewizardTitlePrompt = Utils.findRequiredViewAsType(source, R.id.tv_blewizard_title_prompt, "field 'mTvBlewizardTitlePrompt'", TextView.class);
        target.mRvBlewizardWearable = Utils.findRequiredViewAsType(source, R.id.rv_blewizard_wearable, "field 'mRvBlewizardWearable'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseBlewizardActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's hold on the views. Code that touches one of them
        // after unbind gets a NullPointerException.
        target.mTvBlewizardTitle = null;
        target.mTvBlewizardSubtitle = null;
        target.mTvBlewizardPrompt1 = null;
        target.mTvBlewizardPrompt2 = null;
        target.mBtnBlewizardBack = null;
        target.mBtnBlewizardForward = null;
        target.mIvBlewizardLegend = null;
        target.mLlBlewizardNav = null;
        target.mTvPaircode1 = null;
        target.mTvPaircode2 = null;
        target.mTvPaircode3 = null;
        target.mTvPaircode4 = null;
        target.mTvPaircode5 = null;
        target.mTvPaircode6 = null;
        target.mTvBlewizardSubtitlePrompt = null;
        target.mLlPaircodeBg = null;
        target.mKeyboardView = null;
        target.mPbBlewizardConn = null;
        target.mBtnBlewizardSingle = null;
        target.mTvFirmwareUpdateProgress = null;
        target.mTvBlewizardTitlePrompt = null;
        target.mRvBlewizardWearable = null;

        // Removing the listeners stops clicks from reaching a target whose bindings are gone, and
        // the stored views are then released as well.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        forwardButtonView.setOnClickListener(null);
        forwardButtonView = null;
        singleButtonView.setOnClickListener(null);
        singleButtonView = null;
    }
}
