/*
 * Start screen that decides where the app goes after launch. initData resets launch flags and
 * registers this screen as the device-found listener and scan-timer callback. Once Bluetooth is
 * on, or once the enable request returns, it calls redirectByState after one second. A first
 * launch opens SteponeActivity; otherwise the saved device address is loaded, location permission
 * is checked, and a BLE scan starts with a stop timer. onDeviceFound and onCountDownFinished each
 * open the next screen and finish this one, and a missing permission finishes every tracked
 * activity and exits the process.
 */
package com.ixbenor.dozecare_app_android_formal;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.ixbenor.dozecare_app_android_formal.base.activity.BaseActivity;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.blewizard.FirmwareUpdateActivity;
import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LaunchActivity extends
        BaseActivity implements BleComm.DeviceFoundListener,
        TimerManager.StopCallback, EasyPermissions.PermissionCallbacks {
    private static final String TAG = LaunchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish if this launch only brought an existing task to the front
        int intentFlags = LaunchActivity.this.getIntent().getFlags();
        // A launch that only brought an existing task to the front finishes at once, without a
        // redirect or a scan.
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.i(TAG, "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            LaunchActivity.this.finish();
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_start;
    }

    @Override
    protected void initData() {
        super.initData();

        // A timer is installed before any scan starts, because onPermissionsGranted starts
        // getBleScanTimer() without setting one itself.
        TimerManager.setBleScanTimer(TimerManager.getStopAfter10sTimer());
        BleComm.setDeviceFoundListener(this);
        // Routes the timer's end to onCountDownFinished on this screen; onDestroy clears it again.
        TimerManager.setStopCallback(this);
        // Force-update and BLE config flags are reset on every launch, so state from an earlier
        // session does not carry over.
        DozecareStateHelper.setForceUpdate(false);
        BleComm.resetConfigFlags();

        // When Bluetooth is off, the redirect waits for the enable request's result. Either way it
        // runs after a one-second delay, unless the screen is destroyed by then.
        if (!BleComm.isBluetoothEnabled()) {
            requestBluetoothEnable();
        } else {
            TaskScheduler.postDelayed (new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) redirectByState();
                }
            }, 1000);
        }

    }

    private void redirectByState() {
        // On a first launch the flow is set to a BLE reset with trial monitoring, and no scan or
        // permission check happens here.
        if (DozecarePreferences.getInstance().isFirstTimeLaunch()) {
            DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.BLE_RESET);
            DozecareStateHelper.updateMonitorStatus(DozecareStateHelper.MonitorStatus.MONITOR_TRIAL);
            LogUtils.i("dozecare_state", "LaunchActivity:redirectTo:resetBleConnection:MONITOR_TRIAL");
            this.openActivity(SteponeActivity.class);
            this.finish();
        } else {
            DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.MONITOR);
            LogUtils.i("dozecare_state", "redirectTo:MONITOR_OFF");
            DozecareStateHelper.updateMonitorStatus(DozecareStateHelper.MonitorStatus.MONITOR_OFF);

            // The saved address is copied into the shared static field before scanning starts,
            // then logged and shown as a toast.
            BleDeviceRegistry.wearableAddress = DozecarePreferences.getInstance().getDeviceAddress();
            LogUtils.d("MAC: ", BleDeviceRegistry.wearableAddress);
            ToastUtils.showToast(BleDeviceRegistry.wearableAddress);
            // app start check permission
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                LogUtils.d(TAG, "initData: has Permissions");
                LogUtils.i("startup_monitor", "redirectTo:startScan");
                BleComm.startScan();
                // A new timer replaces the one set in initData, so the timer started here is the
                // same one that onDeviceFound cancels.
                TimerManager.setBleScanTimer(TimerManager.getStopAfter10sTimer());
                TimerManager.getBleScanTimer().start();

            } else {
                LogUtils.d(TAG, "initData: hasn't Permissions and request permissions");
                // Uses request code 1. The result goes through onRequestPermissionsResult into
                // EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, this.getResources().getString(R.string.str_request_location_message), 1, perms);
            }
        }
    }

    /**
     * Request code that lets onActivityResult tell the Bluetooth-enable result apart from other
     * results.
     */
    private static final int REQUEST_ENABLE_BT = 1020;

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        LaunchActivity.this.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // resultCode is not checked, so the redirect runs one second later even if the
                // user refused to turn Bluetooth on.
                TaskScheduler.postDelayed (new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) redirectByState();
                    }
                }, 1000);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs when BleComm reports a device while the scan is active; the device goes to the firmware
     * update screen or to MainActivity.
     */
    @Override
    public void onDeviceFound() {
        // Cancelled first so onCountDownFinished cannot open a second screen.
        TimerManager.getBleScanTimer().cancel();
        // Check firmware version
        if (isFirmwareUpdateNeeded()) {
            this.openActivityWithEntry(FirmwareUpdateActivity.class, 2);
        } else {
            this.openActivity(MainActivity.class);
        }
        LaunchActivity.this.finish();
    }

    private boolean isFirmwareUpdateNeeded() {
        // Example: a reminder time of 0 returns true; a reminder 36 hours ago gives 129,600,000
        // ms, which is below 172,800,000 ms (48 hours), so the result is false.
        if (DozecareStateHelper.checkForUpdates()) {
            // Remind again when never reminded or at least two days have passed
            if (DozecarePreferences.getInstance().getUpdateRemindTime() == 0 ||
                System.currentTimeMillis() - DozecarePreferences.getInstance().getUpdateRemindTime() >= 172800000L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "onRequestPermissionsResult:" + requestCode);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        // Only one permission was requested, so any list size other than 1 is treated as a denial
        // and the process exits.
        if (perms == null || perms.size() != 1) {
            LogUtils.d(TAG, "onPermissionsGranted: permissions denied");
            DozecareApplication.finishAll();
            System.exit( 0 );
        } else {
            LogUtils.d(TAG, "onPermissionsGranted: permissions granted");
            LogUtils.i("startup_monitor", "onPermissionsGranted:startScan");
            BleComm.startScan();
            // Starts the timer that initData or redirectByState installed, without replacing it.
            TimerManager.getBleScanTimer().start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        //Remove all the Activity
        DozecareApplication.finishAll();
        // Exits the whole process after finishing every tracked activity, so no screen stays open.
        System.exit( 0 );
    }
    @Override
    public void onCountDownFinished() {
        LogUtils.d(TAG, "onFinish");
        // The scan is stopped before moving to MainActivity without a found device.
        BleComm.stopScan();
        this.openActivity(MainActivity.class);
        LaunchActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listeners so that BleComm and TimerManager no longer call into this
        // destroyed screen.
        BleComm.setDeviceFoundListener(null);
        TimerManager.setStopCallback(null);
    }
}
