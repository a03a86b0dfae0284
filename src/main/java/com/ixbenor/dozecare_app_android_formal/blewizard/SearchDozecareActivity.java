/*
 * Scans for wearables and lists them in a RecyclerView built on the shared
 * BleDeviceRegistry.scannedDevices list. initListeners registers the timer callback, a 15 s scan
 * timer, a Bluetooth state receiver, the adapter and a device-count listener. It then asks the
 * user to turn Bluetooth on, or checks location permission and scans. The screen leaves when
 * Bluetooth turns off or is refused, when the timer ends with no device or exactly one, when a
 * device is picked, or through onForward. cleanup releases the hooks, and the cleanedUp flag keeps
 * receiver registration and unregistration paired across onResume, cleanup and onDestroy.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.widget.adapter.WearableListAdapter;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchDozecareActivity extends BaseBlewizardActivity implements TimerManager.StopCallback, WearableListAdapter.SelectionListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = SearchDozecareActivity.class.getSimpleName();
    private boolean cleanedUp = false; // Set to true after cleanup is called

    /**
     * Rebuilt on each initListeners call, always over the shared scan list.
     */
    private WearableListAdapter adapter;
    private DividerItemDecoration divider;

    /**
     * Kept as fields so cleanup can remove them if still pending. They stay null until
     * requestPermissionsAndScan takes its permitted path.
     */
    private Runnable stopScanTask;
    private Runnable startScanTask;

    final BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // ERROR is the default when the extra is missing. It never equals STATE_OFF, so such
            // broadcasts are ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (state == BluetoothAdapter.STATE_OFF) {
                    LogUtils.d(TAG, "CannotFoundErrorActivity from:mBleStateChangedReceiver");

                    // When Bluetooth turns off, the scan and timer stop before leaving. cleanup is
                    // not called here, so onDestroy runs it, since cleanedUp is still false.
                    BleComm.stopScan();
                    if (TimerManager.getBleScanTimer() != null) {
                        TimerManager.getBleScanTimer().cancel();
                    }

                    openActivity(CannotFoundErrorActivity.class);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers only the Bluetooth enable request. RESULT_OK goes on to the permission check;
        // any other result, such as a refusal, leads to CannotFoundErrorActivity.
        if (requestCode == DozecareUtils.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                requestPermissionsAndScan();
            } else {
                LogUtils.d(TAG, "CannotFoundErrorActivity from:onActivityResult");

                openActivity(CannotFoundErrorActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the whole setup again: receiver, new 15 s timer, new adapter and a fresh Bluetooth
        // and permission check.
        initListeners();
    }

    @Override
    protected void initListeners() {
        LogUtils.d(TAG, "initWidget");
        super.initListeners();

        TimerManager.setStopCallback(this);
        // A new timer is stored on every setup. It is started only once scanning actually begins.
        TimerManager.setBleScanTimer(TimerManager.getStopAfter15sTimer());

        registerReceiver(bleStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        setViewVisible(mRvBlewizardWearable, true);
        mRvBlewizardWearable.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new WearableListAdapter(getBaseContext(), BleDeviceRegistry.scannedDevices);
        mRvBlewizardWearable.setAdapter(adapter);
        // The previous divider is removed first, so repeated setups don't stack dividers.
        if (divider != null) {
            mRvBlewizardWearable.removeItemDecoration(divider);
        }
        divider = new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.blewizard_rv_divider));
        mRvBlewizardWearable.addItemDecoration(divider);
        // The stored count is synced from the list as it is now, which may still hold entries from
        // an earlier scan.
        DozecareStateHelper.setScannedDeviceCount(BleDeviceRegistry.scannedDevices.size());
        BleComm.setDeviceCountListener(new BleComm.DeviceCountListener() {
            @Override
            public void onDeviceCountChanged(int count) {
                // BleComm reports new devices through this listener, and the adapter is told the
                // count.
                adapter.notifyDevicesAdded(count);
            }
        });
        adapter.setSelectionListener(this);

        // Bluetooth is checked before permission. If it is off, the system enable dialog opens,
        // and its answer arrives in onActivityResult.
        if (!BleComm.isBluetoothEnabled()) {
            requestEnableBluetooth();
        } else {
            requestPermissionsAndScan();
        }
    }

    @Override
    protected boolean shouldShowPrompt1() {
        return true;
    }

    @Override
    protected void setupTexts() {
        mTvBlewizardTitle.setText(R.string.blewizard_search_dozecare_tv_title);

        mTvBlewizardPrompt1.setText(R.string.blewizard_search_dozecare_prompt1);

        mBtnBlewizardSingle.setText(R.string.blewizard_search_dozecare_btn_cancel);
    }

    @Override
    protected void setupLegend() {
        super.setupLegend();

        // These casts assume the prompt sits in a LinearLayout and the progress bar in a
        // FrameLayout. The bar sits 220 dp from the top, converted for screen density.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTvBlewizardPrompt1.getLayoutParams();
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        mTvBlewizardPrompt1.setLayoutParams(llp);

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mPbBlewizardConn.getLayoutParams();
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        flp.topMargin = DensityUtils.dpToPx(this, 220.0F);
        mPbBlewizardConn.setLayoutParams(flp);
    }

    @Override
    protected void initData() {
        // Do not start BLE search here
    }

    @Override
    protected boolean shouldShowConnProgress() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resumed screen counts as not cleaned up, so onDestroy() will run cleanup(). A screen
        // that was cleaned up before it left registers its receiver again for that.
        if (cleanedUp) {
            registerReceiver(bleStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        cleanedUp = false;
    }

    private void requestPermissionsAndScan() {
        // Only coarse location is requested, with request code 1.
        String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtils.d(TAG, "initData: has Permissions");

            // The timer starts before the scan, so the 15 s window covers the whole search.
            TimerManager.getBleScanTimer().start();

            // Start scanning
            BleComm.startScan();

            // Stop the scan after two seconds and start it again one second later
            stopScanTask = new Runnable() {
                @Override
                public void run() {
                    BleComm.stopScan();
                    // startScanTask is read from the field when this runs, 2 s later. By then it
                    // has been assigned, even though it is created after this Runnable.
                    TaskScheduler.postDelayed(startScanTask, 1000L);
                }
            };
            startScanTask = new Runnable() {
                @Override
                public void run() {
                    BleComm.startScan();
                }
            };
            // One cycle only: scanning from 0 to 2 s, stopped from 2 to 3 s, then scanning from 3
            // s until the timer ends or the screen leaves.
            TaskScheduler.postDelayed(stopScanTask, 2000L);

        } else {
            LogUtils.d(TAG, "initData: hasn't Permissions and request permissions");

            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.str_request_location_message), 1, perms);
        }
    }

    private void requestEnableBluetooth() {
        Intent enableBtIntent;
        enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, DozecareUtils.REQUEST_ENABLE_BT);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();

        if (!cleanedUp) {
            cleanup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtils.d(TAG, "onRequestPermissionsResult:" + requestCode);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        // With exactly the one requested permission granted, the timer and scan start without the
        // 2 s / 1 s restart cycle. Any other list ends every activity and the process.
        if (perms != null && perms.size() == 1) {
            LogUtils.d(TAG, "onPermissionsGranted: permissions granted");

            TimerManager.getBleScanTimer().start();

            BleComm.startScan();
        } else {
            LogUtils.d(TAG, "onPermissionsGranted: permissions denied");

            DozecareApplication.finishAll();
            System.exit(0);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");

        DozecareApplication.finishAll();
        System.exit(0);
    }

    @Override
    public void onCountDownFinished() {
        LogUtils.d(TAG, "CannotFoundErrorActivity from:searchDozecare:setBleScanCountDownTimer");
        // 0 devices leads to the not-found screen. Exactly 1 is picked automatically: it becomes
        // connectedDevice, its address is recorded, and the wizard moves to step three. With 2 or
        // more nothing happens, and the list stays up for the user to choose.
        if (BleDeviceRegistry.scannedDevices.size() == 0) {
            BleComm.stopScan();
            cleanup();

            openActivity(CannotFoundErrorActivity.class);
        } else if (BleDeviceRegistry.scannedDevices.size() == 1) {
            BleDeviceRegistry.connectedDevice = BleDeviceRegistry.scannedDevices.get(0).device;
            BleDeviceRegistry.wearableAddress = BleDeviceRegistry.connectedDevice.getAddress();

            BleComm.stopScan();
            cleanup();

            openActivity(StepthreeActivity.class);
        }
    }

    @Override
    public void onDeviceSelected() {
        // Scan and timer are stopped before cleanup, so neither can fire or navigate after a
        // device is picked.
        BleComm.stopScan();
        if (TimerManager.getBleScanTimer() != null) {
            TimerManager.getBleScanTimer().cancel();
        }

        cleanup();

        openActivity(StepthreeActivity.class);
    }

    @Override
    protected void onForward() {
        // Stops the search the same way as a selection, but goes to SteptwoActivity.
        BleComm.stopScan();
        if (TimerManager.getBleScanTimer() != null) {
            TimerManager.getBleScanTimer().cancel();
        }

        cleanup();

        openActivity(SteptwoActivity.class);
    }

    private void cleanup() {
        // Set first, so onDestroy skips a second cleanup and onResume knows to register the
        // receiver again.
        cleanedUp = true;

        // Each unregister must match an earlier register. The cleanedUp flag guards this.
        unregisterReceiver(bleStateReceiver);

        TimerManager.setStopCallback(null);
        BleComm.setDeviceCountListener(null);
        adapter.setSelectionListener(null);
        // Pending scan restarts are dropped so scanning does not resume after leaving. The timer
        // is not cancelled here; callers that need it stopped cancel it themselves.
        TaskScheduler.removeTask(stopScanTask);
        TaskScheduler.removeTask(startScanTask);
    }
}
