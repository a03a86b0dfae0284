/*
 * Waits for the BLE bond of BleDeviceRegistry.connectedDevice, using the PIN from the intent, and
 * leaves by whichever outcome comes first. initData registers the activity as pairing listener and
 * timer stop callback, starts a monitor timer, and asks BleComm to check the bond. onBonded saves
 * the PIN and opens DevicePairedActivity. onBondNone counts a failure for the device name and
 * routes to the lockout or the wrong-code screen. When the timer ends, onCountDownFinished routes
 * to an error screen. The hooks are static, so onDestroy must unregister them.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

public class PIPActivity extends BaseBlewizardActivity implements BleComm.PairingListener, TimerManager.StopCallback {
    private static final String TAG = PIPActivity.class.getSimpleName();
    /**
     * May be null if the extra is missing. It is passed to the bond check, saved as the pair code
     * on success and forwarded on timeout.
     */
    private String pinCode;

    @Override
    protected void initListeners() {
        LogUtils.d(TAG, "initWidget");
        super.initListeners();
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_pipactivity_tv_title);

        // The subtitle view is always shown here. Only devices whose Build.DEVICE starts with "HW"
        // get text in it; all others get an empty string.
        if (Build.DEVICE.startsWith("HW")) {
            mTvBlewizardSubtitle.setText(R.string.blewizard_pipactivity_tv_subtitle);
        } else {
            mTvBlewizardSubtitle.setText("");
        }
    }

    @Override
    protected void initData() {
        LogUtils.d(TAG, "initData: " + BleDeviceRegistry.wearableAddress);

        pinCode = getIntent().getStringExtra(getString(R.string.pin_code));

        // Listener and callback are registered before the timer starts and the bond check runs, so
        // a fast result still reaches this activity.
        BleComm.setPairingListener(this);
        TimerManager.setStopCallback(this);

        // With auto-connect the repeating 15 s timer is used. Otherwise the pair flag is cleared
        // and the 30 s timer is used.
        if (DozecareUtils.canAutoConnect()) {
            TimerManager.setMonitorTimer(TimerManager.getStopAfter15sRepeatTimer());
        } else {
            DozecareUtils.setPairFlag(false);
            TimerManager.setMonitorTimer(TimerManager.getStopAfter30sTimer());
        }

        TimerManager.getMonitorTimer().start();

        // Cleared before the bond check, so the flag read later in onBonded reflects only this
        // attempt.
        DozecareStateHelper.setPairedBefore(false);

        BleComm.checkBondStatus(BleDeviceRegistry.connectedDevice, pinCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // A new intent with BLEWIZARD_REBOND true starts bond creation again for the same device.
        // This method does not read the PIN again or restart the timer.
        if (intent.getBooleanExtra("BLEWIZARD_REBOND", false)) {

            BleComm.createBond(BleDeviceRegistry.connectedDevice);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();

        unregisterListeners();
    }

    /**
     * Clears the static hooks so later BLE or timer events don't call into a destroyed activity.
     * The null check is needed because onBonded and onBondNone may already have cleared the timer.
     */
    private void unregisterListeners() {
        BleComm.setPairingListener(null);
        TimerManager.setStopCallback(null);
        if (TimerManager.getMonitorTimer() != null) {
            TimerManager.getMonitorTimer().cancel();
            TimerManager.setMonitorTimer(null);
        }
    }

    @Override
    protected boolean shouldShowSubtitle() {
        return true;
    }

    @Override
    protected boolean shouldShowConnProgress() {
        return true;
    }

    @Override
    protected boolean shouldShowSingleButton() {
        return false;
    }

    @Override
    public void onBonding() {
        LogUtils.d(TAG, "onBonding");
    }


    @Override
    public void onBonded() {
        LogUtils.d(TAG, "onBonded");

        // The timer is cancelled first, so onCountDownFinished cannot also navigate after a
        // result.
        if (TimerManager.getMonitorTimer() != null) {
            TimerManager.getMonitorTimer().cancel();
            TimerManager.setMonitorTimer(null);
        }

        // The failure counter is kept per device name and restarts from 0 after a successful bond.
        DozecareStateHelper.setCount(BleDeviceRegistry.connectedDevice.getName(), 0);

        DozecarePreferences.getInstance().setPairCode(pinCode);

        // If pairedBefore was set again after initData(), the screen change waits 2 s.
        // Otherwise it happens at once.
        if (DozecareStateHelper.isPairedBefore()) {
            LogUtils.d(TAG, "has paired with wearable before");

            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mPbBlewizardConn.setVisibility(View.GONE);

                    openActivity(DevicePairedActivity.class);

                    finish();
                }
            }, 2000L);
        } else {
            LogUtils.d(TAG, "just paired with wearable current");

            mPbBlewizardConn.setVisibility(View.GONE);

            openActivity(DevicePairedActivity.class);

            finish();
        }
    }

    @Override
    public void onBondNone() {
        LogUtils.d(TAG, "onBondNone");

        if (TimerManager.getMonitorTimer() != null) {

            TimerManager.getMonitorTimer().cancel();
            TimerManager.setMonitorTimer(null);
        }

        // Increment, then compare. With 14 earlier failures the count becomes 15, so it resets to
        // 0 and opens the lockout screen. With 5 earlier failures it becomes 6, and the wrong-code
        // screen gets 15 - 6 = 9.
        DozecareStateHelper.incrementCount(BleDeviceRegistry.connectedDevice.getName());

        mPbBlewizardConn.setVisibility(View.GONE);

        if (DozecareStateHelper.getCount(BleDeviceRegistry.connectedDevice.getName()) >= 15) {
            DozecareStateHelper.setCount(BleDeviceRegistry.connectedDevice.getName(), 0);

            openActivity(LockPairingErrorActivity.class);

            finish();
        } else {
            Intent intent = new Intent(PIPActivity.this, IncorrectPairingCodeActivity.class);
            intent.putExtra(getString(R.string.blewizard_remain_times), 15 - DozecareStateHelper.getCount(BleDeviceRegistry.connectedDevice.getName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCountDownFinished() {

        // Reached only when the monitor timer ends with no bond result. The PIN is forwarded only
        // when auto-connect is possible.
        if (DozecareUtils.canAutoConnect()) {
            Intent intent = new Intent(PIPActivity.this, DevicePairingErrorActivity.class);
            intent.putExtra(getString(R.string.pin_code), pinCode);
            startActivity(intent);
            finish();
        } else {
            DozecareUtils.setPairFlag(false);
            startActivity(new Intent(PIPActivity.this, CannotFoundErrorActivity.class));
            finish();
        }
    }
}
