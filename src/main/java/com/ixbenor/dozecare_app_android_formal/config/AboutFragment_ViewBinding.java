/*
 * Connects an AboutFragment to the views of its inflated layout and disconnects it again. The
 * constructor looks up each required view by id in source and casts it into the matching field of
 * the fragment. For the ten clickable views it also keeps the view in a private field and attaches
 * a click listener that forwards to the fragment's single onViewClicked(View), which tells the
 * views apart by the view passed in. unbind() must run once after the constructor; it clears the
 * fragment's fields and the listeners, and a second call throws.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenor.dozecare_app_android_formal.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind() sets it to null, which is how a repeated unbind is
   * detected.
   */
  private AboutFragment target;

  /**
   * Each view* field keeps a clickable view so unbind() can remove its listener even after the
   * fragment's own field for that view has been nulled.
   */
  private View viewIvConfigAboutFirmwareVersion;

  private View viewLlConfigAboutFirmwareVersion;

  private View viewIvConfigAboutOrgInfo;

  private View viewIvConfigAboutLegalInfo;

  private View viewLlConfigAboutLegalInfo;

  private View viewIvConfigAboutServiceInfo;

  private View viewLlConfigAboutServiceInfo;

  private View viewBtnConfigVersionUpdate;

  private View viewLlConfigAboutMain;

  private View viewLlConfigAboutDeviceInfo;

  /**
   * source is the root of the inflated layout and every lookup below searches within it, so it
   * must contain every id used here; construction stops at the first view that is absent or of the
   * wrong type.
   */
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description when the id is
    // absent, and castView throws when the view is not an ImageView; the description names both
    // the field and the click method because this view serves both.
    view = Utils.findRequiredView(source, R.id.iv_config_about_firmware_version, "field 'mIvConfigAboutFirmwareVersion' and method 'onViewClicked'");
    target.mIvConfigAboutFirmwareVersion = Utils.castView(view, R.id.iv_config_about_firmware_version, "field 'mIvConfigAboutFirmwareVersion'", ImageView.class);
    viewIvConfigAboutFirmwareVersion = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still being
    // dispatched, so a quick double tap calls onViewClicked once; doClick only passes the tapped
    // view on and leaves the choice of action to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_about_firmware_version, "field 'mLlConfigAboutFirmwareVersion' and method 'onViewClicked'");
    target.mLlConfigAboutFirmwareVersion = Utils.castView(view, R.id.ll_config_about_firmware_version, "field 'mLlConfigAboutFirmwareVersion'", LinearLayout.class);
    viewLlConfigAboutFirmwareVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are fetched and cast in one call and get no private field,
    // since unbind() has no listener to remove from them.
    target.mSvConfigAboutFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.sv_config_about_firmware_version, "field 'mSvConfigAboutFirmwareVersion'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_config_about_org_info, "field 'mIvConfigAboutOrgInfo' and method 'onViewClicked'");
    target.mIvConfigAboutOrgInfo = Utils.castView(view, R.id.iv_config_about_org_info, "field 'mIvConfigAboutOrgInfo'", ImageView.class);
    viewIvConfigAboutOrgInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlConfigAboutOrgInfo = Utils.findRequiredViewAsType(source, R.id.ll_config_about_org_info, "field 'mLlConfigAboutOrgInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_config_about_legal_info, "field 'mIvConfigAboutLegalInfo' and method 'onViewClicked'");
    target.mIvConfigAboutLegalInfo = Utils.castView(view, R.id.iv_config_about_legal_info, "field 'mIvConfigAboutLegalInfo'", ImageView.class);
    viewIvConfigAboutLegalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_about_legal_info, "field 'mLlConfigAboutLegalInfo' and method 'onViewClicked'");
    target.mLlConfigAboutLegalInfo = Utils.castView(view, R.id.ll_config_about_legal_info, "field 'mLlConfigAboutLegalInfo'", LinearLayout.class);
    viewLlConfigAboutLegalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigAboutLegalInfo = Utils.findRequiredViewAsType(source, R.id.tv_config_about_legal_info, "field 'mTvConfigAboutLegalInfo'", TextView.class);
    target.mTvConfigAboutLegalInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_config_about_legal_info2, "field 'mTvConfigAboutLegalInfo2'", TextView.class);
    target.mSvConfigAboutLegalInfo = Utils.findRequiredViewAsType(source, R.id.sv_config_about_legal_info, "field 'mSvConfigAboutLegalInfo'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_config_about_service_info, "field 'mIvConfigAboutServiceInfo' and method 'onViewClicked'");
    target.mIvConfigAboutServiceInfo = Utils.castView(view, R.id.iv_config_about_service_info, "field 'mIvConfigAboutServiceInfo'", ImageView.class);
    viewIvConfigAboutServiceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_config_about_service_info, "field 'mLlConfigAboutServiceInfo' and method 'onViewClicked'");
    target.mLlConfigAboutServiceInfo = Utils.castView(view, R.id.ll_config_about_service_info, "field 'mLlConfigAboutServiceInfo'", LinearLayout.class);
    viewLlConfigAboutServiceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigAboutServiceInfo = Utils.findRequiredViewAsType(source, R.id.tv_config_about_service_info, "field 'mTvConfigAboutServiceInfo'", TextView.class);
    target.mSvConfigAboutServiceInfo = Utils.findRequiredViewAsType(source, R.id.sv_config_about_service_info, "field 'mSvConfigAboutServiceInfo'", ScrollView.class);
    target.mTvConfigAboutCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_config_about_current_version, "field 'mTvConfigAboutCurrentVersion'", TextView.class);
    target.mTvConfigAboutLastestVersion = Utils.findRequiredViewAsType(source, R.id.tv_config_about_lastest_version, "field 'mTvConfigAboutLastestVersion'", TextView.class);
    target.mTvConfigVersionUpdate = Utils.findRequiredViewAsType(source, R.id.tv_config_version_update, "field 'mTvConfigVersionUpdate'", TextView.class);
    // Same pattern as the views above: the button is cast into the fragment's field, kept for
    // unbind(), and its clicks reach onViewClicked with the button as the argument.
    view = Utils.findRequiredView(source, R.id.btn_config_version_update, "field 'mBtnConfigVersionUpdate' and method 'onViewClicked'");
    target.mBtnConfigVersionUpdate = Utils.castView(view, R.id.btn_config_version_update, "field 'mBtnConfigVersionUpdate'", Button.class);
    viewBtnConfigVersionUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvConfigAboutDozecareSN = Utils.findRequiredViewAsType(source, R.id.tv_config_about_dozecare_mac, "field 'mTvConfigAboutDozecareSN'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_config_about_main, "field 'mLlConfigAboutMain' and method 'onViewClicked'");
    target.mLlConfigAboutMain = Utils.castView(view, R.id.ll_config_about_main, "field 'mLlConfigAboutMain'", LinearLayout.class);
    viewLlConfigAboutMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSvConfigAboutDeviceInfo = Utils.findRequiredViewAsType(source, R.id.sv_config_about_device_info, "field 'mSvConfigAboutDeviceInfo'", ScrollView.class);
    // This view has only a click handler and no fragment field, so the result is not cast; it is
    // kept only so unbind() can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_config_about_device_info, "method 'onViewClicked'");
    viewLlConfigAboutDeviceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A null target means unbind() already ran; at that point the view fields below are null, so
    // throwing here stops the listener removal from running on them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind() fail at the check above.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old layout; fragment code
    // that reads them afterwards sees null.
    target.mIvConfigAboutFirmwareVersion = null;
    target.mLlConfigAboutFirmwareVersion = null;
    target.mSvConfigAboutFirmwareVersion = null;
    target.mIvConfigAboutOrgInfo = null;
    target.mLlConfigAboutOrgInfo = null;
    target.mIvConfigAboutLegalInfo = null;
    target.mLlConfigAboutLegalInfo = null;
    target.mTvConfigAboutLegalInfo = null;
    target.mTvConfigAboutLegalInfo2 = null;
    target.mSvConfigAboutLegalInfo = null;
    target.mIvConfigAboutServiceInfo = null;
    target.mLlConfigAboutServiceInfo = null;
    target.mTvConfigAboutServiceInfo = null;
    target.mSvConfigAboutServiceInfo = null;
    target.mTvConfigAboutCurrentVersion = null;
    target.mTvConfigAboutLastestVersion = null;
    target.mTvConfigVersionUpdate = null;
    target.mBtnConfigVersionUpdate = null;
    target.mTvConfigAboutDozecareSN = null;
    target.mLlConfigAboutMain = null;
    target.mSvConfigAboutDeviceInfo = null;

    // Removing each listener cuts the path from the view back to the fragment through the
    // listener's captured target; the handle is released afterwards.
    viewIvConfigAboutFirmwareVersion.setOnClickListener(null);
    viewIvConfigAboutFirmwareVersion = null;
    viewLlConfigAboutFirmwareVersion.setOnClickListener(null);
    viewLlConfigAboutFirmwareVersion = null;
    viewIvConfigAboutOrgInfo.setOnClickListener(null);
    viewIvConfigAboutOrgInfo = null;
    viewIvConfigAboutLegalInfo.setOnClickListener(null);
    viewIvConfigAboutLegalInfo = null;
    viewLlConfigAboutLegalInfo.setOnClickListener(null);
    viewLlConfigAboutLegalInfo = null;
    viewIvConfigAboutServiceInfo.setOnClickListener(null);
    viewIvConfigAboutServiceInfo = null;
    viewLlConfigAboutServiceInfo.setOnClickListener(null);
    viewLlConfigAboutServiceInfo = null;
    viewBtnConfigVersionUpdate.setOnClickListener(null);
    viewBtnConfigVersionUpdate = null;
    viewLlConfigAboutMain.setOnClickListener(null);
    viewLlConfigAboutMain = null;
    viewLlConfigAboutDeviceInfo.setOnClickListener(null);
    viewLlConfigAboutDeviceInfo = null;
  }
}
