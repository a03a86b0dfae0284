/*
 * Runs a two-tab navigation bar whose buttons swap fragments inside a container view that the host
 * supplies. The host calls attach with its FragmentManager, container id and listener; attach
 * clears other fragments and selects the tab named by mCurrentPage. A click records the new page
 * and calls selectButton, which flips the buttons' selected state and has switchFragment detach
 * the old tab's fragment and then attach or create the new one. mCurrentPage survives recreation
 * through the instance-state Bundle, and attach needs the buttons already bound and initialized.
 */
package com.ixbenor.dozecare_app_android_formal.main;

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
import com.ixbenor.dozecare_app_android_formal.config.ConfigFragment;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

import java.util.List;

public class MainNavFragment extends BaseFragment {

    @BindView(R.id.nav_item_monitor)
    NavigationButton mNavItemMonitor;
    @BindView(R.id.nav_item_config)
    NavigationButton mNavItemConfig;

    /**
     * This field and the next three stay unset until attach, and selectButton and the helpers
     * below depend on them, so no tab can be selected before attach.
     */
    private Context mContext;
    private int mContainerId;
    private FragmentManager mFragmentManager;
    private MainNavFragment.NavListener mListener;
    /**
     * Holds the button whose fragment is currently attached. It is null before the first selection
     * and is what getCurrentItem returns.
     */
    private NavigationButton mSelectedButton;
    private NavPage mCurrentPage = NavPage.MONITOR;
    private final String mPageKey = "CURRENT_MONITOR_PAGE";

    @Override
    protected void setupListeners(View rootView) {
        super.setupListeners(rootView);
        // Registers an icon drawable and a fragment class with each button before any selection
        // can happen.
        mNavItemMonitor.init(R.drawable.tab_icon_monitor, MonitorFragment.class);
        mNavItemConfig.init(R.drawable.tab_icon_config, ConfigFragment.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // NavPage is an enum and so is Serializable, which lets it go into the Bundle directly.
        outState.putSerializable(mPageKey, mCurrentPage);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // A null bundle keeps the MONITOR default. The cast relies on the value under mPageKey
        // being the NavPage saved by onSaveInstanceState.
        if (savedInstanceState != null) mCurrentPage = (NavPage) savedInstanceState.getSerializable(
                mPageKey);
    }

    public void attach(Context context, FragmentManager fragmentManager, int containerId,
                       MainNavFragment.NavListener listener) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mListener = listener;

        // Runs first and commits synchronously, so leftover fragments are gone before selectButton
        // queues its own transaction.
        detachOtherFragments();

        // On a first attach mSelectedButton is null, so selectButton takes the switching path. For
        // example, a restored CONFIG page selects mNavItemConfig and creates its fragment in
        // containerId.
        switch (mCurrentPage) {
            case MONITOR:
                selectButton(mNavItemMonitor);
                break;
            case CONFIG:
                selectButton(mNavItemConfig);
                break;
        }
    }

    /**
     * Removes every non-null fragment the manager holds except this one. When the manager has no
     * fragments, it returns without committing the transaction it began.
     */
    private void detachOtherFragments() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (null == fragmentTransaction || null == fragmentList || fragmentList.size() == 0)
            return;

        boolean commitNow = false;
        for (Fragment fragment : fragmentList) {
            if (fragment == this) continue;

            if (null == fragment) continue;

            fragmentTransaction.remove(fragment);
            commitNow = true;
        }

        // commitNow runs only when a removal was queued, and it applies the removals immediately.
        if (commitNow) fragmentTransaction.commitNow();
    }

    /**
     * Reselecting the current button only notifies the listener and switches nothing. Choosing a
     * different button deselects the old one, selects the new one and swaps fragments, all without
     * notifying the listener.
     */
    public void selectButton(NavigationButton newNavigationButton) {
        NavigationButton oldNavigationButton = null;
        if (null != mSelectedButton) {
            if (mSelectedButton == newNavigationButton) {
                notifyListener(mSelectedButton);
                return;
            } else {
                oldNavigationButton = mSelectedButton;
                oldNavigationButton.setSelected(false);
            }
        }
        newNavigationButton.setSelected(true);
        switchFragment(oldNavigationButton, newNavigationButton);
        mSelectedButton = newNavigationButton;
    }

    private void switchFragment(NavigationButton oldNavigationButton,
                                NavigationButton newNavigationButton) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Detaching keeps the fragment instance in the manager and on the button, so going back to
        // that tab reattaches it instead of creating a new one.
        if (oldNavigationButton != null && oldNavigationButton.getFragment() != null) fragmentTransaction.detach(oldNavigationButton.getFragment());

        if (newNavigationButton != null) {
            Fragment newFragment = newNavigationButton.getFragment();
            // On the first visit to a tab, the fragment is created by class name with no
            // arguments, added under the button's tag and cached on the button.
            if (newFragment == null) {
                String classPath = newNavigationButton.getClx().getName();
                newFragment = Fragment.instantiate(mContext, classPath, null);
                String classTag = newNavigationButton.getTag();
                fragmentTransaction.add(mContainerId, newFragment, classTag);
                newNavigationButton.setFragment(newFragment);
            } else {
                fragmentTransaction.attach(newNavigationButton.getFragment());
            }
        }
        // Unlike commitNow above, commit is asynchronous, so the swap takes effect when the
        // manager next runs its pending transactions.
        fragmentTransaction.commit();
    }

    private void notifyListener(NavigationButton newNavigationButton) {
        if (mListener != null) mListener.onNavItemSelected(newNavigationButton);
    }

    @OnClick({R.id.nav_item_config, R.id.nav_item_monitor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_item_monitor:
                // The page is recorded before selecting, so onSaveInstanceState saves the chosen tab.
                mCurrentPage = NavPage.MONITOR;
                selectButton(mNavItemMonitor);
                break;
            case R.id.nav_item_config:
                mCurrentPage = NavPage.CONFIG;
                selectButton(mNavItemConfig);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_nav;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public NavigationButton getNavItemConfig() {
        return mNavItemConfig;
    }

    public NavigationButton getNavItemMonitor() {
        return mNavItemMonitor;
    }

    public NavigationButton getCurrentItem() {
        return mSelectedButton;
    }

    public interface NavListener {

        void onNavItemSelected(NavigationButton newNavigationButton);
    }

    /**
     * Kept in the Bundle, each value maps one-to-one to a button in attach and onViewClicked.
     */
    private enum NavPage {
        MONITOR, CONFIG
    }


}
