/*
 * Binds FaqFragment to sixteen views of its layout. Eight of them, the icon and header row of each
 * of the four FAQ sections, are stored in the fragment, kept again locally and given a click
 * listener that calls the fragment's onViewClicked. The other eight, five ScrollViews and three
 * TextViews, are only stored. unbind clears every fragment field and every listener and may run
 * only once.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;

public class FaqFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as released.
   */
  private FaqFragment target;

  /**
   * Local copies of the eight clickable views, so unbind can detach their listeners after it has
   * nulled the fragment's fields.
   */
  private View ivFirstAidView;

  private View llFirstAidView;

  private View ivPreventionView;

  private View llPreventionView;

  private View ivDailyUsageView;

  private View llDailyUsageView;

  private View ivTroubleshootingView;

  private View llTroubleshootingView;

  public FaqFragment_ViewBinding(final FaqFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing from the layout, with
    // this description in the message, so a layout without any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_config_faq_first_aid, "field 'mIvConfigFaqFirstAid' and method 'onViewClicked'");
    target.mIvConfigFaqFirstAid = Utils.castView(view, R.id.iv_config_faq_first_aid, "field 'mIvConfigFaqFirstAid'", ImageView.class);
    ivFirstAidView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables them after the
    // previous one, and that state is shared across all such listeners. Two clicks delivered
    // before the re-enable runs therefore toggle a section only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that only need a typed reference are found and cast in one call and get no listener.
    target.mSvConfigFaqFirstAid = Utils.findRequiredViewAsType(source, R.id.sv_config_faq_first_aid, "field 'mSvConfigFaqFirstAid'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_config_faq_first_aid, "field 'mLlConfigFaqFirstAid' and method 'onViewClicked'");
    target.mLlConfigFaqFirstAid = Utils.castView(view, R.id.ll_config_faq_first_aid, "field 'mLlConfigFaqFirstAid'", LinearLayout.class);
    llFirstAidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigFaqFirstAid = Utils.findRequiredViewAsType(source, R.id.tv_config_faq_first_aid, "field 'mTvConfigFaqFirstAid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_config_faq_prevention, "field 'mIvConfigFaqPrevention' and method 'onViewClicked'");
    target.mIvConfigFaqPrevention = Utils.castView(view, R.id.iv_config_faq_prevention, "field 'mIvConfigFaqPrevention'", ImageView.class);
    ivPreventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_faq_prevention, "field 'mLlConfigFaqPrevention' and method 'onViewClicked'");
    target.mLlConfigFaqPrevention = Utils.castView(view, R.id.ll_config_faq_prevention, "field 'mLlConfigFaqPrevention'", LinearLayout.class);
    llPreventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigFaqPrevention = Utils.findRequiredViewAsType(source, R.id.tv_config_faq_prevention, "field 'mTvConfigFaqPrevention'", TextView.class);
    target.mSvConfigFaqPrevention = Utils.findRequiredViewAsType(source, R.id.sv_config_faq_prevention, "field 'mSvConfigFaqPrevention'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_config_faq_daily_usage, "field 'mIvConfigFaqDailyUsage' and method 'onViewClicked'");
    target.mIvConfigFaqDailyUsage = Utils.castView(view, R.id.iv_config_faq_daily_usage, "field 'mIvConfigFaqDailyUsage'", ImageView.class);
    ivDailyUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_faq_daily_usage, "field 'mLlConfigFaqDailyUsage' and method 'onViewClicked'");
    target.mLlConfigFaqDailyUsage = Utils.castView(view, R.id.ll_config_faq_daily_usage, "field 'mLlConfigFaqDailyUsage'", LinearLayout.class);
    llDailyUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigFaqDailyUsage = Utils.findRequiredViewAsType(source, R.id.tv_config_faq_daily_usage, "field 'mTvConfigFaqDailyUsage'", TextView.class);
    target.mSvConfigFaqDailyUsage = Utils.findRequiredViewAsType(source, R.id.sv_config_faq_daily_usage, "field 'mSvConfigFaqDailyUsage'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_config_faq_troubleshooting, "field 'mIvConfigFaqTroubleshooting' and method 'onViewClicked'");
    target.mIvConfigFaqTroubleshooting = Utils.castView(view, R.id.iv_config_faq_troubleshooting, "field 'mIvConfigFaqTroubleshooting'", ImageView.class);
    ivTroubleshootingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_faq_troubleshooting, "field 'mLlConfigFaqTroubleshooting' and method 'onViewClicked'");
    target.mLlConfigFaqTroubleshooting = Utils.castView(view, R.id.ll_config_faq_troubleshooting, "field 'mLlConfigFaqTroubleshooting'", LinearLayout.class);
    llTroubleshootingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSvConfigFaqTroubleshooting = Utils.findRequiredViewAsType(source, R.id.sv_config_faq_troubleshooting, "field 'mSvConfigFaqTroubleshooting'", ScrollView.class);
    // The root ScrollView is the view the daily-usage links scroll to its bottom; it is required
    // like the others.
    target.mSvConfigFaqRoot = Utils.findRequiredViewAsType(source, R.id.sv_config_faq_root, "field 'mSvConfigFaqRoot'", ScrollView.class);
  }

  @Override
  public void unbind() {
    FaqFragment target = this.target;
    // Calling unbind twice throws rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference into the released view hierarchy; fragment code
    // that reads these fields after unbind gets null.
    target.mIvConfigFaqFirstAid = null;
    target.mSvConfigFaqFirstAid = null;
    target.mLlConfigFaqFirstAid = null;
    target.mTvConfigFaqFirstAid = null;
    target.mIvConfigFaqPrevention = null;
    target.mLlConfigFaqPrevention = null;
    target.mTvConfigFaqPrevention = null;
    target.mSvConfigFaqPrevention = null;
    target.mIvConfigFaqDailyUsage = null;
    target.mLlConfigFaqDailyUsage = null;
    target.mTvConfigFaqDailyUsage = null;
    target.mSvConfigFaqDailyUsage = null;
    target.mIvConfigFaqTroubleshooting = null;
    target.mLlConfigFaqTroubleshooting = null;
    target.mSvConfigFaqTroubleshooting = null;
    target.mSvConfigFaqRoot = null;

    // Each listener's anonymous class captures the fragment, so clearing it cuts the link from the
    // views back to the fragment.
    ivFirstAidView.setOnClickListener(null);
    ivFirstAidView = null;
    llFirstAidView.setOnClickListener(null);
    llFirstAidView = null;
    ivPreventionView.setOnClickListener(null);
    ivPreventionView = null;
    llPreventionView.setOnClickListener(null);
    llPreventionView = null;
    ivDailyUsageView.setOnClickListener(null);
    ivDailyUsageView = null;
    llDailyUsageView.setOnClickListener(null);
    llDailyUsageView = null;
    ivTroubleshootingView.setOnClickListener(null);
    ivTroubleshootingView = null;
    llTroubleshootingView.setOnClickListener(null);
    llTroubleshootingView = null;
  }
}
