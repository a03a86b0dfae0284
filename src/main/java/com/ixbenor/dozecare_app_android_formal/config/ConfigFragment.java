/*
 * Settings host screen that embeds a ConfigNavFragment and lets MainActivity jump straight to the
 * FAQ, about or option page through the NavListener it registers while alive. On each start it
 * hands the nested navigation fragment its child FragmentManager and the config_container id,
 * which makes that fragment show its remembered page.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

public class ConfigFragment extends BaseFragment implements ConfigNavFragment.OnButtonSelectedListener, MainActivity.NavListener {
  private static final String TAG = "ConfigFragment";
  @BindView(R.id.config_container)
  FrameLayout mConfigContainer;
  /**
   * Set in onStart(); the show*Page methods read it, so they must not be called before the first
   * start.
   */
  ConfigNavFragment navFragment;
  private OnCompleteListener listener;

  @Override
  protected void setupListeners(View rootView) {
    super.setupListeners(rootView);
    // The cast requires a MainActivity host. This registration is cleared again in onDestroy().
    MainActivity parent = (MainActivity) getActivity();
    parent.setNavListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_config_main;
  }

  // looks up the nested navigation fragment and lets it show its page
  @Override
  public void onStart() {
    super.onStart();
    FragmentManager fm = getChildFragmentManager();
    navFragment = (ConfigNavFragment) fm.findFragmentById(R.id.frag_config_nav);
    // Runs on every start: when the same nav fragment is started again, the remembered button is
    // already current, so select() only calls back onButtonSelected, which does nothing here.
    navFragment.setup(context, fm, R.id.config_container, this);
  }

  @Override
  public void onResume() {
    super.onResume();
    DozecareStateHelper.setSleepAnimRunning(false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    MainActivity parent = (MainActivity) getActivity();
    //noinspection ConstantConditions
    parent.setNavListener(null);
  }

  @Override
  public void showFaqPage() {
    navFragment.select(navFragment.getFaqButton());
    // The listener is read inside the task, so the listener set when the task runs is the one
    // notified, and nothing happens if none is set then.
    TaskScheduler.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onComplete();
        }
      }
    });
  }

  @Override
  public void showAboutPage() {
    navFragment.select(navFragment.getAboutButton());
  }

  @Override
  public void showOptionPage() {
    navFragment.select(navFragment.getOptionButton());

  }

  public void setListener(OnCompleteListener listener) {
    this.listener = listener;
  }

  @Override
  public void onButtonSelected(NavigationButton button) {

  }

  public interface OnCompleteListener {
    void onComplete();
  }
}
