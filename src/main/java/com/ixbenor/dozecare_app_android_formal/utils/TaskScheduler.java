/*
 * Runs the app's timed and repeating jobs on the main thread through one shared Handler bound to
 * the main Looper. The Handler is created lazily by post or postDelayed. Each job is a fixed
 * Runnable with a start method that posts it and a stop method that removes it. The two polling
 * jobs repost themselves until their condition holds and then remove themselves. The alarm-replay
 * and countdown jobs fire once after a fixed delay unless stopped first.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.os.Handler;
import android.os.Looper;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;

public final class TaskScheduler {

    /**
     * Shared by every task; null until the first post or postDelayed, so removeTask before then
     * has nothing to cancel.
     */
    private static Handler mainHandler;

    /**
     * Reschedules itself every 2 s until a battery value has been received, then stops itself.
     */
    private static Runnable batteryPollTask = new Runnable() {
        @Override
        public void run() {
            // Checked before reading, so a battery value that arrives during a 2 s wait ends the
            // loop on the next run without another read.
            if (DozecareStateHelper.isBatteryReceived()) {
                LogUtils.i("DATA_DOZECARE_READ_BATTERY", "removereadBatteryCapacityValueCallback");
                stopBatteryPolling();
            } else {
                LogUtils.i("DATA_DOZECARE_READ_BATTERY", "readBatteryCapacityValue");
                BleComm.readBatteryLevel();
                postDelayed(batteryPollTask, 2000L);
            }
        }
    };

    private static Runnable alarmReplayTask = new Runnable() {
        @Override
        public void run() {
            TimerManager.handleAlarmState();
        }
    };

    /**
     * Fires once, 300000 ms (5 minutes) after startCountdown; if no timer callback is set when it
     * runs, nothing happens.
     */
    private static Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (TimerManager.getTimerCallback() != null) {
                TimerManager.getTimerCallback().onTimerFinish(TimerManager.TimerType.STARTUP_FIRMWARE_UPDATE_COUNTDOWN_TIMER);
            }
        }
    };

    // Re-requests the missing device info every 5 s until all of it is known.
    private static Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Each null check comes before the getFirmwareVersion or getSerialNumber call on that object,
            // so short-circuiting keeps unset info from being dereferenced.
            if (DozecareUtils.getDozecareInfo().getWearableInfo() != null && DozecareUtils.getDozecareInfo().getReceiverInfo() != null && !DozecareUtils.getDozecareInfo().getWearableInfo().getFirmwareVersion().isEmpty() && !DozecareUtils.getDozecareInfo().getReceiverInfo().getFirmwareVersion().isEmpty() && !DozecareUtils.getDozecareInfo().getReceiverInfo().getSerialNumber().isEmpty()) {
                stopConnectionCheck();
            } else {
                if (DozecareUtils.getDozecareInfo().getWearableInfo() == null || DozecareUtils.getDozecareInfo().getWearableInfo().getFirmwareVersion().isEmpty()) {
                    BleComm.requestWearableInfo();
                }
                if (DozecareUtils.getDozecareInfo().getReceiverInfo() == null || DozecareUtils.getDozecareInfo().getReceiverInfo().getFirmwareVersion().isEmpty() || DozecareUtils.getDozecareInfo().getReceiverInfo().getSerialNumber().isEmpty()) {
                    BleComm.requestReceiverInfo();
                }
                postDelayed(connectionCheckTask, 5000L);
            }
        }
    };

    /**
     * Runs the task on the main thread's next loop pass; the null check creates the Handler on
     * first use from whichever thread calls.
     */
    public static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the first check at once rather than after 5 s; later checks come from the task
     * reposting itself.
     */
    public static void startConnectionCheck() {
        post(connectionCheckTask);
    }

    public static void stopConnectionCheck() {
        removeTask(connectionCheckTask);
    }

    public static void startBatteryPolling() {
        post(batteryPollTask);
    }

    public static void stopBatteryPolling() {
        removeTask(batteryPollTask);
    }

    /**
     * Fires TimerManager.handleAlarmState after 120000 ms (2 minutes) unless stopAlarmReplay
     * runs first.
     */
    public static void startAlarmReplay() {
        // Each call queues a separate copy; stopAlarmReplay removes every pending copy, because
        // removeCallbacks matches by Runnable.
        postDelayed(alarmReplayTask, 120000L);
    }

    public static void stopAlarmReplay() {
        removeTask(alarmReplayTask);
    }

    public static void startCountdown() {
        postDelayed(countdownTask, 300000L);
    }

    public static void stopCountdown() {
        removeTask(countdownTask);
    }

    /**
     * Cancels only pending posts; it cannot stop a run already in progress. That is why the
     * polling tasks may call their own stop method while running.
     */
    public static void removeTask(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
