/*
 * Runs the home screen and receives BleComm's monitor and raw data and DialogHelper's skip-to-page
 * events, registering for them in initListeners and clearing them in onDestroy. Tab fragments hook
 * in through five listener setters, and each callback passes data on only if the matching listener
 * is set. On create it starts the keep-alive services in normal mode and on destroy it lets them
 * stop; on devices that need extreme keep-alive it also follows screen on and off to show or close
 * a one-pixel activity. startMonitor and showConfigPage are the entry points that other code and
 * the launch extra use.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.activity.BaseActivity;
import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;
import com.ixbenor.dozecare_app_android_formal.keepalive.AppAliveEnhenceService;
import com.ixbenor.dozecare_app_android_formal.keepalive.DaemonService;
import com.ixbenor.dozecare_app_android_formal.keepalive.ScreenManager;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.widget.NavigationButton;

/**
 * Home screen: MainNavFragment switches the monitor and config tabs in main_container. It relays
 * device data from BleComm to the tab fragments through the listeners they register here.
 */
public class MainActivity extends BaseActivity implements MainNavFragment.NavListener,
        BleComm.MonitorDataListener, BleComm.RawDataListener, DialogHelper.SkipToPageListener {
    /**
     * Log tag, also placed in front of the caller label passed to BleComm.buildConnection, which
     * gives "MainActivity:startMonitor".
     */
    private static final String TAG = "MainActivity";

    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so while two instances
     * overlap it still points at the newest one.
     */
    public static MainActivity currentActivity;

    @BindView(R.id.main_container)
    FrameLayout mMainContainer;

    /**
     * Looked up in initData from the layout's nav fragment; null before that.
     */
    private MainNavFragment navFragment;
    /**
     * Tab listeners, each set by a fragment through its setter and possibly null; a new call
     * replaces the earlier listener.
     */
    private VolumeKeyListener volumeKeyListener;
    private BatteryListener batteryListener;
    private NavListener navListener;
    private InnerListener innerListener;
    private InfoListener infoListener;

    // Shows the 1-pixel activity while the screen is off and closes it when the screen is on.
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than SCREEN_OFF counts as screen on; the filter only lets
            // SCREEN_OFF and SCREEN_ON through.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                ScreenManager.getInstance(getApplicationContext()).launchPixelActivity();
            } else {
                ScreenManager.getInstance(getApplicationContext()).finishPixelActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Entry 1 returns from a firmware update opened on the About page, so that page is shown
        // again. Other entries keep the monitor tab; a recreated activity keeps its restored tab.
        if (savedInstanceState == null && getIntent().getIntExtra("firmware_update_entry", 0)
                == DozecareStateHelper.LaunchOrigin.FROM_FIRMWARE_UPDATE.getValue()) {
            showConfigPage(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Registered after super.initListeners; onDestroy undoes these three only for the current
        // instance.
        BleComm.setDataListener(this);
        BleComm.setRawDataListener(this);
        DialogHelper.setOnSkipToPage(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The nav fragment is declared in the layout, so it exists once the content view is set;
        // the cast fails if that id holds another fragment type.
        navFragment = (MainNavFragment) getSupportFragmentManager().findFragmentById(R.id.frag_main_nav);
        // Passes the fragment manager and main_container so the nav fragment can swap tab pages
        // there, with this activity as its NavListener.
        navFragment.attach(this, getSupportFragmentManager(), R.id.main_container, this);
        // exit false starts both services without stopping them.
        setKeepAlive(false);
        // The same check guards unregisterReceiver in onDestroy, and the two must stay in step,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (DozecareUtils.needKeepAliveExtreme()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dialogs are built on this screen while it is in front.
        DialogHelper.Setup(this, false);
        // The volume tones are held back while the screen settles; the timer lets them play 500 ms later.
        DozecareStateHelper.setVolumeTonesHeld(true);
        TimerManager.getStateApplyTimer().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current instance clears the shared registrations, so a newer one keeps its own.
        if (currentActivity == this) {
            currentActivity = null;
            BleComm.setDataListener(null);
            BleComm.setRawDataListener(null);
            DialogHelper.setOnSkipToPage(null);
            // Lets both keep-alive services stop, since this was the live home screen.
            setKeepAlive(true);
        }
        // Outside the instance check, because every instance registered its own receiver when the
        // keep-alive check held.
        if (DozecareUtils.needKeepAliveExtreme()) unregisterReceiver(screenReceiver);
    }

    /**
     * Starts both keep-alive services, or with exit true lets them stop: that start sets
     * DAEMON_EXIT, so their onDestroy does not start them again.
     */
    private void setKeepAlive(boolean exit) {
        // Both services get the same start and the same optional stop.
        for (Class<?> cls : new Class<?>[]{DaemonService.class, AppAliveEnhenceService.class}) {
            Intent intent = new Intent(this, cls).putExtra("DAEMON_EXIT", exit);
            startService(intent);
            // stopService matches the service by its component, so the extra on the reused intent
            // does not affect the stop.
            if (exit) stopService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys move the babyphone volume while the monitor page listens.
        if (volumeKeyListener != null) {
            // Returning true consumes the key, so the system volume stays unchanged; with no
            // listener both keys fall through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeKeyListener.onVolumeDownPressed();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeKeyListener.onVolumeUpPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null until initData has run.
     */
    public MainNavFragment getNavFragment() {
        return navFragment;
    }

    /**
     * Selects the config tab, then its About page (true) or Option page (false). ConfigFragment
     * registers its NavListener and sets up its own pages only once started, so the page call is
     * posted to run after the tab switch.
     */
    private void showConfigPage(final boolean aboutPage) {
        navFragment.selectButton(navFragment.getNavItemConfig());
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                if (aboutPage) {
                    navListener.showAboutPage();
                } else {
                    navListener.showOptionPage();
                }
            }
        });
    }

    /**
     * Starts monitoring (power switch while off). With Bluetooth off, enabling it is requested
     * instead. The busy flag makes BleComm turn the coming connection into MONITOR_ON. A first
     * connection goes through the start-monitor dialog.
     */
    public void startMonitor() {
        // With Bluetooth off nothing else runs: the busy flag is not set and no search starts.
        if (!BleComm.isBluetoothEnabled()) {
            LogUtils.d(TAG, "startMonitor: ble enabled: false");
            // Request code 1 comes back with the user's answer in the activity result.
            enableBluetoothWithCode(1);
            return;
        }
        LogUtils.d(TAG, "startMonitor: start monitor");
        // Set before both branches, so the dialog path and the direct connection both start with
        // the busy flag on.
        DozecareStateHelper.setBleBusy(true);
        if (DozecarePreferences.getInstance().isFirstTimeConnection()) {
            DialogHelper.showStartMonitor();
        } else {
            TimerManager.getDeviceSearchTimer().start();
            BleComm.buildConnection(TAG + ":startMonitor");
        }
    }

    public void enableBluetoothWithCode(int requestCode) {
        // Opens the system prompt to turn Bluetooth on; requestCode lets the result be matched to
        // the caller.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    // Back to the first setup step; this screen closes so a fresh one opens after pairing.
    public void restartToStepOne() {
        LogUtils.d(TAG, "restartToStepOne");
        openActivity(SteponeActivity.class);
        finish();
    }

    /**
     * Set by the monitor page; onKeyDown intercepts the volume keys only while this is non-null.
     */
    public void setVolumeListener(VolumeKeyListener listener) {
        volumeKeyListener = listener;
    }

    /**
     * Receives the battery updates from onRawData and, from onSensorStateChanged, dock changes.
     */
    public void setBatteryListener(BatteryListener listener) {
        batteryListener = listener;
    }

    /**
     * The task posted by showConfigPage calls this listener directly, so it must be set by the
     * time that task runs.
     */
    public void setNavListener(NavListener listener) {
        navListener = listener;
    }

    /**
     * Receives the forwarded sensor on/off changes.
     */
    public void setInnerListener(InnerListener listener) {
        innerListener = listener;
    }

    // Sets the listener for wearable and receiver info; null clears it.
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void onNavItemSelected(NavigationButton newNavigationButton) {
        // Only logs the selection.
        LogUtils.d(TAG, "onNavItemSelected");
    }

    // Forward in the babyphone mode guide opens the Option page, which holds the babyphone toggle.
    @Override
    public void onSkipToPage() {
        showConfigPage(false);
    }

    @Override
    public void onSkipCancelled() {
    }

    // The battery characteristic holds one byte, the charge in percent, shown by the monitor page.
    // The first value also ends the 2 s battery polling.
    @Override
    public void onRawData(byte[] data) {
        // & 0xFF reads the byte as unsigned, so 0x64 gives 100 rather than a sign-extended value;
        // data must hold at least one byte.
        LogUtils.d(TAG, "onRawData: battery " + (data[0] & 0xFF));
        DozecareStateHelper.setBatteryLevel(data[0] & 0xFF);
        DozecareStateHelper.setBatteryReceived(true);
        // The level is stored before the listener is told, so the monitor page reads the new
        // value.
        if (batteryListener != null) batteryListener.onBatteryUpdated();
    }

    // The info is kept for the About page and the update check. BleComm also hands over the
    // cached info on service discovery, which is null after a disconnect.
    @Override
    public void onWearableInfo(DozecareInfo.WearableInfo wearableInfo) {
        // A null info is stored as well, which clears the cached one.
        DozecareUtils.getDozecareInfo().setWearableInfo(wearableInfo);
        // The saved version is only overwritten with a real value, so after a disconnect the last
        // known version stays in preferences.
        if (wearableInfo != null) {
            DozecarePreferences.getInstance().setCurrentWearableVersion(wearableInfo.getFirmwareVersion());
        }
        // The listener is told in both cases, null included.
        if (infoListener != null) infoListener.onWearableInfoLoaded();
    }

    // The receiver's serial number and firmware version are stored as the current ones.
    @Override
    public void onReceiverInfo(DozecareInfo.ReceiverInfo receiverInfo) {
        // Like the wearable info, a null value is stored and replaces the cached one.
        DozecareUtils.getDozecareInfo().setReceiverInfo(receiverInfo);
        // As with the wearable, null keeps the stored serial number and version.
        if (receiverInfo != null) {
            DozecarePreferences.getInstance().setCurrentReceiverSn(receiverInfo.getSerialNumber());
            DozecarePreferences.getInstance().setCurrentReceiverVersion(receiverInfo.getFirmwareVersion());
        }
        if (infoListener != null) infoListener.onReceiverInfoLoaded();
    }

    // On at service discovery, off at disconnect: the Option page's controls follow it.
    @Override
    public void onSensorStateChanged(boolean on) {
        if (innerListener != null) innerListener.onSensorStateChanged(on);
        // Also prompts the battery listener to refresh its dock state, for both on and off.
        if (batteryListener != null) batteryListener.onDockStateChanged();
    }

    @Override
    public void onNoiseThreshold(int threshold) {
        // This callback and the ones below only log; their values are neither stored nor forwarded
        // here.
        LogUtils.d(TAG, "onNoiseThreshold: " + threshold);
    }

    @Override
    public void onPairCode(String pairCode) {
        LogUtils.d(TAG, "onPairCode: " + pairCode);
    }

    @Override
    public void onPositionMonitorChanged(boolean on) {
        LogUtils.d(TAG, "onPositionMonitorChanged: " + on);
    }

    @Override
    public void onBabyphoneOnlyChanged(boolean on) {
        LogUtils.d(TAG, "onBabyphoneOnlyChanged: " + on);
    }

    @Override
    public void onBatteryCapacity(byte[] data) {
        LogUtils.d(TAG, "onBatteryCapacity");
    }

    @Override
    public void onArmedStatusChanged(boolean on) {
        LogUtils.d(TAG, "onArmedStatusChanged: " + on);
    }

    public interface VolumeKeyListener {
        void onVolumeDownPressed();

        void onVolumeUpPressed();
    }

    /**
     * Called after the battery level is stored and on every sensor state change.
     */
    public interface BatteryListener {
        void onBatteryUpdated();

        void onDockStateChanged();
    }

    /**
     * Used by showConfigPage to open a config page after the tab switch.
     */
    public interface NavListener {
        void showFaqPage();

        void showAboutPage();

        void showOptionPage();
    }

    public interface InnerListener {
        void onSensorStateChanged(boolean on);

        void onPromptConfirmed();
    }

    /**
     * Called after the info is stored, including when it is null.
     */
    public interface InfoListener {
        void onWearableInfoLoaded();

        void onReceiverInfoLoaded();
    }
}
