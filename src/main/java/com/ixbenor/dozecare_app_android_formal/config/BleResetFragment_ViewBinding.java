/*
 * Connects a BleResetFragment to its reset button: the constructor finds the button in source,
 * stores it in the fragment's field and forwards its debounced clicks to onViewClicked, and
 * unbind() clears the field and the listener, throwing if called a second time.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;

public class BleResetFragment_ViewBinding implements Unbinder {
  private BleResetFragment target;

  private View viewBtnConfigBluetoothReset;

  public BleResetFragment_ViewBinding(final BleResetFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no such id or the view found is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_config_bluetooth_reset, "field 'btnConfigBluetoothReset' and method 'onViewClicked'");
    target.btnConfigBluetoothReset = Utils.castView(view, R.id.btn_config_bluetooth_reset, "field 'btnConfigBluetoothReset'", Button.class);
    viewBtnConfigBluetoothReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BleResetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfigBluetoothReset = null;

    viewBtnConfigBluetoothReset.setOnClickListener(null);
    viewBtnConfigBluetoothReset = null;
  }
}
