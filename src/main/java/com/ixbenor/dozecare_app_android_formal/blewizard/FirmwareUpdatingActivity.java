/*
 * Drives the over-the-air firmware update of a wearable and then a receiver, using the DFU
 * library's progress listener and the BleComm firmware callbacks. onCreate counts the pending
 * images and posts startFirmwareUpdate, which builds a connection. onFirmwareDeviceFound or
 * onFirmwareServiceReady then sends an image through startUpgrade. The DFU callbacks remove or
 * drop the connection, and onFirmwareBondRemoved or the remove-bond timeout choose the next step
 * from flags shared in DozecareStateHelper: the done screen, switching to the receiver, a rescan,
 * a retry or the error screen. The device fields in BleDeviceRegistry and the single retry budget
 * in remainingTryTimes are shared by all of these paths, and TimerManager timeouts come back
 * through onTimerFinish.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TaskScheduler;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Listens both to BleComm connection events and to TimerManager timeouts, so every connection step
 * has a callback for success and one for a timeout.
 */
public class FirmwareUpdatingActivity extends BaseBlewizardActivity implements BleComm.FirmwareUpdateCallback, TimerManager.TimerCallback {
    private static final String TAG = "FirmwareUpdating";

    /**
     * Retry budget shared by every failure path: DFU abort, DFU error, disconnect, service
     * discovery timeout, scan timeout and the bond-removed fallback. It starts at 5 and is set
     * back to 5 after each completed image. Checking it against 5 therefore means "no retry used
     * yet", which is when the progress text is reset to 0%.
     */
    private int remainingTryTimes;

    private boolean forwardSkipped = false;

    private boolean pendingFlag = false;
    /**
     * Number of images still to send, 0 to 2. It is counted in onCreate from the two availability
     * flags and lowered in onDfuCompleted. For example, with both flags set it starts at 2, drops
     * to 1 after the wearable, which leads to the receiver, and then to 0, which ends the update.
     */
    private int pendingUpdateCount = 0;

    /**
     * True: Receiver Update
     * False: Wearable Update
     */
    private boolean isReceiverUpdate = false;
    /**
     * Device info read when the screen opens. The receiver serial number in it labels the receiver
     * connection, and the side just flashed has its info cleared.
     */
    private DozecareInfo dozecareInfo;

    /**
     * Receives the DFU library's progress and outcome for whichever device is being flashed. It is
     * registered in onCreate and unregistered in onDestroy, and it reads and changes
     * isReceiverUpdate, remainingTryTimes and pendingUpdateCount.
     */
    private DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtils.i(TAG, "onProgressChanged: " + percent + "%");
            // Only the percentage is shown. Speed and part numbers are ignored, so a multi-part
            // image restarts the count from 0% for each part the library reports.
            mTvFirmwareUpdateProgress.setText(percent + "%");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            LogUtils.i(TAG, "onDfuProcessStarted: " + (isReceiverUpdate ? "Receiver Update" : "Wearable Update"));
            // 重置计时器
            TimerManager.resetTimers();

            if (isReceiverUpdate) {
                showTitlePrompt(R.string.config_firmware_updating_receiver_title_prompt);
            } else {
                showTitlePrompt(R.string.config_firmware_updating_wearable_title_prompt);
            }

            // 第一次尝试时重置进度显示
            if (remainingTryTimes == 5) {
                // Equality with 5 holds only before any retry, so a restarted transfer keeps
                // showing its last percentage instead of jumping back to 0%.
                mTvFirmwareUpdateProgress.setText("0%");
            }
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            LogUtils.i(TAG, "onDfuCompleted" + (isReceiverUpdate ? "Receiver Update" : "Wearable Update"));

            // 更新完成后，设置dfuInProgress flag
            DozecareStateHelper.setDfuInProgress(false);

            // 更新完成后，恢复重新连接次数
            remainingTryTimes = 5;

            if (isReceiverUpdate) {
                // 恢复isReceiverUpdateAvailable
                DozecareStateHelper.setReceiverUpdateAvailable(false);
                // 设置SharedPreferences当前receiver的固件版本号
                DozecarePreferences.getInstance().setCurrentReceiverVersion("4.1.5");
                // the info read before the update is old: the next connection reads it again
                dozecareInfo.setReceiverInfo(null);
            } else {
                // 恢复isWearableUpdateAvailable
                DozecareStateHelper.setWearableUpdateAvailable(false);
                // 设置SharedPreferences当前wearable的固件版本号
                DozecarePreferences.getInstance().setCurrentWearableVersion("4.1.5");
                dozecareInfo.setWearableInfo(null);
            }

            // 对其中一个更新完成后，pendingUpdateCount减1
            pendingUpdateCount--;

