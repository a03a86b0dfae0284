/*
 * Connects a ConfigNavFragment to four NavigationButton views in its inflated layout. The
 * constructor looks up each button by id, stores it in the fragment's field, keeps the view
 * locally and sends its clicks to the fragment's single onViewClicked handler. unbind undoes all
 * of this and may run only once; afterwards the fragment holds no buttons and the buttons no
 * longer call the fragment.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

public class ConfigNavFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards means the bindings are already released.
   */
  private ConfigNavFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still detach the listener after it has
   * nulled those fields.
   */
  private View navItemOptionView;

  private View navItemBluetoothResetView;

  private View navItemFaqView;

  private View navItemAboutView;

  public ConfigNavFragment_ViewBinding(final ConfigNavFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this field and method, when the layout
    // has no view with this id, so a renamed id fails at bind time.
    view = Utils.findRequiredView(source, R.id.nav_item_option, "field 'mNavItemOption' and method 'onViewClicked'");
    target.mNavItemOption = Utils.castView(view, R.id.nav_item_option, "field 'mNavItemOption'", NavigationButton.class);
    navItemOptionView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, across all such listeners. All four buttons share one
    // handler, so the fragment must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_bluetooth_reset, "field 'mNavItemBluetoothReset' and method 'onViewClicked'");
    target.mNavItemBluetoothReset = Utils.castView(view, R.id.nav_item_bluetooth_reset, "field 'mNavItemBluetoothReset'", NavigationButton.class);
    navItemBluetoothResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_faq, "field 'mNavItemFaq' and method 'onViewClicked'");
    target.mNavItemFaq = Utils.castView(view, R.id.nav_item_faq, "field 'mNavItemFaq'", NavigationButton.class);
    navItemFaqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_about, "field 'mNavItemAbout' and method 'onViewClicked'");
    target.mNavItemAbout = Utils.castView(view, R.id.nav_item_about, "field 'mNavItemAbout'", NavigationButton.class);
    navItemAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigNavFragment target = this.target;
    // A second unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavItemOption = null;
    target.mNavItemBluetoothReset = null;
    target.mNavItemFaq = null;
    target.mNavItemAbout = null;

    // Each anonymous listener captures the fragment, so clearing it breaks the path from a view
    // that outlives the fragment back to the fragment.
    navItemOptionView.setOnClickListener(null);
    navItemOptionView = null;
    navItemBluetoothResetView.setOnClickListener(null);
    navItemBluetoothResetView = null;
    navItemFaqView.setOnClickListener(null);
    navItemFaqView = null;
    navItemAboutView.setOnClickListener(null);
    navItemAboutView = null;
  }
}
