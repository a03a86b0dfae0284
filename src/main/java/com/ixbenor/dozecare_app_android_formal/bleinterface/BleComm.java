/*
 * Drives the app's Bluetooth LE link to a wearable or a receiver through a lazily created
 * singleton with static entry points. It scans, bonds, connects through BleServiceManager and
 * turns incoming status frames into alerts, sounds and dialogs. buildConnection is the usual
 * entry: a scan batch that matches the stored device feeds onDeviceScanned, bond broadcasts in
 * pairReceiver feed onDeviceBonded or onDeviceBondNone, and the service callbacks in bleListener
 * feed the connect, disconnect and discovery handlers. Each handler branches on
 * DozecareStateHelper.getBleFlow() into a MONITOR, FIRMWARE_UPDATE or BLE_RESET variant, all
 * sharing flags in DozecareStateHelper, timers in TimerManager and the device in
 * BleDeviceRegistry. init must run first, because initBle sets bleManager and commandSender, which
 * the static send and notification methods use.
 */
package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.ble.BleCallback;
import com.ixbenor.dozecare_app_android_formal.ble.BleListenerHelper;
import com.ixbenor.dozecare_app_android_formal.ble.BleServiceManager;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.ScannedDevice;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleComm {

    // ===== 全局变量 =====
    public static CommandProtocol commandSender;
    /**
     * Context stored by initBle; connectDevice starts the service with it and destroy unbinds with
     * it.
     */
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Guards startScan and stopScan so the shared scanCallback is registered with the scanner at
     * most once at a time; volatile so a write is seen by reads on any thread.
     */
    private volatile boolean scanning;
    /**
     * Pair code saved by checkBondStatus; pairReceiver hands it to DozecareUtils.setPin when a
     * pairing request arrives and auto-connect is allowed.
     */
    public String pin;

    // ===== 单例 =====
    private static BleComm instance;

    // ===== 连接状态 =====
    private BleComm() {}
    /**
     * Last link state set by bleListener and returned by getState; it stays STATE_INITIATE until
     * the first service callback.
     */
    private ConnectionState state = ConnectionState.STATE_INITIATE;
    private boolean stateFlag = false;

    // ===== 监听器 =====
    private PairingListener pairingListener;
    /**
     * Notified when a scan batch selects a receiver or a wearable, and on first launch when the
     * number of collected wearables differs from the stored count.
     */
    private DeviceFoundListener deviceFoundListener;
    /**
     * Receives command responses through commandSender.parseResponse, plus device info and sensor
     * on/off from the discovery and disconnect handlers; while it is null, responses are not
     * parsed at all.
     */
    private MonitorDataListener dataListener;
    private ConnectionStateListener connectionListener;
    /**
     * Receives battery notification payloads exactly as they arrive, without parsing.
     */
    private RawDataListener rawDataListener;
    /**
     * Receives the stored device count on first launch; see the end of onBatchScanResults for when
     * it is called and when the count is updated.
     */
    private DeviceCountListener deviceCountListener;
    /**
     * Receives the FIRMWARE_UPDATE flow events; all but onFirmwareDeviceFound are sent only while
     * no DFU is in progress and no update timeout has fired.
     */
    private FirmwareUpdateCallback firmwareListener;

    // ===== 其他字段 =====
    private ScannedDevice selectedDevice;
    /**
     * Passed to bindService; its onServiceBound is empty, so nothing in this class waits for the
     * binding before sending.
     */
    private static BleServiceManager.ServiceBoundListener serviceCallback;
    private int retryCount = 0;
    private Handler handler = new Handler();
    private static final String TAG = "BleComm";
    /**
     * Set by initBle; the static notification, DFU, connect and command helpers all go through it,
     * so they need init to have run.
     */
    public static BleServiceManager bleManager;

    // ===== 静态方法：设置开关 =====
    public static void setMicrophoneNotification(boolean enabled) { bleManager.setMicrophoneNotification(BleDeviceRegistry.connectedDevice, enabled); }
    /**
     * These notification switches, like readBatteryLevel, act on
     * BleDeviceRegistry.connectedDevice, the device taken by the last scan match or kept from an
     * earlier one.
     */
    public static void setAlarmNotification(boolean enabled) { bleManager.setAlarmNotification(BleDeviceRegistry.connectedDevice, enabled); }
    public static void setBatteryNotification(boolean enabled) { bleManager.setBatteryNotification(BleDeviceRegistry.connectedDevice, enabled); }
    public static void setConfigRetrieveNotification(boolean enabled) { bleManager.setConfigRetrieveNotification(BleDeviceRegistry.connectedDevice, enabled); }
    /**
     * Reads the battery level of the connected device.
     */
    public static void readBatteryLevel() { bleManager.readBatteryLevel(BleDeviceRegistry.connectedDevice); }

    // ===== DFU 相关 =====
    public static void connectWithParams(BluetoothDevice device, int first, int second) {
        // Starts a DFU through the manager on the application context; the two ints are passed
        // through unchanged.
        bleManager.startDfu(DozecareApplication.getGlobalContext(), device, first, second);
    }

    public static DfuServiceController getDfuController() { return bleManager.getDfuController(); }

    // ===== buildConnection：建立连接 =====
    public static void buildConnection(String caller) {
        LogUtils.i("startup_monitor", "caller: " + caller);
        // Both timers are cancelled first so an earlier scan timeout or disconnect countdown does
        // not fire into this new attempt.
        if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().cancel();
        if (TimerManager.getDisconnectBleTimer() != null) TimerManager.getDisconnectBleTimer().cancel();

        // With a known device no scan is needed: a bonded one is connected at once, while any
        // other bond state goes to checkBondStatus, which bonds a BOND_NONE device with the stored
        // pair code and does nothing for BOND_BONDING.
        if (BleDeviceRegistry.connectedDevice != null) {
            if (BleDeviceRegistry.connectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                ToastUtils.showToast("buildConnection:BOND_BONDED");
                LogUtils.i("startup_monitor", "buildConnection:BOND_BONDED");
                // wizardFinished is raised only on this bonded path; the connect and disconnect
                // handlers set it back to false.
                DozecareStateHelper.setWizardFinished(true);
                connectDevice(BleDeviceRegistry.connectedDevice);
            } else {
                ToastUtils.showToast("buildConnection:checkDeviceBondedStatus");
                LogUtils.i("startup_monitor", "buildConnection:checkDeviceBondedStatus");
                checkBondStatus(BleDeviceRegistry.connectedDevice, DozecarePreferences.getInstance().getPairCode());
            }
        } else {
            ToastUtils.showToast("buildConnection:startScan");
            LogUtils.i("startup_monitor", "buildConnection:startScan");
            LogUtils.i("startup_monitor", "buildConnection:start BleScanCountDownTimer");
            // Resetting updateTimedOut reopens the firmware handlers, which act only while both the
            // dfuInProgress flag and updateTimedOut are false.
            if (DozecareStateHelper.getBleFlow() == DozecareStateHelper.BleStep.FIRMWARE_UPDATE) {
                DozecareStateHelper.setUpdateTimedOut(false);
            }
            // With no device a scan starts, bounded by the scan timer; a match in
            // onBatchScanResults stops the scan, cancels this timer and re-enters through
            // onDeviceScanned.
            startScan();
            if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().start();
        }
    }

    // ===== removeConnection：断开连接 =====
    public static void removeConnection(String caller) {
        ToastUtils.showToast("removeConnection:disconnectDevice caller: " + caller);
        LogUtils.i("startup_monitor", "removeConnection:disconnectDevice caller: " + caller);
        // Any scan in progress and the scan, connect and service-discovery timers are stopped
        // before the disconnect is requested.
        stopScan();
        if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().cancel();
        if (TimerManager.getConnectTimer() != null) TimerManager.getConnectTimer().cancel();
        if (TimerManager.getServiceDiscoveryTimer() != null) TimerManager.getServiceDiscoveryTimer().cancel();
        if (DozecareStateHelper.getBleFlow() == DozecareStateHelper.BleStep.FIRMWARE_UPDATE) {
            DozecareStateHelper.setUpdateTimedOut(false);
        }
        // cancel followed by start restarts the disconnect countdown from its full length, even
        // when it was already running.
        if (TimerManager.getDisconnectBleTimer() != null) {
            LogUtils.i("startup_monitor", "removeConnection:start DisconnectBleCountDownTimer");
            TimerManager.getDisconnectBleTimer().cancel();
            TimerManager.getDisconnectBleTimer().start();
        }
        // bleReady is raised before the disconnect because the MONITOR and BLE_RESET disconnect
        // handlers test isBleReady to choose between unbonding and reconnecting.
        DozecareStateHelper.setBleReady(true);
        // With no registered device nothing is disconnected, but the timer and flag changes above
        // still apply.
        if (BleDeviceRegistry.connectedDevice != null) disconnectDevice(BleDeviceRegistry.connectedDevice);
    }

    // ===== 设置监听器 =====
    public static void setFirmwareListener(FirmwareUpdateCallback listener) {
        // Each setter stores one listener on the singleton, replacing the previous one; passing
        // null turns that callback off, since every use of these listeners checks for null.
        getInstance().firmwareListener = listener;
    }

    public static void setDeviceCountListener(DeviceCountListener listener) {
        getInstance().deviceCountListener = listener;
    }

    public static void setRawDataListener(RawDataListener listener) {
        getInstance().rawDataListener = listener;
    }

    public static void setDataListener(MonitorDataListener listener) {
        getInstance().dataListener = listener;
    }

    public static void setPairingListener(PairingListener listener) {
        getInstance().pairingListener = listener;
    }

    public static void setDeviceFoundListener(DeviceFoundListener listener) {
        getInstance().deviceFoundListener = listener;
    }

    /**
     * Returns the value last set by bleListener; the flow handlers themselves decide from
     * DozecareStateHelper flags, not from this state.
     */
    public static ConnectionState getState() { return getInstance().state; }

    /**
     * BLE连接状态常量
     */
    public enum ConnectionState {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTING,
        STATE__SERVICE_DISCOVERY_COMPLETED,
        STATE_INITIATE
    }

    // ===== 设备扫描回调 =====
    public interface DeviceFoundListener {
        /**
         * Carries no data: the match is left in BleDeviceRegistry.connectedDevice, or in
         * BleDeviceRegistry.scannedDevices on first launch.
         */
        void onDeviceFound();
    }

    // ===== 设备计数回调 =====
    public interface DeviceCountListener {
        void onDeviceCountChanged(int count);
    }

    // ===== BLE监听器 =====
    private BleCallback bleListener = new BleCallback() {

        // Registered through BleListenerHelper by initBle. Link events set state, notify the
        // connection listener and then run the flow handler; data events go to the parsers further
        // down.
        @Override
        public void onConnected(int status) {
            LogUtils.d(TAG, "onDeviceConnected");
            state = ConnectionState.STATE_CONNECTED;
            DozecareStateHelper.setSplashShown(false);
            if (connectionListener != null) connectionListener.onConnected();
            // The listener hears of the connect before the flow handler changes any timer or
            // DozecareStateHelper flag.
            onDeviceConnected();
        }

        @Override
        public void onDisconnected(int status) {
            LogUtils.d(TAG, "onDeviceDisconnected: " + BleDeviceRegistry.wearableAddress);
            state = ConnectionState.STATE_DISCONNECTED;
            if (connectionListener != null) connectionListener.onDisconnected();
            onDeviceDisconnected();
        }

        @Override
        public void onServiceDiscoveryCompleted() {
            LogUtils.d(TAG, "onServiceDiscoveryCompleted");
            state = ConnectionState.STATE__SERVICE_DISCOVERY_COMPLETED;
            if (connectionListener != null) connectionListener.onServiceDiscovered();
            getInstance().onDeviceServiceDiscovered();
        }


        @Override
        public void onAlarmReceived(byte[] data) {
            // Status frames; parseStatusData reads two bytes from them.
            parseStatusData(data);
        }

        @Override
        public void onDozecareRetrieved(byte[] data) {
            // Command responses, decoded by commandSender into MonitorDataListener calls.
            forwardCommandResponse(data);
        }

        @Override
        public void onBatteryReceived(byte[] data) {
            // Battery payloads go to the raw listener only, not to dataListener.
            dispatchRawData(data);
        }

        @Override
        public void onSoundReceived() {
            notifySoundDataParsed();
        }
    };

    // ===== onDeviceConnected =====
    public static void onDeviceConnected() {
        // Flows without a case here, such as BLE_RESET, ignore the connect entirely.
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                getInstance().onDeviceConnected4Monitor();
                break;
            case FIRMWARE_UPDATE:
                getInstance().onDeviceConnected4Firmware();
                break;
        }
    }

    /**
     * The service-discovery timer runs only while no DFU is in progress and no firmware
     * timeout has fired. The discovery handler cancels it under the same condition.
     */
    private void onDeviceConnected4Firmware() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onDeviceConnected: FirmwareUpdatingFlag->" + DozecareStateHelper.isDfuInProgress());
        if (!DozecareStateHelper.isDfuInProgress() && !DozecareStateHelper.isUpdateTimedOut()) {
            TimerManager.getServiceDiscoveryTimer().start();
        }
    }

    private void onDeviceConnected4Monitor() {
        LogUtils.i("startup_monitor", "onDeviceConnected4Monitor");
        // bleReady is cleared on every monitor connect; removeConnection and the delayed retry in
        // onDeviceDisconnected4Monitor raise it again.
        DozecareStateHelper.setBleReady(false);
        // The device was found in time, whichever page started the search.
        TimerManager.getDeviceSearchTimer().cancel();
        // When bleBusy is set, this connect clears it, sets monitoring to MONITOR_ON and shows the
        // baby-phone or the general monitoring notification according to the monitor mode.
        if (DozecareStateHelper.isBleBusy()) {
            DozecareStateHelper.setBleBusy(false);
            DozecareStateHelper.updateMonitorStatus(DozecareStateHelper.MonitorStatus.MONITOR_ON);
            if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY) {
                DozecareStateHelper.showBabyPhoneNotification();
            } else {
                DozecareStateHelper.showMonitorOnNotification();
            }
        }
        DozecareStateHelper.setBleConnectionState(DozecareStateHelper.ConnectionState.CONNECTED);
        DozecareStateHelper.setWizardFinished(false);
        if (TimerManager.getConnectTimer() != null) TimerManager.getConnectTimer().cancel();
        // With monitoring off and no connect requested the handler stops here: the link stays up,
        // but the service-discovery timer is not started and the monitor state switch is not
        // refreshed.
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF && !DozecareStateHelper.isConnecting()) return;
        if (TimerManager.getServiceDiscoveryTimer() != null) {
            LogUtils.i("startup_monitor", "onDeviceConnected4Monitor:start ServiceDiscoveryCountDownTimer");
            TimerManager.getServiceDiscoveryTimer().start();
        }
        if (DialogHelper.getMonitorStateSwitch() != null) {
            DialogHelper.getMonitorStateSwitch().onMonitorState("BleComm:onDeviceConnected4Monitor");
        }
    }

    // ===== deviceDisconnected =====
    public static void onDeviceDisconnected() {
        // Connect, disconnect, bond, bond-none, discovery and scan events are all dispatched this
        // way; only disconnect and bond-none have a BLE_RESET case.
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                getInstance().onDeviceDisconnected4Monitor();
                break;
            case BLE_RESET:
                getInstance().onDeviceDisconnected4BleReset();
                break;
            case FIRMWARE_UPDATE:
                getInstance().onDeviceDisconnected4Firmware();
                break;
        }
    }

    private void onDeviceDisconnected4Firmware() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onDeviceDisconnected: FirmwareUpdatingFlag->" + DozecareStateHelper.isDfuInProgress());
        // During a DFU or after an update timeout the disconnect only shows a toast; otherwise the
        // firmware listener hears of it.
        if (!DozecareStateHelper.isDfuInProgress() && !DozecareStateHelper.isUpdateTimedOut()) {
            if (firmwareListener != null) firmwareListener.onFirmwareDisconnected();
        } else {
            ToastUtils.showToast("firmware update prepare...");
        }
    }

    private void onDeviceDisconnected4BleReset() {
        ToastUtils.showToast("onDeviceDisconnected");
        LogUtils.d(TAG, "onDeviceDisconnected:" + (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON ? "MONITOR_ON" : DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF ? "MONITOR_OFF" : "MONITOR_TRIAL") + ":BT_LOST:" + (DozecareStateHelper.AlertCode.BT_LOST_ALERT == DozecareStateHelper.getCurrentAlert() ? "true" : "false"));
        // The connection state and the config flags are reset first, so applyDeviceConfig resends
        // every setting at the next service discovery.
        DozecareStateHelper.setBleConnectionState(DozecareStateHelper.ConnectionState.DISCONNECT);
        resetConfigFlags();
        // BLE_RESET disconnect: the BT-lost alert is raised when monitoring is on and it is not
        // already active. Unlike the monitor flow, btLostDelayed is not checked.
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON && DozecareStateHelper.AlertCode.BT_LOST_ALERT != DozecareStateHelper.getCurrentAlert()) {
            DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.BT_LOST_ALERT);
            DozecareStateHelper.setBtLostDelayed(true);
            TimerManager.getBtLostTimer().start();
        }
        // Given the outer test, the inner one reduces to isBleReady(): with monitoring not on and
        // no connect requested, a ready link is unbonded; in the else case the device is
        // reconnected or rescanned.
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON && !DozecareStateHelper.isConnecting()) {
            if (DozecareStateHelper.isBleReady() && (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF || !DozecareStateHelper.isConnecting())) {
                LogUtils.d(TAG, "onDeviceDisconnected4BleReset:removeBond");
                ToastUtils.showToast("onDeviceDisconnected4BleReset:removeBond");
                // The disconnect countdown is dropped, not just cancelled, so the null checks in
                // other handlers skip it until it is set again.
                if (TimerManager.getDisconnectBleTimer() != null) { TimerManager.getDisconnectBleTimer().cancel(); TimerManager.setDisconnectBleTimer(null); }
                // The remove-bond timer, when present, bounds the unbonding, and bleReady is
                // cleared along with starting it.
                if (TimerManager.getRemoveBondTimer() != null) { DozecareStateHelper.setBleReady(false); TimerManager.getRemoveBondTimer().start(); }
                // pairReceiver ignores bond changes unless this flag is set, so it is set before
                // removeBond causes the BOND_STATE_CHANGED broadcast.
                DozecareUtils.setPairFlag(true);
                removeBond("onDeviceDisconnected4Monitor");
            }
        } else {
            // shouldClearDevice chooses between reconnect and rescan: buildConnection connects or
            // bonds a kept device but scans when the registry is empty.
            if (DozecareStateHelper.shouldClearDevice()) BleDeviceRegistry.connectedDevice = null;
            buildConnection("onDeviceDisconnected4BleReset");
        }
        DozecareStateHelper.setWizardFinished(false);
    }

    private void onDeviceDisconnected4Monitor() {
        // The discovery and disconnect timers belong to the lost link, so both are cancelled
        // before anything else.
        if (TimerManager.getServiceDiscoveryTimer() != null) TimerManager.getServiceDiscoveryTimer().cancel();
        if (TimerManager.getDisconnectBleTimer() != null) TimerManager.getDisconnectBleTimer().cancel();
        ToastUtils.showToast("onDeviceDisconnected");
        LogUtils.i("startup_monitor", "onDeviceDisconnected:" + (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON ? "MONITOR_ON" : DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF ? "MONITOR_OFF" : "MONITOR_TRIAL") + ":BT_LOST:" + (DozecareStateHelper.AlertCode.BT_LOST_ALERT == DozecareStateHelper.getCurrentAlert() ? "true" : "false"));
        DozecareStateHelper.setBleConnectionState(DozecareStateHelper.ConnectionState.DISCONNECT);
        resetConfigFlags();
        // BT-lost is raised once per loss: only while monitoring is on, no BT-lost alert is active
        // yet and btLostDelayed is clear. The btLostDelayed set here blocks a second raise.
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON && DozecareStateHelper.AlertCode.BT_LOST_ALERT != DozecareStateHelper.getCurrentAlert() && !DozecareStateHelper.isBtLostDelayed()) {
            DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.BT_LOST_ALERT);
            DozecareStateHelper.setBtLostDelayed(true);
            TimerManager.getBtLostTimer().start();
        }
        // Three outcomes: with monitoring not on and neither a connect nor a busy request, nothing
        // is restarted; a ready link that may auto-connect is unbonded; every other case retries
        // buildConnection after 500 ms.
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON && !DozecareStateHelper.isConnecting() && !DozecareStateHelper.isBleBusy()) {
            if (DozecareStateHelper.isBleReady() && DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_OFF) {
                DozecareStateHelper.isConnecting();
            }
        } else if (DozecareStateHelper.isBleReady() && DozecareUtils.canAutoConnect()) {
            LogUtils.i("startup_monitor", "start RemoveBondCountDownTimer");
            // Unbonding is bounded by the remove-bond timer; the pair flag lets pairReceiver
            // handle the BOND_NONE broadcast, whose MONITOR handler clears the device and scans
            // again.
            TimerManager.getRemoveBondTimer().start();
            DozecareStateHelper.setBleReady(false);
            DozecareUtils.setPairFlag(true);
            removeBond("onDeviceDisconnected4Monitor:getRemoveConnection:onDeviceDisconnected");
        } else {
            // The retry runs 500 ms later from the scheduler; after it bleReady mirrors
            // canAutoConnect, so the next disconnect takes the unbond branch only when
            // auto-connect is allowed.
            TaskScheduler.postDelayed(new Runnable() {
                public void run() {
                    buildConnection("onDeviceDisconnected4Monitor");
                    if (DozecareUtils.canAutoConnect()) {
                        DozecareStateHelper.setBleReady(true);
                    } else DozecareStateHelper.setBleReady(false);
                }
            }, 500L);
        }
        // Whatever the branch, the UI hears the sensor is off, the periodic connection check and
        // battery polling stop, and the cached wearable and receiver info is cleared.
        if (dataListener != null) dataListener.onSensorStateChanged(false);
        DozecareStateHelper.setWizardFinished(false);
        TaskScheduler.stopConnectionCheck();
        TaskScheduler.stopBatteryPolling();
        LogUtils.i("DATA_DOZECARE_READ_BATTERY", "onDeviceDisconnected4Monitor: false");
        DozecareStateHelper.setBatteryReceived(false);
        DozecareUtils.getDozecareInfo().setWearableInfo(null);
        DozecareUtils.getDozecareInfo().setReceiverInfo(null);
    }

    // ===== onDeviceServiceDiscovered =====
    private void onDeviceServiceDiscovered() {
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                getInstance().onDeviceServiceDiscoveryCompleted4Monitor();
                break;
            case FIRMWARE_UPDATE:
                getInstance().onDeviceServiceDiscovered4Firmware();
                break;
        }
    }

    private void onDeviceServiceDiscovered4Firmware() {
        ToastUtils.showToast("onServiceDiscovered");
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onServiceDiscovered: FirmwareUpdatingFlag->" + DozecareStateHelper.isDfuInProgress());
        // Discovery completes the connect begun in onDeviceConnected4Firmware: under the same
        // guard it cancels that timer and tells the firmware listener the services are ready.
        if (!DozecareStateHelper.isDfuInProgress() && !DozecareStateHelper.isUpdateTimedOut()) {
            TimerManager.getServiceDiscoveryTimer().cancel();
            if (firmwareListener != null) firmwareListener.onFirmwareServiceReady();
        }
    }

    private void onDeviceServiceDiscoveryCompleted4Monitor() {
        ToastUtils.showToast("onServiceDiscovered");
        // The discovery timer started in onDeviceConnected4Monitor is cancelled because discovery
        // arrived.
        if (TimerManager.getServiceDiscoveryTimer() != null) TimerManager.getServiceDiscoveryTimer().cancel();
        DozecareStateHelper.AlertCode currentAlert = DozecareStateHelper.getCurrentAlert();
        DozecareStateHelper.MonitorStatus monitorStatus = DozecareStateHelper.getMonitorStatus();
        LogUtils.i("startup_monitor", "onServiceDiscoveryCompleted4Monitor " + monitorStatus.name() + ": " + currentAlert.name());
        // A discovery while the BT-lost alert is active means the link came back: the reconnect
        // dialog shows until the close-dialog timer ends it, currentAlert is replaced by
        // pendingAlert and the alarm is cancelled unless one is still active.
        if (currentAlert == DozecareStateHelper.AlertCode.BT_LOST_ALERT) {
            DialogHelper.showDeviceReconnected();
            TimerManager.getCloseDialogTimer().start();
            DozecareStateHelper.setCurrentAlert(DozecareStateHelper.getPendingAlert());
            SoundUtils.getInstance().playBtConnection();
            if (!DozecareStateHelper.isAlarmActive()) cancelDozecareAlarm("MainActivity:onServiceDiscovered");
            TimerManager.resetAlarmTimer();
            TimerManager.startMuteTimer();
            if (DialogHelper.getMonitorStateSwitch() != null) DialogHelper.getMonitorStateSwitch().onMonitorState("MainActivity:onServiceDiscovered");
        }
        // Every completed discovery ends the BT-lost countdown and the alarm timer, and clearing
        // btLostDelayed lets a later loss raise BT-lost again.
        DozecareStateHelper.setBtLostDelayed(false);
        TimerManager.getBtLostTimer().cancel();
        TimerManager.getAlarmTimer().cancel();
        // Notifications and the armed status are pushed to the device only when monitoring is on.
        if (monitorStatus == DozecareStateHelper.MonitorStatus.MONITOR_ON) {
            enableMicrophoneIfConnected();
            // Notifications are switched on before the armed status is sent, and battery polling
            // only starts 1000 ms later.
            setConfigRetrieveNotification(true);
            setAlarmNotification(true);
            setBatteryNotification(true);
            TaskScheduler.postDelayed(new Runnable() {
                public void run() {
                    ToastUtils.showToast("readBatteryCapacityValue");
                    LogUtils.i("DATA_DOZECARE_READ_BATTERY", "onServiceDiscoveryCompleted4Monitor:readBatteryCapacityValue");
                    TaskScheduler.startBatteryPolling();
                }
            }, 1000L);
            // The MONITOR_ON code is cast to a byte, keeping only its low eight bits; the flag set
            // next is cleared by the posted task 5000 ms later.
            sendArmedStatus((byte) DozecareStateHelper.MonitorStatus.MONITOR_ON.getCode());
            DozecareStateHelper.setArmingInProgress(true);
            TaskScheduler.postDelayed(new Runnable() {
                public void run() { DozecareStateHelper.setArmingInProgress(false); }
            }, 5000L);
        }
        // On every discovery, monitoring or not, the settings, the periodic connection check and a
        // pair-code request follow 1000 ms later.
        TaskScheduler.postDelayed(new Runnable() {
            public void run() {
                applyDeviceConfig();
                TaskScheduler.startConnectionCheck();
                requestPairCode();
            }
        }, 1000L);
        // The listener gets whatever wearable and receiver info is cached now;
        // onDeviceDisconnected4Monitor clears both, so after a loss they are null unless something
        // has set them since.
        if (dataListener != null) {
            dataListener.onWearableInfo(DozecareUtils.getDozecareInfo().getWearableInfo());
            dataListener.onReceiverInfo(DozecareUtils.getDozecareInfo().getReceiverInfo());
            dataListener.onSensorStateChanged(true);
        }
    }

    private void enableMicrophoneIfConnected() {
        // The microphone notification is switched on only when the manager reports the registered
        // device connected.
        if (isDeviceConnected()) setMicrophoneNotification(true);
    }

    public static void resetConfigFlags() {
        // Clearing these three flags makes applyDeviceConfig send all three settings again; both
        // the MONITOR and the BLE_RESET disconnect handlers call this.
        DozecarePreferences.getInstance().setHadSetBabyphoneOnlyMode(false);
        DozecarePreferences.getInstance().setHadSetBabyphoneThreshold(false);
        DozecarePreferences.getInstance().setHadSetBabyPositionMonitor(false);
    }

    private void applyDeviceConfig() {
        LogUtils.d("config_parameter", "had set baby phone only mode?" + DozecarePreferences.getInstance().hasSetBabyphoneOnlyMode());
        if (!DozecarePreferences.getInstance().hasSetBabyphoneOnlyMode()) {
            // Baby-phone-only is sent as 1 or 0 and the local monitor mode is set to match, which
            // decides whether parseStatusData masks the apnea and position bits.
            byte babyphoneOnly = (byte) (DozecarePreferences.getInstance().isBabyphoneOnlyMode() ? 1 : 0);
            sendBabyphoneOnly(babyphoneOnly);
            if (babyphoneOnly == 1) DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY);
            else DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_ALL);
        }
        if (!DozecarePreferences.getInstance().hasSetBabyPositionMonitor()) {
            sendPositionMonitor((byte) (DozecarePreferences.getInstance().isBabyPositionMonitor() ? 1 : 0));
        }
        if (!DozecarePreferences.getInstance().hasSetBabyphoneThreshold()) {
            // The threshold is sent as -95 minus the stored value, e.g. 10 sends -105; results
            // outside -128 to 127 wrap in the byte cast, e.g. 40 gives -135, sent as 121.
            sendNoiseThreshold((byte) (-95 - DozecarePreferences.getInstance().getBabyphoneThreshold()));
        }
    }

    private void notifySoundDataParsed() {
        // Sound data changes no alert state; it only refreshes the monitor state switch.
        if (DialogHelper.getMonitorStateSwitch() != null) {
            DialogHelper.getMonitorStateSwitch().onMonitorState("parseSoundData");
        }
    }

    private void dispatchRawData(byte[] data) {
        if (rawDataListener != null) rawDataListener.onRawData(data);
    }

    private void parseStatusData(byte[] data) {
        // Frames shorter than two bytes are ignored; longer frames update only the sensor flag,
        // because parseMonitorState needs exactly two bytes.
        if (data.length < 2) return;
        if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY) {
            // In baby-phone-only mode the apnea and position bits are cleared in data[0] before
            // parsing, so they no longer match there; this changes the caller's array.
            data[0] &= ~(byte) DozecareStateHelper.AlertCode.APNEA_ALERT.getFlags();
            data[0] &= ~(byte) DozecareStateHelper.AlertCode.BABY_POSITION_ALERT.getFlags();
        }
        // The lowest bit of data[1] is the sensor flag, e.g. data[1] = 0x09 gives sensor on here
        // and ARM in parseMonitorState.
        DozecareStateHelper.setSensorOn((data[1] & 1) == 1);
        parseMonitorState(data);
    }

    private void forwardCommandResponse(byte[] data) {
        if (dataListener != null) commandSender.parseResponse(data, dataListener);
    }

    private void parseMonitorState(byte[] data) {
        if (data.length != 2) return;
        // Frames are dropped while arming is in progress. After service discovery with MONITOR_ON
        // this flag stays set for 5000 ms.
        if (DozecareStateHelper.isArmingInProgress()) return;
        // The previous alert is kept as pendingAlert and the current one restarts from
        // SLEEP_NORMAL, so an alert holds only while each frame keeps reporting it.
        DozecareStateHelper.setPendingAlert(DozecareStateHelper.getCurrentAlert());
        DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.SLEEP_NORMAL);
        DozecareStateHelper.setPendingArmState(DozecareStateHelper.getArmState());
        // The 0x08 bit of data[1] gives the arm state; the previous arm state is kept as
        // pendingArmState.
        DozecareStateHelper.setArmState((data[1] & 8) != 0 ? DozecareStateHelper.ArmState.ARM : DozecareStateHelper.ArmState.UNARM);
        if (DozecareStateHelper.getArmState() == DozecareStateHelper.ArmState.UNARM) DozecareStateHelper.isArmingInProgress();
        DozecareStateHelper.setAlarmStateChanged(false);
        // Codes are visited in getAlertPriorities order and each match overwrites currentAlert, so
        // the last matching code in that list wins; alarmStateChanged ends true if any code
        // matched in data[1].
        for (DozecareStateHelper.AlertCode alertCode : DozecareStateHelper.getAlertPriorities()) {
            // The position alert is skipped entirely when position monitoring is off in the
            // preferences.
            if (alertCode == DozecareStateHelper.AlertCode.BABY_POSITION_ALERT && !DozecarePreferences.getInstance().isBabyPositionMonitor()) continue;
            LogUtils.v("MonitorStatePriority:", alertCode.toString());
            // Flags up to 8 are tested against data[0]; flags from 9 to 64 pick a battery code
            // through the state checks in the switch; flags of 256 or more are tested against
            // data[1] after dividing by 256, e.g. 512 tests data[1] & 2; flags from 65 to 255
            // match no branch.
            if (alertCode.getFlags() <= 8 && (data[0] & alertCode.getFlags()) != 0) {
                // While the apnea guide is shown and the previous alert was apnea, codes with a lower
                // priority value than apnea are skipped, so they do not replace it.
                if (alertCode.getPriority() < DozecareStateHelper.AlertCode.APNEA_ALERT.getPriority() && DozecareStateHelper.isApneaGuideShown() && DozecareStateHelper.getPendingAlert() == DozecareStateHelper.AlertCode.APNEA_ALERT) continue;
                DozecareStateHelper.setCurrentAlert(alertCode);
            } else if (alertCode.getFlags() > 8 && alertCode.getFlags() <= 64) {
                switch (alertCode) {
                    case BATTERY_LOW_ALERT:
                        if (DozecareStateHelper.isSensorOn()) DozecareStateHelper.setCurrentAlert(alertCode); break;
                    case BATTERY_VERY_LOW_ALERT:
                        if (DozecareStateHelper.isBabyAwake()) DozecareStateHelper.setCurrentAlert(alertCode); break;
                    case BATTERY_EMPTY_ALERT:
                        if (DozecareStateHelper.isFirmwareUpdating()) DozecareStateHelper.setCurrentAlert(alertCode); break;
                }
            } else if (alertCode.getFlags() >= 256 && (data[1] & alertCode.getFlags() / 256) != 0) {
                DozecareStateHelper.setCurrentAlert(alertCode);
                DozecareStateHelper.setAlarmStateChanged(true);
            }
        }
        LogUtils.d("MonitorState:", DozecareStateHelper.getCurrentAlert().name());
        triggerAlarmIfExist();
    }

    /**
     * 根据当前状态触发报警
     */
    public static void triggerAlarmIfExist() {
        // Three cases: monitoring not on clears every alert; an unchanged priority keeps the
        // running alarm; any other change cancels the old alarm and raises the current one.
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON) {
            cancelDozecareAlarm("BleComm:triggerAlarmIfexist:UN_MONITOR_ON");
            DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.SLEEP_NORMAL);
            DozecareStateHelper.setPendingAlert(DozecareStateHelper.AlertCode.SLEEP_NORMAL);
            if (DialogHelper.getMonitorStateSwitch() != null) DialogHelper.getMonitorStateSwitch().onMonitorState("triggerAlarmIfexist:!MONITOR_ON");
        } else if (DozecareStateHelper.getAlertPriorities().contains(DozecareStateHelper.getPendingAlert()) && DozecareStateHelper.getCurrentAlert().getPriority() == DozecareStateHelper.getPendingAlert().getPriority()) {
            // With the priority unchanged, the alarm is quieted only while the apnea guide is
            // shown and the alarm dialog is open: the dialog closes, the sound stops unless the
            // alert is technical, and the mute timer starts.
            if (DozecareStateHelper.isApneaGuideShown() && DialogHelper.isAlarmDialogShow()) {
                DialogHelper.CloseAlarmDialog("triggerAlarmIfexist:mute: prepriority equals current priority");
                if (DozecareStateHelper.getCurrentAlert() != DozecareStateHelper.AlertCode.TECHNICAL_ALERT) SoundUtils.getInstance().stop();
                TimerManager.startMuteTimer();
            }
        } else {
            // Also reached when pendingAlert is missing from the priorities; a code with no case
            // in triggerAlert, such as SLEEP_NORMAL, ends with the alarm cancelled and nothing
            // raised.
            cancelDozecareAlarm("BleComm:triggerAlarmIfexist:MONITOR_ON:ANOTHER_MONITOR");
            triggerAlert(DozecareStateHelper.getCurrentAlert());
            DialogHelper.MonitorStateListener monitorStateSwitch = DialogHelper.getMonitorStateSwitch();
            if (monitorStateSwitch != null) monitorStateSwitch.onMonitorState("ExecuteAlarm");
        }
    }

    /**
     * 根据AlertCode触发对应类型的报警
     */
    public static void triggerAlert(DozecareStateHelper.AlertCode alertCode) {
        // While the apnea guide is shown, apnea, position and backplate alerts only start the mute
        // timer, and the technical alert still plays its sound. Battery alerts are skipped
        // completely.
        switch (alertCode) {
            case TECHNICAL_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown()) {
                    DialogHelper.showTechnicalErrorAlert();
                    SoundUtils.getInstance().playTechnicalAlert();
                } else { SoundUtils.getInstance().playTechnicalAlert(); TimerManager.startMuteTimer(); }
                break;
            case APNEA_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown()) {
                    DialogHelper.showApneaAlert();
                    SoundUtils.getInstance().playApneaAlert();
                } else { TimerManager.startMuteTimer(); }
                break;
            case BABY_POSITION_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown()) {
                    DialogHelper.showSleepPositioinAlert();
                    SoundUtils.getInstance().playSleepPositionAlert();
                } else { TimerManager.startMuteTimer(); }
                break;
            case BACKPLATE_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown()) {
                    DialogHelper.showBackplateAlert();
                    SoundUtils.getInstance().playBackplateAlert();
                } else { TimerManager.startMuteTimer(); }
                break;
            case BATTERY_LOW_ALERT:
                // Each battery alert is shown only once: the warned flag set here blocks repeats
                // until it is cleared again.
                if (!DozecareStateHelper.isApneaGuideShown() && !DozecareStateHelper.isBatteryLowWarned()) {
                    DozecareStateHelper.setBatteryLowWarned(true);
                    DialogHelper.showBatteryLowAlert();
                    SoundUtils.getInstance().playBatteryLowAlert();
                }
                break;
            case BATTERY_VERY_LOW_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown() && !DozecareStateHelper.isBatteryVeryLowWarned()) {
                    DozecareStateHelper.setBatteryVeryLowWarned(true);
                    DialogHelper.showBatteryVeryLowAlert();
                    SoundUtils.getInstance().playBatteryEmptyAlert();
                }
                break;
            case BATTERY_EMPTY_ALERT:
                if (!DozecareStateHelper.isApneaGuideShown() && !DozecareStateHelper.isBatteryEmptyWarned()) {
                    DozecareStateHelper.setBatteryEmptyWarned(true);
                    DialogHelper.showBatteryEmptyAlert();
                    SoundUtils.getInstance().playBatteryEmptyAlert();
                }
                break;
        }
    }

    /**
     * 取消当前报警
     */
    public static void cancelDozecareAlarm(String caller) {
        LogUtils.d("cancelDozecareAlarm", "caller: " + caller);
        // Clearing btLostDelayed at the end means the monitor disconnect handler may raise BT-lost
        // again after a cancel.
        SoundUtils.getInstance().stop();
        DialogHelper.CloseAlarmDialog("BleComm:cancelDozecareAlarm");
        TimerManager.resetAlarmTimer();
        if (TimerManager.getAlarmTimer() != null) TimerManager.getAlarmTimer().cancel();
        if (TimerManager.getBtLostTimer() != null) TimerManager.getBtLostTimer().cancel();
        DozecareStateHelper.setBtLostDelayed(false);
    }

    /**
     * 移除蓝牙绑定
     */
    public static void removeBond(String caller) {
        LogUtils.i("startup_monitor", "caller: " + caller);
        // bleReady is left alone in the FIRMWARE_UPDATE flow, where onDeviceBondNone4Firmware
        // reads it.
        if (DozecareStateHelper.getBleFlow() != DozecareStateHelper.BleStep.FIRMWARE_UPDATE) DozecareStateHelper.setBleReady(false);
        try {
            if (BleDeviceRegistry.connectedDevice != null) {
                ToastUtils.showToast("execute removeBond");
                LogUtils.i("startup_monitor", "removeBond ");
                // Errors from the unbond call are swallowed; the outcome arrives only as a
                // BOND_STATE_CHANGED broadcast, which pairReceiver handles when the pair flag is
                // set.
                DozecareUtils.removeBond(BleDeviceRegistry.connectedDevice.getClass(), BleDeviceRegistry.connectedDevice);
            }
        } catch (Exception e) {}
    }

    // ===== onDeviceBonded =====
    private void onDeviceBonded() {
        ToastUtils.showToast(DozecareApplication.getGlobalContext(), "Device Paired", 0);
        // BLE_RESET has no bonded case, so a bond completed in that flow does not connect.
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                getInstance().onDeviceBonded4Monitor();
                break;
            case FIRMWARE_UPDATE:
                getInstance().onDeviceBonded4Firmware();
                break;
        }
    }

    private void onDeviceBonded4Firmware() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onBonded: FirmwareUpdatingFlag->" + DozecareStateHelper.isDfuInProgress());
        // A completed bond in the firmware flow connects again unless a DFU runs or the update has
        // timed out.
        if (!DozecareStateHelper.isDfuInProgress() && !DozecareStateHelper.isUpdateTimedOut()) {
            connectDevice(BleDeviceRegistry.connectedDevice);
        }
    }

    private void onDeviceBonded4Monitor() {
        // A new bond connects only when a connect is requested, monitoring is on or bleBusy is
        // set; otherwise the device stays bonded and unconnected.
        if (DozecareStateHelper.isConnecting() || DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON || DozecareStateHelper.isBleBusy()) {
            ToastUtils.showToast("onBonded");
            LogUtils.i("startup_monitor", "onBonded4Monitor:connectDevice");
            connectDevice(BleDeviceRegistry.connectedDevice);
        }
    }

    // ===== onDeviceBondNone =====
    private void onDeviceBondNone() {
        ToastUtils.showToast("onBondNone");
        LogUtils.i("startup_monitor", "onBondNone");
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                getInstance().onDeviceBondNone4Monitor();
                break;
            case BLE_RESET:
                getInstance().onDeviceBondNone4BleReset();
                break;
            case FIRMWARE_UPDATE:
                getInstance().onDeviceBondNone4Firmware();
                break;
        }
    }

    private void onDeviceBondNone4BleReset() {
        // The BLE_RESET flow ends at BOND_NONE: its remove-bond and scan timers are cancelled and
        // set to null, so later null checks skip them.
        if (TimerManager.getRemoveBondTimer() != null) { TimerManager.getRemoveBondTimer().cancel(); TimerManager.setRemoveBondTimer(null); }
        if (TimerManager.getBleScanTimer() != null) { TimerManager.getBleScanTimer().cancel(); TimerManager.setBleScanTimer(null); }
    }

    private void onDeviceBondNone4Firmware() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onBondNone: FirmwareUpdatingFlag->" + DozecareStateHelper.isDfuInProgress());
        if (!DozecareStateHelper.isDfuInProgress() && !DozecareStateHelper.isUpdateTimedOut()) {
            // The first BOND_NONE while bleReady is set clears bleReady and is swallowed unless
            // one of the five update flags is set; a later one, or one with any flag set, reaches
            // the firmware listener.
            TimerManager.getRemoveBondTimer().cancel();
            if (DozecareStateHelper.isBleReady()) {
                DozecareStateHelper.setBleReady(false);
                if (!DozecareStateHelper.isAlarmStateChanged() && !DozecareStateHelper.isSwitchToReceiver() && !DozecareStateHelper.isUpdateFinished() && !DozecareStateHelper.isUpdateAborted() && !DozecareStateHelper.isTriesExhausted()) return;
            }
            if (firmwareListener != null) firmwareListener.onFirmwareBondRemoved();
        }
    }

    private void onDeviceBondNone4Monitor() {
        // The remove-bond countdown ends here; if a connect is wanted, the registered device is
        // forgotten and a fresh scan under the scan timer finds it again.
        if (TimerManager.getRemoveBondTimer() != null) TimerManager.getRemoveBondTimer().cancel();
        if (DozecareStateHelper.isConnecting() || DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON || DozecareStateHelper.isBleBusy()) {
            ToastUtils.showToast("onBondNone:startScan");
            LogUtils.i("startup_monitor", "onBondNone4Monitor: startScan");
            LogUtils.i("startup_monitor", "onBondNone4Monitor: start BleScanCountDownTimer");
            BleDeviceRegistry.connectedDevice = null;
            startScan();
            if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().start();
        }
    }

    /**
     * Creates the singleton lazily with double-checked locking; the static methods reach all
     * instance state through this.
     */
    private static BleComm getInstance() {
        if (instance == null) {
            synchronized (BleComm.class) {
                if (instance == null) {
                    instance = new BleComm();
                }
            }
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        // Does nothing for a null context or one without an application context; otherwise initBle
        // runs and its boolean result is dropped.
        if (context == null) return;
        if (context.getApplicationContext() == null) return;
        instance = getInstance();
        initBle(context);
    }

    /**
     * 断开连接并清理资源
     */
    public static synchronized void destroy(Context context) {
        if (context == null) return;
        ToastUtils.showToast("BleComm:destroy");
        if (context.getApplicationContext() == null) return;
        // Unbinds with the context stored by initBle, stops BleService, removes bleListener and
        // then ends the whole process with System.exit(0), so no code runs after this call.
        if (bleManager != null) bleManager.unbindService(getInstance().context);
        bleManager.stopService(DozecareApplication.getGlobalContext(), BleService.class);
        BleListenerHelper.unregister(context, getInstance().bleListener);
        System.exit(0);
    }

    /**
     * 初始化蓝牙服务和BroadcastReceiver
     */
    public static boolean initBle(Context context) {
        // Binding, bleListener and pairReceiver are registered before the adapter checks, so they
        // stay in place even when this returns false.
        getInstance().context = context;
        bleManager = BleServiceManager.getInstance();
        serviceCallback = new BleServiceManager.ServiceBoundListener() {
            public void onServiceBound() {}
        };
        bleManager.bindService(context, BleService.class, serviceCallback);
        commandSender = new CommandProtocol(context);
        BleListenerHelper.register(context, getInstance().bleListener);
        IntentFilter filter = new IntentFilter();
        // From here on pairReceiver gets every pairing request and bond state change.
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        context.registerReceiver(getInstance().pairReceiver, filter);
        if (getInstance().bluetoothManager == null) {
            getInstance().bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            if (getInstance().bluetoothManager == null) { LogUtils.d(TAG, "Unable to initialize BluetoothManager."); return false; }
        }
        getInstance().bluetoothAdapter = getInstance().bluetoothManager.getAdapter();
        if (getInstance().bluetoothAdapter == null) { LogUtils.d(TAG, "Unable to obtain a BluetoothAdapter."); return false; }
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            ToastUtils.showToast(context, "No Bluetooth Low Energy module found", 1); return false;
        }
        if (!getInstance().bluetoothAdapter.isEnabled()) {
            ToastUtils.showToast(context, "Bluetooth module was disabled, please enable it and try again", 1); return false;
        }
        // A location_mode of 0 means location is off; a missing setting keeps the default 0 and is
        // treated as off too.
        int locationMode = 0;
        try { locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode"); } catch (Settings.SettingNotFoundException e) {}
        if (locationMode == 0) { ToastUtils.showToast(context, "GPS module was disabled, please enable it and try again", 1); return false; }
        return true;
    }

    /**
     * 检查蓝牙是否正常
     */
    public static boolean isBluetoothEnabled() {
        if (getInstance().bluetoothAdapter != null) return getInstance().bluetoothAdapter.isEnabled();
        return false;
    }

    /**
     * 关闭蓝牙
     */
    public static void disableBluetooth() {
        if (getInstance().bluetoothAdapter != null) getInstance().bluetoothAdapter.disable();
    }

    /**
     * 启动蓝牙扫描
     */
    public static void startScan() {
        // A call while already scanning, or with Bluetooth off or no adapter, does nothing.
        if (getInstance().scanning || !isBluetoothEnabled()) return;
        List filters = null;
        // Null filters report every device; with a 750 ms report delay, results arrive as lists in
        // onBatchScanResults, where all matching is done.
        ScanSettings settings = (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(750L).setUseHardwareBatchingIfSupported(false).setUseHardwareFilteringIfSupported(false).build();
        BluetoothLeScannerCompat.getScanner().startScan(filters, settings, getInstance().scanCallback);
        // scanning is set only after startScan returns, so if that call throws the flag stays
        // false.
        getInstance().scanning = true;
    }

    /**
     * 返回当前扫描状态
     */
    public boolean isScanning() { return scanning; }

    /**
     * 停止蓝牙扫描
     */
    public static void stopScan() {
        if (!getInstance().isScanning()) return;
        // The flag is cleared before the scanner stops, so a startScan right after is not blocked.
        getInstance().scanning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(getInstance().scanCallback);
    }

    private void onDeviceScanned() {
        ToastUtils.showToast("onDeviceScanned");
        switch (DozecareStateHelper.getBleFlow()) {
            case MONITOR:
                onDeviceScanned4Monitor(); break;
            case FIRMWARE_UPDATE:
                onDeviceScanned4Firmware(); break;
        }
    }

    private void onDeviceScanned4Firmware() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onDeviceScanned");
        // Any scan match in the firmware flow ends scanning and notifies the firmware listener,
        // with no DFU or timeout guard.
        DozecareStateHelper.setScanPending(false);
        stopScan();
        if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().cancel();
        if (firmwareListener != null) firmwareListener.onFirmwareDeviceFound();
    }

    private void onDeviceScanned4Monitor() {
        LogUtils.i("startup_monitor", "onDeviceScanned4Monitor");
        stopScan();
        if (TimerManager.getBleScanTimer() != null) TimerManager.getBleScanTimer().cancel();
        // If a connect is wanted the match goes to buildConnection, which now has a device to
        // connect or bond; otherwise the device is only bonded if needed, and
        // onDeviceBonded4Monitor's same three tests keep it unconnected.
        if (DozecareStateHelper.isConnecting() || DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON || DozecareStateHelper.isBleBusy()) {
            LogUtils.i("startup_monitor", "onDeviceScanned4Monitor:buildConnection");
            buildConnection("onDeviceScanned4Monitor");
        } else {
            LogUtils.i("startup_monitor", "onDeviceScanned4Monitor:checkDeviceBondedStatus");
            checkBondStatus(BleDeviceRegistry.connectedDevice, DozecarePreferences.getInstance().getPairCode());
        }
    }

    /**
     * 检查设备绑定状态
     */
    public static void checkBondStatus(BluetoothDevice device, String pin) {
        // The pin is stored first so pairReceiver can use it for the pairing request that
        // createBond triggers.
        getInstance().pin = pin;
        int bondState = device.getBondState();
        // BOND_BONDING falls to default and does nothing; the broadcast for the finished bond
        // drives the rest.
        switch (bondState) {
            case BluetoothDevice.BOND_NONE:
                LogUtils.i("startup_monitor", "checkDeviceBondedStatus:createBond");
                DozecareStateHelper.setPairedBefore(false);
                BleDeviceRegistry.defaultPin = pin;
                try { DozecareUtils.createBond(device.getClass(), device); } catch (Exception e) { LogUtils.d(TAG, "setPIN Exception!"); }
                break;
            case BluetoothDevice.BOND_BONDED:
                LogUtils.i("startup_monitor", "checkDeviceBondedStatus:BOND_BONDED");
                // An already bonded device is handled as if its bond had just finished: the
                // pairing listener and onDeviceBonded run directly, with no broadcast.
                DozecareStateHelper.setPairedBefore(true);
                if (getInstance().pairingListener != null) getInstance().pairingListener.onBonded();
                getInstance().onDeviceBonded();
                break;
            default:
                break;
        }
    }

    /**
     * 触发连接
     */
    public static void connectDevice(BluetoothDevice device) {
        // Connecting means starting BleService for the device through the manager, using the
        // context stored by initBle.
        bleManager.startService(getInstance().context, device, BleService.class);
    }

    /**
     * 触发断开连接
     */
    public static void disconnectDevice(BluetoothDevice device) { bleManager.disconnect(device); }

    /**
     * 触发绑定
     */
    public static void createBond(BluetoothDevice device) {
        // Bond failures are only logged; success arrives as a broadcast to pairReceiver.
        try { DozecareUtils.createBond(device.getClass(), device); } catch (Exception e) { LogUtils.d(TAG, "createBond Exception!"); }
    }

    /**
     * 发送噪音阈值
     */
    public static void sendNoiseThreshold(byte value) { commandSender.setNoiseThreshold(value); }

    /**
     * 发送睡姿监测设置
     */
    public static void sendPositionMonitor(byte value) { commandSender.setPositionMonitor(value); }

    /**
     * 发送仅婴儿电话模式标志
     */
    public static void sendBabyphoneOnly(byte value) { commandSender.setBabyphoneOnly(value); }

    /**
     * 发送布防状态
     */
    public static void sendArmedStatus(byte value) { commandSender.setArmedStatus(value); }

    /**
     * 发送静音命令
     */
    public static void sendMute() { commandSender.setMute(); }

    /**
     * 请求穿戴设备信息
     */
    public static void requestWearableInfo() { commandSender.requestWearableInfo(); }

    /**
     * 请求接收器信息
     */
    public static void requestReceiverInfo() { commandSender.requestReceiverInfo(); }

    /**
     * 请求配对码
     */
    public static void requestPairCode() { commandSender.requestPairCode(); }

    /**
     * 是否连接到设备
     */
    public static boolean isDeviceConnected() { return bleManager.isConnected(BleDeviceRegistry.connectedDevice); }

    /**
     * 重置全局状态
     */
    public static void resetState() {
        setFirmwareListener(null);
        // Clearing the update check sends scan matching back to wearables, since receivers are
        // accepted only after isUpdateChecked turns true.
        DozecareStateHelper.setUpdateChecked(false);
        TimerManager.setUpdateTimer(null);
        TimerManager.setUpdateTimeoutTimer(null);
        TimerManager.setBleScanTimer(null);
        TimerManager.setDisconnectBleTimer(null);
        TimerManager.setRemoveBondTimer(null);
        BleDeviceRegistry.receiverAddress = "";
    }

    // ===== 已配对设备列表 =====
    public static ArrayList<ScannedDevice> getBondedDeviceList() {
        // Builds one ScannedDevice for each bonded device; no scan is involved, only the adapter's
        // bonded set.
        ArrayList<ScannedDevice> bondedList = new ArrayList<>();
        Iterator<BluetoothDevice> iterator = getInstance().bluetoothAdapter.getBondedDevices().iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            // In flows other than MONITOR and FIRMWARE_UPDATE, a bonded device whose name starts
            // with "wearable" in any case is unbonded, yet it is still added to the list.
            if (DozecareStateHelper.getBleFlow() != DozecareStateHelper.BleStep.MONITOR && DozecareStateHelper.getBleFlow() != DozecareStateHelper.BleStep.FIRMWARE_UPDATE && device.getName().toLowerCase().startsWith("wearable")) {
                try { DozecareUtils.removeBond(device.getClass(), device); } catch (Exception e) { e.printStackTrace(); }
            }
            ScannedDevice scannedDevice = new ScannedDevice();
            scannedDevice.device = device;
            scannedDevice.deviceName = device.getName();
            // Bonded entries get a fixed rssi of -50 because no scan result is available for them.
            scannedDevice.rssi = -50;
            bondedList.add(scannedDevice);
        }
        return bondedList;
    }
    private ScanCallback scanCallback = new ScanCallback() {
        // Holds this batch's results plus bonded devices and is cleared at the end of each batch,
        // so isKnownResult skips repeats only within one batch.
        ArrayList<ScannedDevice> scannedDeviceList = new ArrayList<>();

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // With a report delay set in startScan, results come through onBatchScanResults;
            // single results are only logged.
            LogUtils.d(TAG, "onScanResult");
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                ScannedDevice scanned = new ScannedDevice(result);
                // A result already collected is skipped.
                if (isKnownResult(result)) {
                    continue;
                }
                // needResultName takes the advertised name from the scan record instead of the
                // device's cached name; with no record the name stays null and the entry cannot
                // match by name.
                if (DozecareUtils.needResultName()) {
                    scanned.deviceName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                    scanned.rssi = result.getRssi();
                } else {
                    scanned.deviceName = scanned.device.getName();
                    scanned.rssi = result.getRssi();
                }
                scannedDeviceList.add(scanned);
            }
            // Bonded devices are added on every batch, so a bonded receiver or wearable can be
            // matched even if this batch did not report it.
            scannedDeviceList.addAll(getBondedDeviceList());
            if (scannedDeviceList.size() == 0) {
                return;
            }
            for (ScannedDevice candidate : scannedDeviceList) {
                // A receiver is accepted only after the update check. It matches either by name,
                // "receiver-" plus the current serial (e.g. serial A1 matches "RECEIVER-a1"), or
                // by the address stored in receiverAddress.
                if (candidate.deviceName != null && candidate != null && DozecareStateHelper.isUpdateChecked()
                        && (!DozecarePreferences.getInstance().getCurrentReceiverSn().isEmpty()
                        && candidate.deviceName.equalsIgnoreCase("receiver-" + DozecarePreferences.getInstance().getCurrentReceiverSn())
                        || candidate.device.getAddress().equalsIgnoreCase(BleDeviceRegistry.receiverAddress))) {
                    // 找到接收器
                    DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.RECEIVER);
                    // A receiver named "DfuTarg" is marked DFU_MODE and any other name WORK_MODE;
                    // since that name cannot equal "receiver-" plus a serial, a DfuTarg receiver
                    // is found only through receiverAddress.
                    DozecareStateHelper.setDeviceMode(candidate.deviceName.equalsIgnoreCase("DfuTarg") ? DozecareStateHelper.DeviceMode.DFU_MODE : DozecareStateHelper.DeviceMode.WORK_MODE);
                    ToastUtils.showToast(candidate.device.getAddress());
                    LogUtils.d("MAC: ", candidate.device.getAddress());
                    stopScan();
                    BleComm.this.selectedDevice = candidate;
                    BleDeviceRegistry.connectedDevice = candidate.device;
                    // The address is saved so later scans can also match the receiver by address.
                    BleDeviceRegistry.receiverAddress = BleDeviceRegistry.connectedDevice.getAddress();
                    if (TimerManager.getBleScanTimer() != null) {
                        TimerManager.getBleScanTimer().cancel();
                    }
                    if (BleComm.this.deviceFoundListener != null) {
                        BleComm.this.deviceFoundListener.onDeviceFound();
                    }
                    // break ends the search at the first match, so later entries in the list are
                    // not checked.
                    BleComm.this.onDeviceScanned();
                    break;
                }
                // A wearable is considered only before the update check, and only if its name
                // starts with "wearable" in any case or its address equals the stored
                // wearableAddress; every other entry is skipped.
                if (candidate.device == null || (candidate.deviceName == null || !candidate.deviceName.toLowerCase().startsWith("wearable"))
                        && !candidate.device.getAddress().equalsIgnoreCase(BleDeviceRegistry.wearableAddress)
                        || DozecareStateHelper.isUpdateChecked()) {
                    continue;
                }
                // 找到穿戴设备
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
                DozecareStateHelper.setDeviceMode("DfuTarg".equalsIgnoreCase(candidate.deviceName) ? DozecareStateHelper.DeviceMode.DFU_MODE : DozecareStateHelper.DeviceMode.WORK_MODE);
                // On first launch wearables are only collected, each added once by the contains
                // check, and none is connected; afterwards only the device whose address is stored
                // in preferences is taken.
                if (DozecarePreferences.getInstance().isFirstTimeLaunch()) {
                    if (!BleDeviceRegistry.scannedDevices.contains(candidate)) {
                        BleDeviceRegistry.scannedDevices.add(candidate);
                    }
                    continue;
                }
                if (!DozecarePreferences.getInstance().getDeviceAddress().equals(candidate.device.getAddress())) {
                    continue;
                }
                // Taking a wearable mirrors the receiver path: stop scanning, keep the device and
                // its address, cancel the scan timer, notify, then hand over to onDeviceScanned.
                ToastUtils.showToast(candidate.device.getAddress());
                LogUtils.d("MAC: ", candidate.device.getAddress());
                stopScan();
                BleComm.this.selectedDevice = candidate;
                BleDeviceRegistry.connectedDevice = candidate.device;
                BleDeviceRegistry.wearableAddress = BleDeviceRegistry.connectedDevice.getAddress();
                if (TimerManager.getBleScanTimer() != null) {
                    TimerManager.getBleScanTimer().cancel();
                }
                if (BleComm.this.deviceFoundListener != null) {
                    BleComm.this.deviceFoundListener.onDeviceFound();
                }
                BleComm.this.onDeviceScanned();
                break;
            }
            // On first launch the UI is told when the number of collected wearables differs from
            // the stored count; the listener gets the stored count, at least 0, and the new size
            // is stored after it. Without a count listener the count is not updated, so this
            // repeats on each later batch while the sizes differ.
            if (DozecarePreferences.getInstance().isFirstTimeLaunch()
                    && BleDeviceRegistry.scannedDevices.size() != 0
                    && BleDeviceRegistry.scannedDevices.size() != DozecareStateHelper.getScannedDeviceCount()) {
                if (BleComm.this.deviceFoundListener != null) {
                    BleComm.this.deviceFoundListener.onDeviceFound();
                }
                BleComm.this.onDeviceScanned();
                if (BleComm.this.deviceCountListener != null) {
                    BleComm.this.deviceCountListener.onDeviceCountChanged(Math.max(DozecareStateHelper.getScannedDeviceCount(), 0));
                    DozecareStateHelper.setScannedDeviceCount(BleDeviceRegistry.scannedDevices.size());
                }
            }
            // The list is cleared even after a match, so the next batch starts empty.
            scannedDeviceList.clear();
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtils.d(TAG, "onScanFailed");
        }

        // Compares with ScannedDevice.matches against entries already collected in this batch.
        private boolean isKnownResult(ScanResult result) {
            for (ScannedDevice known : scannedDeviceList) {
                if (known.matches(result)) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Starts at BluetoothDevice.BOND_NONE. It keeps the previous bond state across broadcasts.
     */
    private int bondState = BluetoothDevice.BOND_NONE;
    /**
     * Handles pairing requests and bond changes for any device; bondState records the last state
     * seen so the BOND_NONE case can log the transition and show the unpaired toast only when a
     * bonded device lost its bond.
     */
    private BroadcastReceiver pairReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Pair Receiver got " + intent.getAction());
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                LogUtils.d(TAG, "ACTION_PAIRING_REQUEST");

                try {
                    // When auto-connect is allowed the ordered broadcast is aborted so
                    // lower-priority receivers do not get it, and the stored pin is set on the
                    // device; the pair flag is set in either case unless setPin throws.
                    if (DozecareUtils.canAutoConnect()) {
                        abortBroadcast();
                        DozecareUtils.setPin(device.getClass(), device, BleComm.getInstance().pin);
                    }

                    DozecareUtils.setPairFlag(true);
                } catch (Exception e) {
                }
            } else if (intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                // Bond changes are ignored until the pair flag is set by a pairing request, by the
                // callers of removeBond or by an earlier processed bond change.
                if (!DozecareUtils.getPairFlag()) {
                    return;
                }

                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        DozecareStateHelper.setPairedBefore(true);
                        switch (BleComm.this.bondState) {
                            case BluetoothDevice.BOND_NONE:
                                LogUtils.i("startup_monitor", "BOND_NONE: Pair None from BOND_NONE");
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                LogUtils.i("startup_monitor", "BOND_NONE: Pair None from BOND_BONDING");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                LogUtils.i("startup_monitor", "BOND_NONE: Pair None from BOND_BONDED");
                                break;
                        }

                        if (BleComm.this.pairingListener != null) {
                            BleComm.this.pairingListener.onBondNone();
                        }

                        // The pairing listener hears of the lost bond before the flow handler
                        // runs.
                        BleComm.this.onDeviceBondNone();
                        if (BleComm.this.bondState != BluetoothDevice.BOND_BONDING && BleComm.this.bondState == BluetoothDevice.BOND_BONDED) {
                            ToastUtils.showToast(DozecareApplication.getGlobalContext(), "Device Unpaired", 0);
                        }

                        try {
                            // Any pairing prompt still open is cancelled; errors from that call
                            // are ignored.
                            DozecareUtils.cancelPairingUserInput(device.getClass(), device);
                        } catch (Exception e) {
                        }

                        // bondState is updated last, so the checks above still see the previous
                        // state.
                        BleComm.this.bondState = BluetoothDevice.BOND_NONE;
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        LogUtils.i("startup_monitor", "mBluetoothPairReceiver:BOND_BONDING");
                        ToastUtils.showToast("onBonding");
                        if (BleComm.this.pairingListener != null) {
                            BleComm.this.pairingListener.onBonding();
                        }

                        BleComm.this.bondState = BluetoothDevice.BOND_BONDING;
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        LogUtils.i("startup_monitor", "mBluetoothPairReceiver:BOND_BONDED");
                        DozecareStateHelper.setPairedBefore(false);
                        if (BleComm.this.pairingListener != null) {
                            BleComm.this.pairingListener.onBonded();
                        }

                        BleComm.this.onDeviceBonded();

                        try {
                            DozecareUtils.cancelPairingUserInput(device.getClass(), device);
                        } catch (Exception e) {
                        }

                        BleComm.this.bondState = BluetoothDevice.BOND_BONDED;
                        break;
                    default:
                        break;
                }

                // Setting the flag again keeps later bond changes processed.
                DozecareUtils.setPairFlag(true);
            }

        }
    };

    /**
     * 原始数据回调
     */
    public interface RawDataListener { void onRawData(byte[] data); }

    // ===== 监测数据回调 =====
    public interface MonitorDataListener {
        /**
         * onWearableInfo, onReceiverInfo and onSensorStateChanged are also called directly by the
         * discovery and disconnect handlers here; the others arrive through
         * commandSender.parseResponse.
         */
        void onNoiseThreshold(int threshold);
        void onReceiverInfo(DozecareInfo.ReceiverInfo receiverInfo);
        void onWearableInfo(DozecareInfo.WearableInfo wearableInfo);
        void onPairCode(String pairCode);
        void onPositionMonitorChanged(boolean on);
        void onBabyphoneOnlyChanged(boolean on);
        void onBatteryCapacity(byte[] data);
        void onArmedStatusChanged(boolean on);
        void onSensorStateChanged(boolean on);
    }

    // ===== OTA回调 =====
    public interface FirmwareUpdateCallback {
        /**
         * onFirmwareDeviceFound comes from a scan match, onFirmwareServiceReady from service
         * discovery, onFirmwareBondRemoved from BOND_NONE and onFirmwareDisconnected from a
         * disconnect, all in the FIRMWARE_UPDATE flow.
         */
        void onFirmwareDeviceFound();
        void onFirmwareServiceReady();
        void onFirmwareBondRemoved();
        void onFirmwareDisconnected();
    }

    /**
     * 配对回调
     */
    public interface PairingListener {
        /**
         * Called by pairReceiver for each processed bond change, and onBonded also by
         * checkBondStatus for an already bonded device; each call comes before the flow handler.
         */
        void onBonding();
        void onBonded();
        void onBondNone();
    }

    // ===== 连接状态回调 =====
    public interface ConnectionStateListener {
        /**
         * Called from bleListener right after state is updated and before the flow handler runs.
         */
        void onConnected();
        void onDisconnected();
        void onServiceDiscovered();
    }
}
