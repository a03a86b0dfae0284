/*
 * Connects OptionFragment's seven @BindView fields to views in its inflated layout and disconnects
 * them again. The constructor looks up each id in the source view and assigns the result to the
 * fragment's field; unbind nulls the same fields and works once per binding.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.widget.ToggleButton;
import com.warkiz.tickseekbar.TickSeekBar;

public class OptionFragment_ViewBinding implements Unbinder {
  private OptionFragment target;

  /**
   * Utils.findRequiredViewAsType throws if an id is missing from the layout or the view has a
   * different type, naming the quoted field in the message. A layout change that drops or retypes
   * one of these views therefore fails here, at bind time.
   */
  public OptionFragment_ViewBinding(OptionFragment target, View source) {
    this.target = target;

    target.mTsbConfigOptionVolThreshold = Utils.findRequiredViewAsType(source, R.id.tsb_config_option_vol_threshold, "field 'mTsbConfigOptionVolThreshold'", TickSeekBar.class);
    target.mTbConfigBabyphone = Utils.findRequiredViewAsType(source, R.id.tb_config_babyphone, "field 'mTbConfigBabyphone'", ToggleButton.class);
    target.mSpConfigLanguage = Utils.findRequiredViewAsType(source, R.id.sp_config_language, "field 'mSpConfigLanguage'", Spinner.class);
    target.configOptionBabyphoneThresholdHint = Utils.findRequiredViewAsType(source, R.id.config_option_babyphone_threshold_hint, "field 'configOptionBabyphoneThresholdHint'", TextView.class);
    target.configOptionBabyphoneThresholdLow = Utils.findRequiredViewAsType(source, R.id.config_option_babyphone_threshold_low, "field 'configOptionBabyphoneThresholdLow'", TextView.class);
    target.configOptionBabyphoneThresholdHigh = Utils.findRequiredViewAsType(source, R.id.config_option_babyphone_threshold_high, "field 'configOptionBabyphoneThresholdHigh'", TextView.class);
    target.configOptionBabyphoneModeHint = Utils.findRequiredViewAsType(source, R.id.config_option_babyphone_mode_hint, "field 'configOptionBabyphoneModeHint'", TextView.class);
  }

  @Override
  public void unbind() {
    OptionFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating. After unbind the
    // fragment's fields are null, so its code must not touch them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTsbConfigOptionVolThreshold = null;
    target.mTbConfigBabyphone = null;
    target.mSpConfigLanguage = null;
    target.configOptionBabyphoneThresholdHint = null;
    target.configOptionBabyphoneThresholdLow = null;
    target.configOptionBabyphoneThresholdHigh = null;
    target.configOptionBabyphoneModeHint = null;
  }
}