            // 如果pendingUpdateCount <= 0，说明所有固件更新结束了，就断开连接
            if (pendingUpdateCount <= 0) {
                // updateFinished is set before the connection is removed. That way the bond-removed
                // handler, onFirmwareBondRemoved or handleRemoveBondFinish, takes its success
                // branch and opens FirmwareUpdatedActivity.
                isReceiverUpdate = false;
                // The saved receiver address is emptied once nothing is left to flash.
                BleDeviceRegistry.receiverAddress = "";
                LogUtils.d(TAG, "Firmware Update has finished");
                DozecareStateHelper.setUpdateFinished(true);
                // 然后去移除连接
                BleComm.removeConnection("onDfuCompleted:finishedUpgrade");
            } else {
                // wearable已经更新了，让Receiver更新
                showTitlePrompt(R.string.config_firmware_updating_receiver_title_prompt);
                // The legend and progress text are switched to the receiver before the connection
                // is dropped, so the screen already shows the next target while the scan runs.
                setReceiverLegend();
                mTvFirmwareUpdateProgress.setText("0%");
                // This branch assumes the wearable was the image just flashed, because
                // startFirmwareUpdate always picks the wearable first. switchToReceiver must be
                // set before removeConnection so that the bond-removed handler scans for the
                // receiver instead of retrying.
                DozecareStateHelper.setSwitchToReceiver(true);
                // 再然后去移除连接
                BleComm.removeConnection("onDfuCompleted:wouldUpgradeReceiver");
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            LogUtils.i(TAG, "onDfuAborted:" + (isReceiverUpdate ? "Receiver Update" : "Wearable Update ") +
                    "remained try times: " + remainingTryTimes);

            // 每次连接失败之后重置计时器
            TimerManager.resetTimers();
            // 设置isDfuInProgress为false
            DozecareStateHelper.setDfuInProgress(false);
            // 用户如果点了取消按钮，就不尝试重新连接了
            if (DozecareStateHelper.isUpdateAborted()) {
                // updateAborted is the "user aborted" flag that onForward sets, so an
                // abort here never uses up a retry.
                return;
            }
            // reconnectForRetry(true) makes onFirmwareDisconnected rebuild the connection with
            // wearableAddress instead of removing the bond. The connect timer is started before
            // the disconnect so that its cancel in onFirmwareDisconnected has something to stop.
            if (remainingTryTimes != 0) {
                // For example, with 5 tries left an abort lowers the count to 4 and reconnects to
                // the same wearable address, instead of scanning again.
                remainingTryTimes--;
                DozecareStateHelper.setUpdateTimedOut(false);
                DozecareStateHelper.setReconnectForRetry(true);
                // 连接过程启动计时器
                if (TimerManager.getConnectTimer() != null) TimerManager.getConnectTimer().start();
                BleComm.disconnectDevice(BleDeviceRegistry.connectedDevice);
            } else {
                // With no tries left, no retry flag is set. The bond-removed handlers then reach
                // their last branch with remainingTryTimes at 0 and open
                // FirmwareUpdateErrorActivity, unless an earlier flag in their chain is still set.
                DozecareStateHelper.setTriesExhausted(true);
                isReceiverUpdate = false;
                BleComm.removeConnection("onDfuAborted");
            }
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            LogUtils.i(TAG, "onError: " + (isReceiverUpdate ? "Receiver Update" : "Wearable Update") +
                    " remained try times: " + remainingTryTimes);
            LogUtils.i(TAG, "error_type: " + errorType);
            LogUtils.i(TAG, "message: " + message);
            // The library's own error message is shown to the user unchanged.
            ToastUtils.showToast(message);
            // The branches only log the error type. Every error type gets the same retry handling
            // below.
            switch (errorType) {
                case DfuBaseService.ERROR_TYPE_OTHER: {
                    LogUtils.i(TAG, "errorType: ERROR_TYPE_OTHER");
                    break;
                }
                case DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE: {
                    LogUtils.i(TAG, "errorType: ERROR_TYPE_COMMUNICATION_STATE");
                    break;
                }
                case DfuBaseService.ERROR_TYPE_COMMUNICATION: {
                    LogUtils.i(TAG, "errorType: ERROR_TYPE_COMMUNICATION");
                    break;
                }
                case DfuBaseService.ERROR_TYPE_DFU_REMOTE: {
                    LogUtils.i(TAG, "errorType: ERROR_TYPE_DFU_REMOTE");
                    break;
                }
            }

            // 每次连接失败之后重置计时器
            TimerManager.resetTimers();
            // 设置isDfuInProgress为false
            DozecareStateHelper.setDfuInProgress(false);
            // An error retries through a full rescan rather than the direct reconnect used by
            // onDfuAborted. reScanRequested makes the bond-removed handler clear the flag and call
            // buildConnection again.
            if (remainingTryTimes != 0) {
                remainingTryTimes--;
                DozecareStateHelper.setUpdateTimedOut(false);
                // 先尝试重新连接
                DozecareStateHelper.setReScanRequested(true);
                BleComm.removeConnection("onError");
            } else {
                DozecareStateHelper.setTriesExhausted(true);
                isReceiverUpdate = false;
                BleComm.removeConnection("onError");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the base setup, five timeouts are registered with this activity as their callback.
        // Each one that runs out arrives in onTimerFinish, which sets updateTimedOut and routes to
        // the matching handle method.
        super.onCreate(savedInstanceState);

        // 设置BLESCAN的超时时间为15s
        TimerManager.startBleScanTimer(15000L, this);
        // 设置软件固件更新尝试时间为300s
        TimerManager.attachTimerCallback(300000L, this);
        // 设置服务发现的超时时间为10s
        TimerManager.startServiceDiscoveryTimer(10000L, this);
        // 设置disConnectBle的超时时间为5s
        TimerManager.startDisconnectBleTimer(5000L, this);
        // 设置removeBond的超时时间为5s
        TimerManager.startRemoveBondTimer(5000L, this);

        // 如果MainActivity还存在，就关闭它
        if (MainActivity.currentActivity != null) {
            // turn off dozecareMonitor
            DozecareStateHelper.turnOffDozecareMonitor("FirmwareUpdateActivity:forwardSkipTo");
            // cancel notification
            DozecareStateHelper.cancelNotification();
            // 关闭MainActivity
            MainActivity.currentActivity.finish();
        }

        // 设置isDfuInProgress为false
        DozecareStateHelper.setDfuInProgress(false);
        // Clears the state shared with earlier screens so that this session starts without a timeout.
        DozecareStateHelper.setSleepAnimRunning(false);
        // updateTimedOut is set by every timeout in onTimerFinish, so a value left over from an
        // earlier screen would look like a timeout in this session.
        DozecareStateHelper.setUpdateTimedOut(false);

        // 默认deviceType为wearable
        DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);

        // 对Receiver更新还是Wearable更新
        DozecareStateHelper.setUpdateChecked(false);
        // The wearable is the default target. startFirmwareUpdate only switches to the receiver
        // when no wearable update is pending.
        isReceiverUpdate = false;

        // 总尝试次数
        remainingTryTimes = 5;

        // Read once per screen. onDfuCompleted later clears the side that was flashed.
        dozecareInfo = DozecareUtils.getDozecareInfo();

        // 注册callback，接收结果
        BleComm.setFirmwareListener(this);
        // Progress listener registration is tied to this activity's context and must be undone in
        // onDestroy with the same listener object.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);

        // Set the pending update count.
        if (DozecareStateHelper.isWearableUpdateAvailable()) {
            // Count is 0, 1 or 2. If neither flag is set it stays 0, and startFirmwareUpdate then
            // matches neither branch and does nothing.
            pendingUpdateCount++;
        }
        if (DozecareStateHelper.isReceiverUpdateAvailable()) {
            pendingUpdateCount++;
        }

        // always start when enter FirmwareUpdateActivity.
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Runs through TaskScheduler rather than inside onCreate, after the listeners
                // above are registered.
                startFirmwareUpdate("onCreate");
            }
        });
    }

    /**
     * Picks the next image from the availability flags, wearable first. For a receiver it either
     * drops a still-connected wearable with switchToReceiver set, or marks the receiver as chosen
     * and connects to it directly. The `from` label is only logged.
     */
    private void startFirmwareUpdate(String from) {
        LogUtils.d(TAG, "firmwareUpdate called from: " + from);
        if (DozecareStateHelper.isWearableUpdateAvailable()) {
            // 将updateAborted设置为false
            DozecareStateHelper.setUpdateChecked(false);
            // Clearing updateAborted lets the bond-removed handlers and onDfuAborted treat later
            // failures as retries, not as a user abort.
            DozecareStateHelper.setUpdateAborted(false);
            // 更新wearable
            isReceiverUpdate = false;
            // 设置标题
            showTitlePrompt(R.string.config_firmware_updating_wearable_title_prompt);
            // 设置legend
            setWearableLegend();
            // 重置更新进度显示
            if (remainingTryTimes == 5) {
                mTvFirmwareUpdateProgress.setText("0%");
            }
            // The argument names the caller and target; the connection outcome arrives later
            // through onFirmwareDeviceFound or onFirmwareServiceReady.
            BleComm.buildConnection("firmwareUpdate:isWearableUpdateAvailable:" + BleDeviceRegistry.wearableAddress);
        } else if (DozecareStateHelper.isReceiverUpdateAvailable()) {
            // 将updateAborted设置为false
            DozecareStateHelper.setUpdateAborted(false);
            showTitlePrompt(R.string.config_firmware_updating_receiver_title_prompt);
            setReceiverLegend();
            if (remainingTryTimes == 5) {
                mTvFirmwareUpdateProgress.setText("0%");
            }

            // 如果已经连接上了Wearable，那就断开和wearable的联系，然后再去扫描其它receiver
            if (BleDeviceRegistry.connectedDevice != null && DozecareStateHelper.getDeviceType() == DozecareStateHelper.DeviceType.WEARABLE) {
                // A wearable that is still connected is dropped first, with switchToReceiver set.
                // The bond-removed handler then scans again, and onFirmwareServiceReady continues
                // with the receiver.
                LogUtils.d(TAG, "mCurBleDevice is wearable");
                DozecareStateHelper.setSwitchToReceiver(true);
                BleComm.removeConnection("firmwareUpdate:isReceiverUpdateAvailable:WEARABLE");
            } else {
                //更新Receiver
                DozecareStateHelper.setUpdateChecked(true);
                // updateChecked marks that the receiver has been chosen. The bond-removed handlers
                // then clear switchToReceiver, so the next connection proceeds to the upgrade.
                isReceiverUpdate = true;
                // The serial number is left empty when the receiver info is null, as it is after
                // onDfuCompleted has cleared it.
                BleComm.buildConnection("firmwareUpdate:isReceiverUpdateAvailable:Receiver-" + (dozecareInfo.getReceiverInfo() != null ? dozecareInfo.getReceiverInfo().getSerialNumber() : ""));
            }
        }
    }

    /**
     * Renders the title prompt in the bold font loaded from the app assets, spanning the whole
     * string.
     */
    private void showTitlePrompt(int resId) {
        String title = getString(resId);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(title);
        // The span covers index 0 up to the title length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the bold span.
        ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/arial-boldmt.otf")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBlewizardTitlePrompt.setText(ssb, TextView.BufferType.SPANNABLE);
        // getDimensionPixelOffset already returns pixels, so the size is passed as
        // COMPLEX_UNIT_PX. The default sp unit would scale it a second time.
        mTvBlewizardTitlePrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.blewizard_title_text_size));
    }

    /**
     * Shows the wearable picture, converting 310 dp margin and 128 by 185 dp size to pixels for
     * this screen's density. The cast requires the legend to sit in a FrameLayout.
     */
    private void setWearableLegend() {
        mIvBlewizardLegend.setImageResource(R.mipmap.firmware_update_wearable);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        lp.topMargin = DensityUtils.dpToPx(this, 310);
        lp.width = DensityUtils.dpToPx(this, 128);
        lp.height = DensityUtils.dpToPx(this, 185);
        mIvBlewizardLegend.setLayoutParams(lp);
    }

    /**
     * Receiver counterpart of setWearableLegend, with a 316 dp margin and a wider, shorter 140 by
     * 96 dp picture.
     */
    private void setReceiverLegend() {
        mIvBlewizardLegend.setImageResource(R.mipmap.firmware_update_receiver);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIvBlewizardLegend.getLayoutParams();
        lp.topMargin = DensityUtils.dpToPx(this, 316);
        lp.width = DensityUtils.dpToPx(this, 140);
        lp.height = DensityUtils.dpToPx(this, 96);
        mIvBlewizardLegend.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so that no later code reading it sees a receiver update left over from this
        // screen.
        isReceiverUpdate = false;

        // Mirrors the registrations in onCreate.
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        // Clears the firmware listener that onCreate set to this activity.
        BleComm.setFirmwareListener(null);
        // The disconnect timeout started by the last removeConnection ends with this screen.
        TimerManager.getDisconnectBleTimer().cancel();
    }

    /**
     * 设置标题、提示和按钮的文字
     */
    @Override
    protected void setupTexts() {
        // The single button is the abort button handled in onForward.
        mTvBlewizardTitle.setText(R.string.config_firmware_updating_tv_title);
        // Emptied here; showTitlePrompt fills it once a target is chosen.
        mTvBlewizardTitlePrompt.setText("");
        mBtnBlewizardSingle.setText(R.string.config_firmware_updating_btn_abort);
    }

    /**
     * 用户点击abort后，终止更新并移除连接
     */
    @Override
    protected void onForward() {
        // 已经取消过更新时，点击无效果
        if (DozecareStateHelper.isUpdateAborted()) return;

        // The early return above makes a second press, or a timeout after a press, do nothing, so
        // the abort and bond removal run only once.
        DozecareStateHelper.setDfuInProgress(false);

        // 用户主动停止更新，点击取消按钮后，不再接着更新
        DozecareStateHelper.setUpdateAborted(true);

        // updateAborted is set before abort() on purpose. onDfuAborted checks it and returns
        // without retrying, and the bond-removed handler goes back to FirmwareUpdateActivity.
        if (BleComm.getDfuController() != null) {
            BleComm.getDfuController().abort();
        }
        // Stopping the scan covers an abort that arrives while a device is still being searched
        // for rather than flashed.
        BleComm.stopScan();
        // 时间控制器停止计时
        if (TimerManager.getUpdateTimer() != null) {
            TimerManager.getUpdateTimer().cancel();
        }
        // 重置计时器
        TimerManager.resetTimers();
        // remove bond
        BleComm.removeConnection("FirmwareUpdatingActivity:forwardSkipTo");
    }

    @Override
    protected void setupLegend() {
        // Centres the connection progress bar at 166 dp and the percentage text below it at 230
        // dp. Both casts require FrameLayout parents.
        super.setupLegend();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPbBlewizardConn.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DensityUtils.dpToPx(this, 166);
        mPbBlewizardConn.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) mTvFirmwareUpdateProgress.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DensityUtils.dpToPx(this, 230);
        mTvFirmwareUpdateProgress.setLayoutParams(lp);
    }

    // 用于发送开始升级
    private void startUpgrade(int formalFirmwareResId) {
        // Starts sending one image to the device in BleDeviceRegistry.connectedDevice, which must
        // be set; prepareUpgrade reads its address.
        LogUtils.i(TAG, "startUpgradeFirmware");
        // dfuInProgress stays true while an image is being sent. The "Firmware dfu is working"
        // logs print it.
        DozecareStateHelper.setDfuInProgress(true);
        prepareUpgrade(BleDeviceRegistry.connectedDevice, formalFirmwareResId);
    }

    private void prepareUpgrade(BluetoothDevice upgradeDevice, int formalFirmwareResId) {
        LogUtils.i(TAG, "prepareUpgrade: " + upgradeDevice.getAddress());

        // The timers are started before the connection so that a transfer which never reports back
        // still ends in a timeout.
        TimerManager.startTimers();
        BleComm.connectWithParams(upgradeDevice, 0, formalFirmwareResId);
    }

    // FirmwareUpdateCallback
    @Override
    public void onFirmwareBondRemoved() {
        // Dispatches on flags in this order: updateFinished (success), updateAborted (user abort),
        // switchToReceiver (go on with the receiver), reScanRequested, and finally retry or
        // failure. handleRemoveBondFinish repeats this chain, so a change to one should be made to
        // both.
        LogUtils.d(TAG, "onBondNone");
        // 正常更新结束后，会进入这里，进入固件升级完成页面
        if (DozecareStateHelper.isUpdateFinished()) {
            // Cleared at once so that a later bond removal is not taken for another successful
            // finish.
            DozecareStateHelper.setUpdateFinished(false);
            // pendingDevice holds the wearable saved by onFirmwareServiceReady when it switched to
            // the receiver. Restoring it also resets deviceType to WEARABLE.
            if (BleDeviceRegistry.pendingDevice != null) {
                // 恢复之前的设备
                BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                BleDeviceRegistry.pendingDevice = null;
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
            } else {
                // 清空当前设备
                BleDeviceRegistry.connectedDevice = null;
            }
            openActivity(FirmwareUpdatedActivity.class);
            finish();
        } else if (DozecareStateHelper.isUpdateAborted()) {
            // 用户主动终止了更新，回到固件更新界面
            BleComm.stopScan();
            // 时间控制器停止计时
            if (TimerManager.getUpdateTimer() != null) {
                TimerManager.getUpdateTimer().cancel();
            }
            if (BleDeviceRegistry.pendingDevice != null) {
                // 恢复之前的设备
                BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                BleDeviceRegistry.pendingDevice = null;
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
            } else {
                // 清空当前设备
                BleDeviceRegistry.connectedDevice = null;
            }
            // The user abort leads back to the update offer screen, not to the error screen.
            openActivity(FirmwareUpdateActivity.class);
            finish();
        } else if (DozecareStateHelper.isSwitchToReceiver()) {
            // 需要接着更新Receiver
            if (DozecareStateHelper.isUpdateChecked()) {
                // On the first pass after a switch request, updateChecked is false, so
                // switchToReceiver stays set and onFirmwareServiceReady takes its switch branch on
                // the next connection. That branch sets updateChecked, so the following removal
                // clears switchToReceiver and the connection after it starts the receiver upgrade.
                DozecareStateHelper.setSwitchToReceiver(false);
            }
            // 重置receiver设备
            BleDeviceRegistry.connectedDevice = null;
            // 扫描receiver的连接请求
            BleComm.buildConnection("getConvertToUpgradeReceiverFlag:onBondNone");
        } else if (DozecareStateHelper.isReScanRequested()) {
            // 重新扫描
            DozecareStateHelper.setReScanRequested(false);
            // 重置receiver设备
            BleDeviceRegistry.connectedDevice = null;
            // 扫描receiver的连接请求
            BleComm.buildConnection("getReScanBleDeviceFlag:onBondNone");
        } else {
            // For example, with 1 try left this reconnects and leaves 0, so the next failure that
            // reaches here opens the error screen.
            if (remainingTryTimes != 0) {
                // 尝试的间隔期间，继续重新连接设备
                remainingTryTimes--;

                // 重置receiver设备
                BleDeviceRegistry.connectedDevice = null;
                // 重新连接设备
                BleComm.buildConnection("tryCount:onBondNone");
            } else {
                BleComm.stopScan();
                // 时间控制器停止计时
                if (TimerManager.getUpdateTimer() != null) {
                    TimerManager.getUpdateTimer().cancel();
                }
                DozecareStateHelper.setTriesExhausted(false);
                if (BleDeviceRegistry.pendingDevice != null) {
                    // 恢复之前的设备
                    BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                    BleDeviceRegistry.pendingDevice = null;
                    DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
                } else {
                    // 清空当前设备
                    BleDeviceRegistry.connectedDevice = null;
                }
                // 进入错误更新界面
                openActivity(FirmwareUpdateErrorActivity.class);
                finish();
            }
        }
    }

    @Override
    public void onFirmwareDisconnected() {
        // Decides what a disconnect means: a reconnect requested by onDfuAborted, an orderly drop
        // while bleReady is set, or an unexpected loss that uses up a try.
        LogUtils.d(TAG, "onDeviceDisconnected");
        // onDeviceDisconnected取消计时
        if (TimerManager.getConnectTimer() != null) TimerManager.getConnectTimer().cancel();
        // reconnectForRetry is set by the onDfuAborted retry and consumed here once, which turns the
        // disconnect into a fresh connection.
        if (DozecareStateHelper.isReconnectForRetry()) {
            DozecareStateHelper.setReconnectForRetry(false);
            BleComm.buildConnection(BleDeviceRegistry.wearableAddress);
        } else if (DozecareStateHelper.isBleReady()) {
            // The remove-bond timer is started before removeBond, so a removal that never reports
            // ends in handleRemoveBondFinish after its timeout.
            TimerManager.getRemoveBondTimer().start();
            DozecareStateHelper.setBleReady(false);
            // start removeBond
            DozecareUtils.setPairFlag(true);
            BleComm.removeBond("getRemoveConnection:onDeviceDisconnected");
        } else {
            if (remainingTryTimes != 0) {
                // 固件更新重试
                remainingTryTimes--;
                // reScanRequested makes the bond-removed handler scan again once the bond is gone.
                // For example, 3 tries become 2.
                DozecareStateHelper.setReScanRequested(true);
                TimerManager.getRemoveBondTimer().start();
                // start removeBond
                DozecareUtils.setPairFlag(true);
                BleComm.removeBond("less than tryCount:onDeviceDisconnected");
            } else {
                // 超过了重试次数
                TimerManager.getRemoveBondTimer().start();
                // start removeBond
                DozecareUtils.setPairFlag(true);
                // No retry flag is set here. With the count at 0, the bond-removed handler falls
                // through to the error screen unless an earlier flag in its chain is set.
                BleComm.removeBond("onDeviceDisconnected");
            }
        }
    }

    @Override
    public void onFirmwareServiceReady() {
        LogUtils.d(TAG, "onServiceDiscovered");
        // A receiver switch takes two connections. This first one only saves the current device
        // and drops it, and the scan that follows finds the receiver with switchToReceiver already
        // cleared.
        if (DozecareStateHelper.isSwitchToReceiver()) {
            DozecareStateHelper.setUpdateChecked(true);
            isReceiverUpdate = true;
            // 之前连接上了Wearable，更新Receiver，先保存wearable的引用，待Receiver更新完毕后再恢复
            BleDeviceRegistry.pendingDevice = BleDeviceRegistry.connectedDevice;
            BleDeviceRegistry.connectedDevice = null;
            BleComm.removeConnection("onServiceDiscovered");
        } else {
            // Shows the name and address of the device about to be flashed. connectedDevice must
            // be set here.
            ToastUtils.showToast(BleDeviceRegistry.connectedDevice.getName() + ":" + BleDeviceRegistry.connectedDevice.getAddress());
            // isReceiverUpdate, set by startFirmwareUpdate or the switch branch above, picks which
            // raw image is sent.
            if (isReceiverUpdate) {
                // 直接是Receiver的情况
                showTitlePrompt(R.string.config_firmware_updating_receiver_title_prompt);
                LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " " +
                        "Receiver is prepared to update!");
                startUpgrade(getReceiverFirmwareRes());
            } else {
                // 直接是Wearable的情况
                LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " " +
                        "Wearable is prepared to update!");
                startUpgrade(getWearableFirmwareRes());
            }
        }
    }

    @Override
    public void onTimerTick(TimerManager.TimerType timerType) {
        // Ticks are only logged. No countdown is shown on screen.
        switch (timerType) {
            case BLE_SCAN_COUNTDOWN_TIMER:
            case STARTUP_FIRMWARE_UPDATE_COUNTDOWN_TIMER:
            case SERVICE_DISCOVERY_COUNTDOWN_TIMER:
                LogUtils.d(TAG, "onTick");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimerFinish(TimerManager.TimerType timerType) {
        // Every timeout sets updateTimedOut before its handler runs.
        DozecareStateHelper.setUpdateTimedOut(true);
        // Each timer type has its own handler. The disconnect and remove-bond timeouts continue
        // the removal chain, and the others retry or abort.
        switch (timerType) {
            case BLE_SCAN_COUNTDOWN_TIMER:
                ToastUtils.showToast("onBleScanFinish");
                LogUtils.d(TAG, "onBleScanFinish");
                handleBleScanFinish();
                break;
            case STARTUP_FIRMWARE_UPDATE_COUNTDOWN_TIMER:
                ToastUtils.showToast("onStartupFirmwareUpdateFinish");
                LogUtils.d(TAG, "onStartupFirmwareUpdateFinish");
                handleStartupUpdateFinish();
                break;
            case SERVICE_DISCOVERY_COUNTDOWN_TIMER:
                ToastUtils.showToast("onServiceDiscoveryFinish");
                LogUtils.d(TAG, "onServiceDiscoveryFinish");
                handleServiceDiscoveryFinish();
                break;
            case DISCONNECT_BLE_COUNTDOWN_TIMER:
                ToastUtils.showToast("onDisconnectBleFinish");
                LogUtils.d(TAG, "onDisconnectBleFinish");
                handleDisconnectBleFinish();
                break;
            case REMOVE_BOND_COUNTDOWN_TIMER:
                ToastUtils.showToast("onRemoveBondFinish");
                LogUtils.d(TAG, "onRemoveBondFinish");
                handleRemoveBondFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as onFirmwareBondRemoved, used when the bond removal did not report in time.
     * bleReady is cleared first, so a late disconnect callback does not start another bond
     * removal.
     */
    private void handleRemoveBondFinish() {
        DozecareStateHelper.setBleReady(false);

        // 正常更新结束后，会进入这里，进入固件升级完成页面
        if (DozecareStateHelper.isUpdateFinished()) {
            DozecareStateHelper.setUpdateFinished(false);
            if (BleDeviceRegistry.pendingDevice != null) {
                // 恢复之前的设备
                BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                BleDeviceRegistry.pendingDevice = null;
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
            } else {
                // 清空当前设备
                BleDeviceRegistry.connectedDevice = null;
            }
            openActivity(FirmwareUpdatedActivity.class);
            finish();
        } else if (DozecareStateHelper.isUpdateAborted()) {
            // 用户主动终止了更新，回到固件更新界面
            BleComm.stopScan();
            // 时间控制器停止计时
            if (TimerManager.getUpdateTimer() != null) {
                TimerManager.getUpdateTimer().cancel();
            }
            if (BleDeviceRegistry.pendingDevice != null) {
                // 恢复之前的设备
                BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                BleDeviceRegistry.pendingDevice = null;
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
            } else {
                // 清空当前设备
                BleDeviceRegistry.connectedDevice = null;
            }
            // A user abort returns to the update offer screen here as well.
            openActivity(FirmwareUpdateActivity.class);
            finish();
        } else if (DozecareStateHelper.isSwitchToReceiver()) {
            // 需要接着更新Receiver
            if (DozecareStateHelper.isUpdateChecked()) {
                DozecareStateHelper.setSwitchToReceiver(false);
            }
            // 重置receiver设备
            BleDeviceRegistry.connectedDevice = null;
            // 扫描receiver的连接请求
            BleComm.buildConnection("onBondNone");
        } else if (DozecareStateHelper.isReScanRequested()) {
            // 重新扫描
            DozecareStateHelper.setReScanRequested(false);
            // 重置receiver设备
            BleDeviceRegistry.connectedDevice = null;
            // 扫描连接请求
            BleComm.buildConnection("onRemoveBondFinish");
        } else {
            // A remove-bond timeout that matches no flag uses up one try and reconnects, just as a
            // reported bond removal does.
            if (remainingTryTimes != 0) {
                remainingTryTimes--;

                // 重置receiver设备
                BleDeviceRegistry.connectedDevice = null;
                // 重新连接设备
                BleComm.buildConnection("tryCount:onBondNone");
            } else {
                // Upgrading failed，进入更新失败页面
                BleComm.stopScan();
                // 时间控制器停止计时
                if (TimerManager.getUpdateTimer() != null) {
                    TimerManager.getUpdateTimer().cancel();
                }

                DozecareStateHelper.setTriesExhausted(false);
                if (BleDeviceRegistry.pendingDevice != null) {
                    // 恢复之前的设备
                    BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                    BleDeviceRegistry.pendingDevice = null;
                    DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
                } else {
                    // 清空当前设备
                    BleDeviceRegistry.connectedDevice = null;
                }
                // 进入错误更新界面
                openActivity(FirmwareUpdateErrorActivity.class);
                finish();
            }
        }
    }

    private void handleDisconnectBleFinish() {
        // reconnectForRetry leads to a reconnect. bleReady leads to bond removal under its own
        // timeout. If neither flag is set, nothing happens.
        if (DozecareStateHelper.isReconnectForRetry()) {
            DozecareStateHelper.setReconnectForRetry(false);
            // The timeout flag set by onTimerFinish is cleared so that the reconnect starts
            // without it.
            DozecareStateHelper.setUpdateTimedOut(false);
            DozecareStateHelper.setBleReady(false);
            BleComm.buildConnection(BleDeviceRegistry.wearableAddress);
        } else if (DozecareStateHelper.isBleReady()) {
            // start removeBond
            DozecareStateHelper.setUpdateTimedOut(false);
            TimerManager.getRemoveBondTimer().start();
            DozecareUtils.setPairFlag(true);
            // Bond removal starts under its own remove-bond timer, as in onFirmwareDisconnected.
            BleComm.removeBond("onDisconnectBleFinish");
        }
    }

    /**
     * Services not found in time: with tries left this sets reScanRequested and drops the
     * connection, so the bond-removed handler scans again. With none left it drops the connection
     * with triesExhausted set.
     */
    private void handleServiceDiscoveryFinish() {
        LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " onServiceDiscoveryFinish:onFinish: remain times: " + remainingTryTimes);
        if (remainingTryTimes != 0) {
            remainingTryTimes--;
            DozecareStateHelper.setReScanRequested(true);
            BleComm.removeConnection("onServiceDiscoveryFinish");
        } else {
            DozecareStateHelper.setTriesExhausted(true);
            BleComm.removeConnection("onServiceDiscoveryFinish");
        }
    }

    /**
     * The long update timeout is handled exactly like the abort button, so the user returns to
     * FirmwareUpdateActivity. If the user has already aborted, onForward returns at once.
     */
    private void handleStartupUpdateFinish() {
        onForward();
    }

    /**
     * Scan timed out without finding the device. With tries left it clears the device and scans
     * again. With none left it restores any saved wearable and opens the error screen.
     */
    private void handleBleScanFinish() {
        LogUtils.i(TAG, "onFinish: remain times: " + remainingTryTimes);
        DozecareStateHelper.setSleepAnimRunning(false);
        // 先停止扫描
        BleComm.stopScan();
        // 尝试重试
        if (remainingTryTimes != 0) {
            // For example, 2 tries become 1, and a new scan starts under a fresh connection
            // attempt.
            remainingTryTimes--;
            // 清空当前设备
            BleDeviceRegistry.connectedDevice = null;
            // 再次搜索一遍设备
            BleComm.buildConnection("onBleScanFinish");
        } else {
            if (BleDeviceRegistry.pendingDevice != null) {
                // 恢复之前的设备
                BleDeviceRegistry.connectedDevice = BleDeviceRegistry.pendingDevice;
                BleDeviceRegistry.pendingDevice = null;
                DozecareStateHelper.setDeviceType(DozecareStateHelper.DeviceType.WEARABLE);
            } else {
                // 清空当前设备
                BleDeviceRegistry.connectedDevice = null;
            }

            // 跳转到更新错误界面
            openActivity(FirmwareUpdateErrorActivity.class);
            finish();
        }
    }

    /**
     * 扫描到设备后，如果设备处于DFU模式就开始升级，否则建立连接
     */
    @Override
    public void onFirmwareDeviceFound() {
        // A device already advertising in DFU mode is flashed directly. Otherwise a normal
        // connection is built, and the upload waits for onFirmwareServiceReady.
        if (DozecareStateHelper.getDeviceMode() == DozecareStateHelper.DeviceMode.DFU_MODE) {
            if (isReceiverUpdate) {
                // 直接是Receiver的情况
                showTitlePrompt(R.string.config_firmware_updating_receiver_title_prompt);
                LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " " +
                        "Receiver is prepared to update!");
                startUpgrade(getReceiverFirmwareRes());

            } else {
                // 直接是Wearable的情况
                LogUtils.d(TAG, "Firmware dfu is working: " + DozecareStateHelper.isDfuInProgress() + " " +
                        "Wearable is prepared to update!");
                startUpgrade(getWearableFirmwareRes());
            }
        } else {
            BleComm.buildConnection("onDeviceScanned4FirmwareUpdate");
        }
    }

    /**
     * Raw resource holding the wearable image passed through startUpgrade to
     * BleComm.connectWithParams.
     */
    private int getWearableFirmwareRes() {
        return R.raw.wearable_ota_4_1_5_20200916;
    }

    /**
     * Raw resource holding the receiver image. It is chosen when isReceiverUpdate is true.
     */
    private int getReceiverFirmwareRes() {
        return R.raw.receiver_ota_4_1_5_20200916;
    }

    /**
     * Each of these overrides returns true, so this screen shows the legend, title prompt,
     * firmware percentage, connection progress and single abort button.
     */
    @Override
    protected boolean shouldShowLegend() {
        return true;
    }

    @Override
    protected boolean shouldShowTitlePrompt() {
        return true;
    }

    @Override
    protected boolean shouldShowFirmwareProgress() {
        return true;
    }

    @Override
    protected boolean shouldShowConnProgress() {
        return true;
    }

    @Override
    protected boolean shouldShowSingleButton() {
        return true;
    }

}
