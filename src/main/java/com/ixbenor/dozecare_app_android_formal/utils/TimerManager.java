/*
 * Holds the app's CountDownTimers as static fields so that BLE connection, alarm and UI code can
 * share them. Many are fixed timers built at class load with set durations; callers reach them
 * through getters and start or cancel them, and their onFinish handlers update DozecareStateHelper
 * flags, call BleComm, open DialogHelper dialogs or play SoundUtils sounds. Others can be replaced
 * through setters or start* methods. Those methods use createTimer to build a generic timer that
 * reports to a TimerCallback tagged with a TimerType. handleAlarmState and alarmCheckTimer share
 * one switch that maps the current alert code to its dialog and sound.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.os.CountDownTimer;

import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;

public class TimerManager {
    /**
     * Set by setTimerCallback or attachTimerCallback and cleared by setUpdateTimeoutTimer;
     * createTimer uses the callback passed to it, not this field.
     */
    private static TimerCallback timerCallback;
    private static CountDownTimer connectTimer;//连接设备定时器
    private static CountDownTimer babyCryTimer;//哭声显示定时器
    private static CountDownTimer alarmRepeatTimer;//报警重复计时器
    private static CountDownTimer monitorTimer;//监测模式时钟

    public static void setTimerCallback(TimerCallback callback) {
        timerCallback = callback;
    }

    public static TimerCallback getTimerCallback() {
        return timerCallback;
    }

    public static StopCallback getStopCallback() {
        return stopCallback;
    }

    public static void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    /**
     * One slot shared by the four stop-after timers. Each reads it at finish time, so a callback
     * set after start() still receives the event, and one cleared to null receives nothing.
     */
    private static StopCallback stopCallback;

    /**
     * Closes the device-connected dialog 5 s after start().
     */
    private static CountDownTimer closeDialogTimer = new CountDownTimer(5000,
            5000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            DialogHelper.CloseDeviceConnectedDialog();
        }
    };

    public static CountDownTimer getCloseDialogTimer() {
        return closeDialogTimer;
    }

    /**
     * Notifies the stop callback 15 s after start(); the 5 s ticks are empty.
     */
    private static CountDownTimer stopAfter15sTimer = new CountDownTimer(15000,
            5000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (TimerManager.getStopCallback() != null) {
                TimerManager.getStopCallback().onCountDownFinished();
            }
        }
    };

    public static CountDownTimer getStopAfter15sTimer() {
        return stopAfter15sTimer;
    }

    /**
     * Calls onCountDownFinished 10 s after start(); the 5 s ticks only log.
     */
    private static CountDownTimer stopAfter10sTimer = new CountDownTimer(10000,
            5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d("TimeUtils", "onTick");
        }

        @Override
        public void onFinish() {
            if (TimerManager.getStopCallback() != null) {
                TimerManager.getStopCallback().onCountDownFinished();
            }
        }
    };

    public static CountDownTimer getStopAfter10sTimer() {
        return stopAfter10sTimer;
    }

    /**
     * Gives a device search 6 s. On finish it clears the BLE busy flag, drops the connection
     * attempt and then shows the device-not-found dialog.
     */
    private static CountDownTimer deviceSearchTimer = new CountDownTimer(6000,
            6000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            DozecareStateHelper.setBleBusy(false);
            BleComm.removeConnection("TimeUtils:sBleConnectionCountDownTimer:onFinish");
            DialogHelper.showDeviceCannotFind();
        }
    };

    public static CountDownTimer getDeviceSearchTimer() {
        return deviceSearchTimer;
    }

    /**
     * Behaves like stopAfter15sTimer but with a single 15 s interval.
     */
    private static CountDownTimer stopAfter15sRepeatTimer = new CountDownTimer(
            15000, 15000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (TimerManager.getStopCallback() != null) {
                TimerManager.getStopCallback().onCountDownFinished();
            }
        }
    };

    public static CountDownTimer getStopAfter15sRepeatTimer() {
        return stopAfter15sRepeatTimer;
    }

    /**
     * Notifies the stop callback 30 s after start().
     */
    private static CountDownTimer stopAfter30sTimer = new CountDownTimer(30000,
            30000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (TimerManager.getStopCallback() != null) {
                TimerManager.getStopCallback().onCountDownFinished();
            }
        }
    };

    public static CountDownTimer getStopAfter30sTimer() {
        return stopAfter30sTimer;
    }

    /**
     * Half-second delay before the held volume-tone state is copied into the ready flag.
     */
    private static CountDownTimer stateApplyTimer = new CountDownTimer(500, 500) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Order matters: volumeTonesReady takes the volumeTonesHeld value before that flag is
            // cleared.
            DozecareStateHelper.setVolumeTonesReady(DozecareStateHelper.isVolumeTonesHeld());
            DozecareStateHelper.setVolumeTonesHeld(false);
        }
    };

    public static CountDownTimer getStateApplyTimer() {
        return stateApplyTimer;
    }

    public static CountDownTimer getBabyCryTimer() {
        return babyCryTimer;
    }

    public static void setBabyCryTimer(CountDownTimer babyCryTimer) {
        TimerManager.babyCryTimer = babyCryTimer;
    }

    public static CountDownTimer getConnectTimer() {
        return connectTimer;
    }

    public static void setConnectTimer(CountDownTimer connectTimer) {
        TimerManager.connectTimer = connectTimer;
    }

    /**
     * The default remove-bond timer only shows a toast after 2 s. startRemoveBondTimer or
     * setRemoveBondTimer replace it, and disconnectBleTimer starts whichever timer is stored;
     * volatile makes a replacement written on one thread visible to others.
     */
    private static volatile CountDownTimer removeBondTimer = new CountDownTimer(2000, 2000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ToastUtils.showToast("RemoveBondCountDownTimer:onFinish");
        }
    };

    public static CountDownTimer getRemoveBondTimer() {
        return removeBondTimer;
    }

    public static void setRemoveBondTimer(CountDownTimer removeBondTimer) {
        TimerManager.removeBondTimer = removeBondTimer;
    }

    /**
     * Builds and stores a timer that reports REMOVE_BOND_COUNTDOWN_TIMER to iCallback but does not
     * start it; the old timer is overwritten without being cancelled, so a running one still
     * fires.
     */
    public static void startRemoveBondTimer(long imillis, final TimerCallback iCallback) {
        removeBondTimer = createTimer(imillis, iCallback, TimerType.REMOVE_BOND_COUNTDOWN_TIMER);
    }

    /**
     * Waits 1.5 s, logging every 500 ms, before the bond-removal step.
     */
    private static volatile CountDownTimer disconnectBleTimer = new CountDownTimer(1500, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d("TimeUtils", "DisconnectBleCountDownTimer:onTick");
        }

        @Override
        public void onFinish() {
            // Acts only during a BLE reset or firmware update. It sets the pair flag, starts the
            // stored remove-bond timer and then asks BleComm to remove the bond, so the timeout is
            // already running when the removal begins.
            if (DozecareStateHelper.getBleFlow() == DozecareStateHelper.BleStep.BLE_RESET ||
                    DozecareStateHelper.getBleFlow() == DozecareStateHelper.BleStep.FIRMWARE_UPDATE) {
                LogUtils.d("TimeUtils", "DisconnectBleCountDownTimer:onFinish");
                DozecareUtils.setPairFlag(true);
                LogUtils.i("startup_monitor", "DisconnectBleCountDownTimer:start RemoveBondCountDownTimer");
                getRemoveBondTimer().start();
                BleComm.removeBond("TimeUtils:sDisconnectBleCountDownTimer:onFinish");
            }
        }
    };

    public static CountDownTimer getDisconnectBleTimer() {
        return disconnectBleTimer;
    }

    public static void setDisconnectBleTimer(CountDownTimer disconnectBleTimer) {
        TimerManager.disconnectBleTimer = disconnectBleTimer;
    }

    /**
     * Same pattern as startRemoveBondTimer: it stores a DISCONNECT_BLE_COUNTDOWN_TIMER timer
     * without starting it.
     */
    public static void startDisconnectBleTimer(long imillis, final TimerCallback iCallback) {
        disconnectBleTimer = createTimer(imillis, iCallback, TimerType.DISCONNECT_BLE_COUNTDOWN_TIMER);
    }

    public static CountDownTimer getBleScanTimer() {
        return bleScanTimer;
    }

    public static void setBleScanTimer(CountDownTimer bleScanTimer) {
        TimerManager.bleScanTimer = bleScanTimer;
    }

    /**
     * The replacement's onFinish only calls iCallback, so it does not stop or restart scanning
     * itself. A default timer that is already running still finishes and then starts this
     * replacement through getBleScanTimer.
     */
    public static void startBleScanTimer(long imillis, final TimerCallback iCallback) {
        bleScanTimer =  createTimer(imillis, iCallback, TimerType.BLE_SCAN_COUNTDOWN_TIMER);
    }

    // 扫描结束后停止扫描，1秒后重新开始扫描并重启定时器
    private static volatile CountDownTimer bleScanTimer = new CountDownTimer(10000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d("TimeUtils", "onTick");
        }

        // The restart step reads getBleScanTimer when it runs 1 s later, so a timer set in the
        // meantime is the one started, and a null one ends the loop. With the default timer,
        // scanning runs in 11 s cycles: 10 s of scanning, a stop, a 1 s pause, then a new start.
        @Override
        public void onFinish() {
            LogUtils.d("TimeUtils", "onFinish");
            BleComm.stopScan();
            TaskScheduler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtils.i("startup_monitor", "sBleScanCountDownTimer:onFinish");
                    BleComm.startScan();
                    if (getBleScanTimer() != null) {
                        getBleScanTimer().start();
                    }
                }
            }, 1000);
        }
    };

    /**
     * Does the same stop, 1 s pause and restart as the scan timer, but the timer it restarts is
     * the one stored in bleScanTimer, not itself.
     */
    private static CountDownTimer commonBleScanTimer = new CountDownTimer(10000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d("TimeUtils", "onTick");
        }

        @Override
        public void onFinish() {
            LogUtils.d("TimeUtils", "onFinish");
            BleComm.stopScan();
            TaskScheduler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtils.i("startup_monitor", "sBleScanCommonCountDownTimer:onFinish");
                    BleComm.startScan();
                    if (getBleScanTimer() != null) {
                        getBleScanTimer().start();
                    }
                }
            }, 1000);
        }

    };

    // 以下定时器用于延迟发出蓝牙连接丢失报警
    private static CountDownTimer btLostDelayTimer = new CountDownTimer(20000, 20000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        // After 20 s, and only while monitoring is on, raises the lost-connection alert. It
        // records BT_LOST_ALERT as current, cancels the device alarm and clears the delayed flag,
        // then shows the dialog and starts the sound, which SoundUtils repeats every 30 s.
        @Override
        public void onFinish() {

            if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON) {
                return;
            }

            DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.BT_LOST_ALERT);
            BleComm.cancelDozecareAlarm("TimeUtils:sBTLostAlarmDelayTimerAtBegin:onFinish");
            DozecareStateHelper.setBtLostDelayed(false);
            DialogHelper.showLostConnectionAlert();
            SoundUtils.getInstance().playBtLostAlert();
        }
    };

    public static CountDownTimer getBtLostDelayTimer() {
        return btLostDelayTimer;
    }

    private static CountDownTimer btLostMonitorTimer = new CountDownTimer(5000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Shows the same dialog and sound 5 s after start(), but only if BT_LOST_ALERT is still
        // the current alert; unlike the 20 s timer it neither checks monitor status nor sets the
        // alert.
        @Override
        public void onFinish() {
            if (DozecareStateHelper.getCurrentAlert() == DozecareStateHelper.AlertCode.BT_LOST_ALERT) {
                BleComm.cancelDozecareAlarm("TimeUtils:sBTLostAlarmDelayTimerAtMonitorOn:onFinish");
                DozecareStateHelper.setBtLostDelayed(false);
                DialogHelper.showLostConnectionAlert();
                SoundUtils.getInstance().playBtLostAlert();
            }
        }
    };

    public static CountDownTimer getBtLostTimer() {
        return btLostMonitorTimer;
    }

    private static CountDownTimer tapResetTimer = new CountDownTimer(500, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Resets the version tap count 500 ms after start().
            DozecareStateHelper.setVersionTapCount(0);
        }
    };

    public static CountDownTimer getTapResetTimer() {
        return tapResetTimer;
    }

    public static CountDownTimer getAlarmRepeatTimer() {
        return alarmRepeatTimer;
    }

    /**
     * Stores into alarmRepeatTimer.
     */
    public static void setAlarmRepeatTimer(CountDownTimer alarmRepeatTimer) {
        TimerManager.alarmRepeatTimer = alarmRepeatTimer;
    }

    public static void setMonitorTimer(CountDownTimer monitorTimer) {
        TimerManager.monitorTimer = monitorTimer;
    }

    public static CountDownTimer getMonitorTimer() {
        return monitorTimer;
    }

    /**
     * One slot shared by setUpdateTimer, getUpdateTimer, setServiceDiscoveryTimer and
     * startServiceDiscoveryTimer; it is null until one of them writes it.
     */
    private static volatile CountDownTimer serviceDiscoveryTimer = null;

    /**
     * Waits 2 minutes, with empty 10 s ticks, then replays the current alert the same way
     * handleAlarmState does, but only while monitoring is on.
     */
    private static CountDownTimer alarmCheckTimer = new CountDownTimer(120000,
            10000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON) {
                return;
            }

            // Non-battery alerts show their dialog and play their sound every time this runs. Each
            // of the three battery alerts latches on its own warned flag, which is set before the
            // dialog, so it appears only while that flag is false.
            switch (DozecareStateHelper.getCurrentAlert()) {
                case TECHNICAL_ALERT:
                    DialogHelper.showTechnicalErrorAlert();
                    SoundUtils.getInstance().playTechnicalAlert();
                    break;
                case BABY_POSITION_ALERT:
                    DialogHelper.showSleepPositioinAlert();
                    SoundUtils.getInstance().playSleepPositionAlert();
                    break;
                case BACKPLATE_ALERT:
                    DialogHelper.showBackplateAlert();
                    SoundUtils.getInstance().playBackplateAlert();
                    break;
                case APNEA_ALERT:
                    DialogHelper.showApneaAlert();
                    SoundUtils.getInstance().playApneaAlert();
                    break;
                case BT_LOST_ALERT:
                    DialogHelper.showLostConnectionAlert();
                    SoundUtils.getInstance().playBtLostAlert();
                    break;
                // An unauthorised connection gets its own dialog but reuses the lost-connection
                // sound.
                case BT_ACCESS_ALERT:
                    DialogHelper.showUnauthorisedConnectionAlert();
                    SoundUtils.getInstance().playBtLostAlert();
                    break;
                case BATTERY_EMPTY_ALERT:
                    if (!DozecareStateHelper.isBatteryEmptyWarned()) {
                        DozecareStateHelper.setBatteryEmptyWarned(true);
                        DialogHelper.showBatteryEmptyAlert();
                        SoundUtils.getInstance().playBatteryEmptyAlert();
                    }
                    break;
                case BATTERY_VERY_LOW_ALERT:
                    // Very low battery latches on batteryVeryLowWarned and reuses the
                    // battery-empty sound.
                    if (!DozecareStateHelper.isBatteryVeryLowWarned()) {
                        DozecareStateHelper.setBatteryVeryLowWarned(true);
                        DialogHelper.showBatteryVeryLowAlert();
                        SoundUtils.getInstance().playBatteryEmptyAlert();
                    }
                    break;
                case BATTERY_LOW_ALERT:
                    // Low battery latches on batteryLowWarned.
                    if (!DozecareStateHelper.isBatteryLowWarned()) {
                        DozecareStateHelper.setBatteryLowWarned(true);
                        DialogHelper.showBatteryLowAlert();
                        SoundUtils.getInstance().playBatteryLowAlert();
                    }
                    break;
                // Any other alert code shows nothing.
                default:
                    break;
            }
        }
    };

    public static CountDownTimer getAlarmTimer() {
        return alarmCheckTimer;
    }

    /**
     * The alarm replay and timer methods below only delegate to TaskScheduler.
     */
    public static void startAlarmReplay() {
        TaskScheduler.startAlarmReplay();
    }

    public static void startMuteTimer() {
        startAlarmReplay();
    }

    /**
     * Stops the replay that startAlarmReplay and startMuteTimer begin.
     */
    public static void resetAlarmTimer() {
        TaskScheduler.stopAlarmReplay();
    }

    public static void startTimers() {
        TaskScheduler.startCountdown();
    }

    public static void resetTimers() {
        TaskScheduler.stopCountdown();
    }

    /**
     * Uses the same alert-to-dialog-and-sound mapping as alarmCheckTimer, but runs at once and
     * returns early unless monitoring is on. A second call replays a non-battery alert, because
     * SoundUtils stops the previous sound first; a latched battery alert shows only the first
     * time.
     */
    public static void handleAlarmState() {
        if (DozecareStateHelper.getMonitorStatus() != DozecareStateHelper.MonitorStatus.MONITOR_ON) {
            return;
        }

        switch (DozecareStateHelper.getCurrentAlert()) {
            case TECHNICAL_ALERT:
                DialogHelper.showTechnicalErrorAlert();
                SoundUtils.getInstance().playTechnicalAlert();
                break;
            case BABY_POSITION_ALERT:
                DialogHelper.showSleepPositioinAlert();
                SoundUtils.getInstance().playSleepPositionAlert();
                break;
            case BACKPLATE_ALERT:
                DialogHelper.showBackplateAlert();
                SoundUtils.getInstance().playBackplateAlert();
                break;
            case APNEA_ALERT:
                DialogHelper.showApneaAlert();
                SoundUtils.getInstance().playApneaAlert();
                break;
            case BT_LOST_ALERT:
                DialogHelper.showLostConnectionAlert();
                SoundUtils.getInstance().playBtLostAlert();
                break;
            case BT_ACCESS_ALERT:
                DialogHelper.showUnauthorisedConnectionAlert();
                SoundUtils.getInstance().playBtLostAlert();
                break;
            case BATTERY_EMPTY_ALERT:
                if (!DozecareStateHelper.isBatteryEmptyWarned()) {
                    DozecareStateHelper.setBatteryEmptyWarned(true);
                    DialogHelper.showBatteryEmptyAlert();
                    SoundUtils.getInstance().playBatteryEmptyAlert();
                }
                break;
            case BATTERY_VERY_LOW_ALERT:
                if (!DozecareStateHelper.isBatteryVeryLowWarned()) {
                    DozecareStateHelper.setBatteryVeryLowWarned(true);
                    DialogHelper.showBatteryVeryLowAlert();
                    SoundUtils.getInstance().playBatteryEmptyAlert();
                }
                break;
            case BATTERY_LOW_ALERT:
                if (!DozecareStateHelper.isBatteryLowWarned()) {
                    DozecareStateHelper.setBatteryLowWarned(true);
                    DialogHelper.showBatteryLowAlert();
                    SoundUtils.getInstance().playBatteryLowAlert();
                }
                break;
            default:
                break;
        }
    }

    public static void setServiceDiscoveryTimer(CountDownTimer serviceDiscoveryTimer) {
        TimerManager.serviceDiscoveryTimer = serviceDiscoveryTimer;
    }

    /**
     * This alias writes the service-discovery slot, so setting an update timer replaces any stored
     * service-discovery timer.
     */
    public static void setUpdateTimer(CountDownTimer updateTimer) {
        setServiceDiscoveryTimer(updateTimer);
    }

    public static CountDownTimer getUpdateTimer() {
        return serviceDiscoveryTimer;
    }


    /**
     * Stores a SERVICE_DISCOVERY_COUNTDOWN_TIMER timer without starting it, overwriting the shared
     * slot.
     */
    public static void startServiceDiscoveryTimer(long imillis, final TimerCallback iCallback) {
        serviceDiscoveryTimer =  createTimer(imillis, iCallback, TimerType.SERVICE_DISCOVERY_COUNTDOWN_TIMER);
    }

    public static CountDownTimer getServiceDiscoveryTimer() {
        return serviceDiscoveryTimer;
    }

    /**
     * Ignores its timer argument; its only effect is clearing the shared timerCallback.
     */
    public static void setUpdateTimeoutTimer(CountDownTimer iCountDownTimer) {
        setTimerCallback(null);
    }

    /**
     * duration is ignored; only iCallback is stored.
     */
    public static void attachTimerCallback(long duration, TimerCallback iCallback) {
        setTimerCallback(iCallback);
    }

    /**
     * Because the interval equals the duration, onTick runs once when start() is called and
     * onFinish once duration ms later. Both pass type, so one callback can tell timers apart.
     * iCallback must be non-null, since neither handler checks it.
     */
    public static CountDownTimer createTimer(long duration, final TimerCallback iCallback, final TimerType type) {
        return new CountDownTimer(duration, duration) {

            public void onTick(long millisUntilFinished) {
                iCallback.onTimerTick(type);
            }

            public void onFinish() {
                iCallback.onTimerFinish(type);
            }
        };
    }


    public interface TimerCallback {
        void onTimerTick(TimerType type);

        void onTimerFinish(TimerType type);
    }

    public interface StopCallback {
        void onCountDownFinished();
    }

    /**
     * Tags passed back through TimerCallback so that timers built by createTimer can be told
     * apart.
     */
    public enum TimerType {

        // ble scan
        BLE_SCAN_COUNTDOWN_TIMER,
        SERVICE_DISCOVERY_COUNTDOWN_TIMER,
        DISCONNECT_BLE_COUNTDOWN_TIMER,
        REMOVE_BOND_COUNTDOWN_TIMER,
        // startup firmware update status countdown timer
        STARTUP_FIRMWARE_UPDATE_COUNTDOWN_TIMER;
    }

}
