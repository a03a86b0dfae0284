/*
 * Tab bar for the settings screen that keeps one fragment per tab in a container owned by the
 * host. Each NavigationButton is given an icon and a fragment class; select() highlights a button,
 * detaches the previous tab's fragment, and creates the new tab's fragment on first use or
 * reattaches it later. setup() must come after the views are bound, since it supplies the
 * FragmentManager and container used by every switch and shows the page held in currentPage, which
 * clicks update and saved state restores.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

public class ConfigNavFragment extends BaseFragment {
  private static final String TAG = "ConfigNavFragment";
  private final String pageKey = "CURRENT_CONFIG_PAGE";
  @BindView(R.id.nav_item_about)
  NavigationButton mNavItemAbout;
  @BindView(R.id.nav_item_faq)
  NavigationButton mNavItemFaq;
  @BindView(R.id.nav_item_bluetooth_reset)
  NavigationButton mNavItemBluetoothReset;
  @BindView(R.id.nav_item_option)
  NavigationButton mNavItemOption;
  private Context hostContext;
  private FragmentManager fragmentManager;
  private int containerId;
  private OnButtonSelectedListener listener;
  private NavigationButton currentButton;
  /**
   * Defaults to OPTION, so a fresh fragment opens on the option tab; only onViewClicked and state
   * restore change it, so a select() called from outside does not change what is saved.
   */
  private ConfigPage currentPage = ConfigPage.OPTION;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_config_nav;
  }

  @Override
  protected void setupListeners(View rootView) {
    super.setupListeners(rootView);
    mNavItemOption.init(R.drawable.tab_icon_option, OptionFragment.class);
    mNavItemBluetoothReset.init(R.drawable.tab_icon_bluetooth_reset, BleResetFragment.class);
    mNavItemFaq.init(R.drawable.tab_icon_faq, FaqFragment.class);
    mNavItemAbout.init(R.drawable.tab_icon_about, AboutFragment.class);
  }

  // remembers the selected page
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(pageKey, currentPage);
  }

  // restores the selected page
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      currentPage = (ConfigPage) savedInstanceState.getSerializable(pageKey);
    }
  }

  public void setup(Context hostContext, FragmentManager fragmentManager,
                    int containerId, ConfigNavFragment.OnButtonSelectedListener listener) {
    this.hostContext = hostContext;
    this.fragmentManager = fragmentManager;
    this.containerId = containerId;
    this.listener = listener;
    switch (currentPage) {
      case OPTION:
        select(mNavItemOption);
        break;
      case BLUETOOTH_RESET:
        select(mNavItemBluetoothReset);
        break;
      case FAQ:
        select(mNavItemFaq);
        break;
      case ABOUT:
        select(mNavItemAbout);
        break;

    }
  }

  /**
   * Selecting the current button again leaves the fragments alone and only notifies the listener;
   * otherwise the old button is unhighlighted, the fragments are swapped and the new button
   * becomes current. Example: with FAQ current, select(About) detaches FAQ's fragment and attaches
   * or adds About's.
   */
  public void select(NavigationButton newButton) {
    NavigationButton oldButton = null;
    if (currentButton != null) {
      oldButton = currentButton;
      if (oldButton == newButton) {
        notifyButtonSelected(oldButton);
        return;
      } else {
        oldButton.setSelected(false);
      }
    }

    newButton.setSelected(true);
    switchFragment(oldButton, newButton);
    currentButton = newButton;
  }

  private void switchFragment(NavigationButton oldButton, NavigationButton newButton) {
    // One transaction holds both the detach and the attach or add, so the switch is committed as a
    // unit.
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    if (oldButton != null) {
      if (oldButton.getFragment() != null) {
        // Detach keeps the fragment instance on the button, so its state survives until the tab is
        // chosen again and it is attached instead of recreated.
        ft.detach(oldButton.getFragment());
      }
    }

    if (newButton != null) {
      if (newButton.getFragment() == null) {
        // First visit to a tab: the fragment is built from the class given in init() with no
        // arguments and added under the button's tag.
        Fragment fragment = Fragment.instantiate(hostContext,
                newButton.getClx().getName(), null);
        ft.add(containerId, fragment, newButton.getTag());
        newButton.setFragment(fragment);
      } else {
        ft.attach(newButton.getFragment());
      }
    }

    // commit() schedules the transaction rather than running it at once, and it throws if the
    // host's state has already been saved.
    ft.commit();
  }

  /**
   * Called only when the already current button is selected again.
   */
  private void notifyButtonSelected(NavigationButton newButton) {
    if (listener != null) {
      listener.onButtonSelected(newButton);
    }
  }

  @OnClick({R.id.nav_item_about, R.id.nav_item_bluetooth_reset, R.id.nav_item_faq, R.id.nav_item_option})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.nav_item_about:
        currentPage = ConfigPage.ABOUT;
        select(mNavItemAbout);
        break;
      case R.id.nav_item_bluetooth_reset:
        currentPage = ConfigPage.BLUETOOTH_RESET;
        select(mNavItemBluetoothReset);
        break;
      case R.id.nav_item_faq:
        currentPage = ConfigPage.FAQ;
        select(mNavItemFaq);
        break;
      case R.id.nav_item_option:
        currentPage = ConfigPage.OPTION;
        select(mNavItemOption);
        break;
    }
  }

  public NavigationButton getFaqButton() {
    return mNavItemFaq;
  }

  public NavigationButton getAboutButton() {
    return mNavItemAbout;
  }

  public NavigationButton getOptionButton() {
    return mNavItemOption;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void initData() {
    super.initData();

  }

  private enum ConfigPage {
    OPTION, BLUETOOTH_RESET, FAQ, ABOUT
  }

  public interface OnButtonSelectedListener {
    void onButtonSelected(NavigationButton navigationButton);
  }
}
