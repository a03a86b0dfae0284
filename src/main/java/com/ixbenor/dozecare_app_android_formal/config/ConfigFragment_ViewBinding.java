/*
 * Binds ConfigFragment's mConfigContainer to the config_container view in source, throwing if it
 * is missing or not a FrameLayout, and clears that field on unbind(), which throws if called
 * twice.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;

public class ConfigFragment_ViewBinding implements Unbinder {
  private ConfigFragment target;

  public ConfigFragment_ViewBinding(ConfigFragment target, View source) {
    this.target = target;

    target.mConfigContainer = Utils.findRequiredViewAsType(source, R.id.config_container, "field 'mConfigContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfigContainer = null;
  }
}
