/*
 * Butter Knife binding for MonitorFragment. The constructor looks up thirty-two view fields in the
 * inflated layout by id, type-checks each one and assigns it to the fragment. Four of those views
 * also get debounced click listeners that all forward to the single onViewClicked method, which
 * receives the clicked view to tell them apart. unbind reverses both steps by nulling every field
 * and removing every listener, and a second call throws.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.widget.RippleIntroView;
import com.warkiz.tickseekbar.TickSeekBar;

public class MonitorFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by the first unbind, which is how a repeated unbind is
     * detected.
     */
    private MonitorFragment target;

    /**
     * Only the four clickable views are kept here, because unbind needs them to clear their
     * listeners. The other views are reachable only through the fragment's fields.
     */
    private View mainClickView;
    private View babyphoneVolView;
    private View positionStatusView;
    private View powerSwitchView;

    /**
     * source is the root of the inflated layout, and every lookup below searches within it. Any
     * failed lookup throws partway through, leaving the fields assigned before it in place.
     */
    public MonitorFragment_ViewBinding(MonitorFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view by id and casts it in one step. It throws with the
        // quoted field name if the id is absent or the type differs.
        target.mIvMonitorShadow = Utils.findRequiredViewAsType(source, R.id.iv_monitor_shadow, "field 'mIvMonitorShadow'", ImageView.class);
        target.mIvMonitorBackgroud = Utils.findRequiredViewAsType(source, R.id.iv_monitor_backgroud, "field 'mIvMonitorBackgroud'", ImageView.class);
        target.mIvMonitorStar = Utils.findRequiredViewAsType(source, R.id.iv_monitor_star, "field 'mIvMonitorStar'", ImageView.class);
        target.mIvMonitorBatteryStatus = Utils.findRequiredViewAsType(source, R.id.iv_monitor_battery_ic, "field 'mIvMonitorBatteryStatus'", ImageView.class);

        // Clickable views take two steps instead, findRequiredView then castView, so the untyped
        // view can also be stored for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.fl_monitor_main, "field 'mFlMonitorMain' and method 'onViewClicked'");
        target.mFlMonitorMain = Utils.castView(view, R.id.fl_monitor_main, "field 'mFlMonitorMain'", FrameLayout.class);
        mainClickView = view;
        // Butter Knife's debouncing listener ignores repeated clicks in quick succession, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through unchanged, and the same method serves all
                // four clickable views.
                target.onViewClicked(v);
            }
        });
        // Follows the same find, cast, store and listen sequence as the main view above.
        view = Utils.findRequiredView(source, R.id.iv_monitor_babyphone_vol, "field 'mIvMonitorBabyphoneVol' and method 'onViewClicked'");
        target.mIvMonitorBabyphoneVol = Utils.castView(view, R.id.iv_monitor_babyphone_vol, "field 'mIvMonitorBabyphoneVol'", ImageView.class);
        babyphoneVolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The third clickable view, handled the same way.
        view = Utils.findRequiredView(source, R.id.iv_monitor_position_status, "field 'mIvMonitorPositionStatus' and method 'onViewClicked'");
        target.mIvMonitorPositionStatus = Utils.castView(view, R.id.iv_monitor_position_status, "field 'mIvMonitorPositionStatus'", ImageView.class);
        positionStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The views from here up to the power switch get no listener; each is bound by a single
        // typed lookup.
        target.mTsbMonitorVol = Utils.findRequiredViewAsType(source, R.id.tsb_monitor_vol, "field 'mTsbMonitorVol'", TickSeekBar.class);
        target.mTvMonitorBabyphoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_monitor_babyphone_status, "field 'mTvMonitorBabyphoneStatus'", TextView.class);
        target.mTvMonitorPositionStatus = Utils.findRequiredViewAsType(source, R.id.tv_monitor_position_status, "field 'mTvMonitorPositionStatus'", TextView.class);
        target.mIvMonitorGuideIc = Utils.findRequiredViewAsType(source, R.id.iv_monitor_guide_ic, "field 'mIvMonitorGuideIc'", ImageView.class);
        target.mTvMonitorPrompt = Utils.findRequiredViewAsType(source, R.id.tv_monitor_prompt, "field 'mTvMonitorPrompt'", TextView.class);
        target.mIvMonitorCloud = Utils.findRequiredViewAsType(source, R.id.iv_monitor_cloud, "field 'mIvMonitorCloud'", ImageView.class);
        target.mIvMonitorSleepIc = Utils.findRequiredViewAsType(source, R.id.iv_monitor_sleep_ic, "field 'mIvMonitorSleepIc'", ImageView.class);
        target.mIvMonitorCryAnim = Utils.findRequiredViewAsType(source, R.id.iv_monitor_cry_anim, "field 'mIvMonitorCryAnim'", ImageView.class);
        target.mIvMonitorBabyphoneMode = Utils.findRequiredViewAsType(source, R.id.iv_monitor_babyphone_mode, "field 'mIvMonitorBabyphoneMode'", ImageView.class);
        target.mTvMonitorBabyphoneMode = Utils.findRequiredViewAsType(source, R.id.tv_monitor_babyphone_mode, "field 'mTvMonitorBabyphoneMode'", TextView.class);
        target.mIvMonitorAlertIc = Utils.findRequiredViewAsType(source, R.id.iv_monitor_alert_ic, "field 'mIvMonitorAlertIc'", ImageView.class);
        target.mTvMonitorAlertText = Utils.findRequiredViewAsType(source, R.id.tv_monitor_alert_text, "field 'mTvMonitorAlertText'", TextView.class);
        target.mIvMonitorBabyphoneSliderOff = Utils.findRequiredViewAsType(source, R.id.iv_monitor_babyphone_slider_off, "field 'mIvMonitorBabyphoneSliderOff'", ImageView.class);
        target.mIvMonitorBabyphoneSliderOn = Utils.findRequiredViewAsType(source, R.id.iv_monitor_babyphone_slider_on, "field 'mIvMonitorBabyphoneSliderOn'", ImageView.class);
        target.mLlMonitorBabyphoneVolSlider = Utils.findRequiredViewAsType(source, R.id.ll_monitor_babyphone_vol_slider, "field 'mLlMonitorBabyphoneVolSlider'", LinearLayout.class);
        target.mTvMonitorBatteryValue = Utils.findRequiredViewAsType(source, R.id.tv_monitor_battery_value, "field 'mTvMonitorBatteryValue'", TextView.class);
        target.mFlMonitorBattery = Utils.findRequiredViewAsType(source, R.id.fl_monitor_battery, "field 'mFlMonitorBattery'", FrameLayout.class);
        target.ivMonitorSleepAnimTopZ = Utils.findRequiredViewAsType(source, R.id.iv_monitor_sleep_anim_top_z, "field 'ivMonitorSleepAnimTopZ'", ImageView.class);
        target.ivMonitorSleepAnimMidZ = Utils.findRequiredViewAsType(source, R.id.iv_monitor_sleep_anim_mid_z, "field 'ivMonitorSleepAnimMidZ'", ImageView.class);
        target.ivMonitorSleepAnimBottomZ = Utils.findRequiredViewAsType(source, R.id.iv_monitor_sleep_anim_bottom_z, "field 'ivMonitorSleepAnimBottomZ'", ImageView.class);
        target.flMonitorSleepAnim = Utils.findRequiredViewAsType(source, R.id.fl_monitor_sleep_anim, "field 'flMonitorSleepAnim'", FrameLayout.class);
        target.mIvMonitorPowerOff = Utils.findRequiredViewAsType(source, R.id.iv_monitor_power_off, "field 'mIvMonitorPowerOff'", ImageView.class);
        // RippleIntroView is a custom widget class, and the cast fails at bind time if the layout
        // puts a different view type under this id.
        target.mRivMonitorPowerOff = Utils.findRequiredViewAsType(source, R.id.riv_monitor_power_off, "field 'mRivMonitorPowerOff'", RippleIntroView.class);
        target.mIvMonitorPowerOn = Utils.findRequiredViewAsType(source, R.id.iv_monitor_power_on, "field 'mIvMonitorPowerOn'", ImageView.class);
        // The power switch is the fourth and last clickable view.
        view = Utils.findRequiredView(source, R.id.fl_monitor_power_switch, "field 'mFlMonitorPowerSwitch' and method 'onViewClicked'");
        target.mFlMonitorPowerSwitch = Utils.castView(view, R.id.fl_monitor_power_switch, "field 'mFlMonitorPowerSwitch'", FrameLayout.class);
        powerSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local before clearing it, so the nulling below can go ahead while
        // a second unbind sees null and throws.
        MonitorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to the view tree, so any later use of
        // these fields dereferences null until a new binding is made.
        target.mIvMonitorShadow = null;
        target.mIvMonitorBackgroud = null;
        target.mIvMonitorStar = null;
        target.mIvMonitorBatteryStatus = null;
        target.mFlMonitorMain = null;
        target.mIvMonitorBabyphoneVol = null;
        target.mIvMonitorPositionStatus = null;
        target.mTsbMonitorVol = null;
        target.mTvMonitorBabyphoneStatus = null;
        target.mTvMonitorPositionStatus = null;
        target.mIvMonitorGuideIc = null;
        target.mTvMonitorPrompt = null;
        target.mIvMonitorCloud = null;
        target.mIvMonitorSleepIc = null;
        target.mIvMonitorCryAnim = null;
        target.mIvMonitorBabyphoneMode = null;
        target.mTvMonitorBabyphoneMode = null;
        target.mIvMonitorAlertIc = null;
        target.mTvMonitorAlertText = null;
        target.mIvMonitorBabyphoneSliderOff = null;
        target.mIvMonitorBabyphoneSliderOn = null;
        target.mLlMonitorBabyphoneVolSlider = null;
        target.mTvMonitorBatteryValue = null;
        target.mFlMonitorBattery = null;
        target.ivMonitorSleepAnimTopZ = null;
        target.ivMonitorSleepAnimMidZ = null;
        target.ivMonitorSleepAnimBottomZ = null;
        target.flMonitorSleepAnim = null;
        target.mIvMonitorPowerOff = null;
        target.mRivMonitorPowerOff = null;
        target.mIvMonitorPowerOn = null;
        target.mFlMonitorPowerSwitch = null;

        // The listeners captured the constructor's target parameter, not this.target, so clearing
        // the field above does not disconnect them. Setting each listener to null does, and the
        // stored view references are then released.
        mainClickView.setOnClickListener(null);
        mainClickView = null;
        babyphoneVolView.setOnClickListener(null);
        babyphoneVolView = null;
        positionStatusView.setOnClickListener(null);
        positionStatusView = null;
        powerSwitchView.setOnClickListener(null);
        powerSwitchView = null;
    }
}
