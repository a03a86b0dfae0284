/*
 * Holds the app's shared runtime state as static fields behind getters and setters, so BLE, alarm,
 * battery, firmware-update and UI code all read and write one common set of flags. Besides plain
 * flags it keeps a per-key counter map, a previous/current monitor status pair that
 * updateMonitorStatus shifts under the class lock, and a TreeSet of alerts ordered by priority
 * that isAlarmActive consults. checkForUpdates compares stored firmware versions with a fixed
 * reference version. turnOffDozecareMonitor ties this state to BleComm, TaskScheduler, sound
 * playback and the status notification, which showNotification and cancelNotification manage under
 * notification id 1. Nested enums give the states their codes, priorities, bit masks and colours.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DozecareStateHelper {
    /**
     * Written by checkForUpdates from the receiver version check; isReceiverUpdateAvailable logs
     * its value on every read.
     */
    private static boolean receiverUpdateAvailable;

    /**
     * Overwrites any earlier count for the key; the counts live in a plain HashMap shared by all
     * callers.
     */
    public static void setCount(String key, int count) {
        counts.put(key, count);
    }

    /**
     * A key that was never set reads as 0 rather than failing on unboxing a null, so callers need
     * not initialise a key first.
     */
    public static int getCount(String key) {
        return counts.get(key) == null ? 0 : counts.get(key);
    }

    /**
     * Builds on getCount, so a key that was never set goes to 1 on its first increment; two calls
     * on a fresh key leave 2.
     */
    public static void incrementCount(String key) {
        counts.put(key, getCount(key) + 1);
    }

    public static void setWearableUpdateAvailable(boolean b) {
        wearableUpdateAvailable = b;
    }
    /**
     * Every read writes a log line, so each checkForUpdates call logs the wearable result once.
     */
    public static boolean isWearableUpdateAvailable() {
        LogUtils.i("DozecareStateHelper","wearableUpdateAvailable: "+wearableUpdateAvailable);
        return wearableUpdateAvailable;
    }

    public static void setReceiverUpdateAvailable(boolean b) {
        receiverUpdateAvailable = b;
    }
    public static boolean isReceiverUpdateAvailable() {
        LogUtils.i("DozecareStateHelper","receiverUpdateAvailable: "+receiverUpdateAvailable);
        return receiverUpdateAvailable;
    }

    public static void setForceUpdate(boolean b) {
        forceUpdate = b;
    }

    /**
     * Both flags are cleared before recomputing, so a true from an earlier check never survives.
     * The wearable check passes wearable=true and needs only its version. The receiver check also
     * needs a non-empty stored receiver serial number. Returns true if either device is behind.
     */
    public static boolean checkForUpdates() {
        // Clearing first means that if the version parsing below throws, both flags are left false
        // instead of still holding an earlier result.
        setWearableUpdateAvailable(false);
        setReceiverUpdateAvailable(false);
        setWearableUpdateAvailable(isVersionNewer(DozecarePreferences.getInstance().getCurrentWearableVersion(), true));
        setReceiverUpdateAvailable(isVersionNewer(DozecarePreferences.getInstance().getCurrentReceiverVersion(), false));
        return isWearableUpdateAvailable() || isReceiverUpdateAvailable();
    }

    // Compares the last three version parts with 4.1.5; without "wearable" a stored receiver serial number is also required.
    private static boolean isVersionNewer(String version, boolean wearable) {
        // A null or empty stored version reports no update, so a device whose version is unknown
        // is never flagged.
        if(version == null || version.isEmpty()) return false;
        // The version needs at least three dot-separated integer parts and only the last three are
        // compared, so any leading extra part is ignored; fewer than three parts make the index
        // negative, and a non-numeric part makes parseInt throw.
        String[] strs = version.split("\\.");
        if(strs != null) {
            int lastVersion = Integer.parseInt(strs[strs.length - 3]);
            int secondLastVersion = Integer.parseInt(strs[strs.length - 2]);
            int finalVersion = Integer.parseInt(strs[strs.length - 1]);
            // The reference string is split the same way, so both sides line up part for part.
            strs = "4.1.5".split("\\.");
            int newlastVersion = Integer.parseInt(strs[strs.length - 3]);
            int newsecondLastVersion = Integer.parseInt(strs[strs.length - 2]);
            int newfinalVersion = Integer.parseInt(strs[strs.length - 1]);
            // Compares part by part and reports true when the reference is higher at the first
            // part that differs. Example: stored 4.1.3 gives 4,1,3 against 4,1,5; the first two
            // tie and 5 > 3, so the device is behind. Stored 4.2.0 gives 4,2,0; the middle part 1
            // < 2 decides it, so no update. Equal versions also return false.
            if(newlastVersion > lastVersion || (newlastVersion == lastVersion && newsecondLastVersion > secondLastVersion) || (newlastVersion == lastVersion && newsecondLastVersion == secondLastVersion && newfinalVersion > finalVersion))
                return wearable == true ? true : (DozecarePreferences.getInstance().getCurrentReceiverSn().isEmpty() ? false : true);
        }
        return false;
    }

    public static void setUpdateChecked(boolean b) {
        updateChecked = b;
    }

    public static boolean isUpdateChecked() {
        return updateChecked;
    }

    public static boolean isArmingInProgress() {
        return armingInProgress;
    }

    public static void setArmingInProgress(boolean armingInProgress) {
        DozecareStateHelper.armingInProgress = armingInProgress;
    }

    public static void setZoneIndex(int zoneIndex) {
        DozecareStateHelper.zoneIndex = zoneIndex;
    }

    public static int getZoneIndex() {
        return zoneIndex;
    }

    public static void setTrialExpired(boolean trialExpired) {
        DozecareStateHelper.trialExpired = trialExpired;
    }

    public static boolean isTrialExpired() {
        return trialExpired;
    }

    public static void setCrying(boolean b) {
        crying = b;
    }

    public static boolean isCrying() {
        return crying;
    }

    /**
     * Separate from getCryLevel: lastCryLevel is a plain field, while cryLevel is a volatile field
     * written by setCryLevel.
     */
    public static int getLastCryLevel() {
        return lastCryLevel;
    }

    public static void setLastCryLevel(int level) {
        lastCryLevel = level;
    }

    public static boolean isBabyPhoneMode() {
        return babyPhoneMode;
    }

    public static void setBabyPhoneMode(boolean b) {
        babyPhoneMode = b;
    }

    /**
     * turnOffDozecareMonitor resets this flag and the other two battery warning flags, so each
     * starts false for the next monitoring session.
     */
    public static void setBatteryVeryLowWarned(boolean b) {
        batteryVeryLowWarned = b;
    }

    public static boolean isBatteryVeryLowWarned() {
        return batteryVeryLowWarned;
    }

    public static void setBatteryEmptyWarned(boolean b) {
        batteryEmptyWarned = b;
    }

    public static boolean isBatteryEmptyWarned() {
        return batteryEmptyWarned;
    }

    public static void setBatteryLowWarned(boolean b) {
        batteryLowWarned = b;
    }

    public static boolean isBatteryLowWarned() {
        return batteryLowWarned;
    }

    public static void setBatteryLevel(int batteryLevel) {
        DozecareStateHelper.batteryLevel = batteryLevel;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static void setBabyAwake(boolean babyAwake) {
        DozecareStateHelper.babyAwake = babyAwake;
    }

    public static boolean isBabyAwake() {
        return babyAwake;
    }

    public static void setSensorOn(boolean b) {
        sensorOn = b;
    }

    public static boolean isSensorOn() {
        return sensorOn;
    }

    /**
     * turnOffDozecareMonitor clears this flag but leaves dfuInProgress untouched, so the two can
     * disagree after the monitor is switched off.
     */
    public static void setFirmwareUpdating(boolean b) {
        firmwareUpdating = b;
    }

    public static boolean isFirmwareUpdating() {
        return firmwareUpdating;
    }

    public static int getScannedDeviceCount() {
        return scannedDeviceCount;
    }

    public static void setScannedDeviceCount(int scannedDeviceCount) {
        DozecareStateHelper.scannedDeviceCount = scannedDeviceCount;
    }

    public static void setApneaGuideShown(boolean b) {
        apneaGuideShown = b;
    }

    public static boolean isApneaGuideShown() {
        return apneaGuideShown;
    }

    public static void setDfuInProgress(boolean dfuInProgress) {
        DozecareStateHelper.dfuInProgress = dfuInProgress;
    }

    public static boolean isDfuInProgress() {
        return dfuInProgress;
    }

    public static void setPairedBefore(boolean pairedBefore) {
        DozecareStateHelper.pairedBefore = pairedBefore;
    }

    public static boolean isPairedBefore() {
        return pairedBefore;
    }

    public static void setBatteryShown(boolean batteryShown) {
        DozecareStateHelper.batteryShown = batteryShown;
    }

    public static boolean isBatteryShown() {
        return batteryShown;
    }

    public static boolean isSleepAnimRunning() {
        return sleepAnimRunning;
    }

    public static void setSleepAnimRunning(boolean sleepAnimRunning) {
        DozecareStateHelper.sleepAnimRunning = sleepAnimRunning;
    }

    public static void setVersionTapCount(int versionTapCount) {
        DozecareStateHelper.versionTapCount = versionTapCount;
    }

    public static int getVersionTapCount() {
        return versionTapCount;
    }

    public static void setFirstPlayRetryArmed(boolean firstPlayRetryArmed) {
        DozecareStateHelper.firstPlayRetryArmed = firstPlayRetryArmed;
    }

    public static boolean isFirstPlayRetryArmed() {
        return firstPlayRetryArmed;
    }

    public static void setVolumeTonesHeld(boolean volumeTonesHeld) {
        DozecareStateHelper.volumeTonesHeld = volumeTonesHeld;
    }

    public static boolean isVolumeTonesHeld() {
        return volumeTonesHeld;
    }

    public static void setVolumeTonesReady(boolean volumeTonesReady) {
        DozecareStateHelper.volumeTonesReady = volumeTonesReady;
    }

    public static boolean isVolumeTonesReady() {
        return volumeTonesReady;
    }

    public static void setScanPending(boolean scanPending) {
        DozecareStateHelper.scanPending = scanPending;
    }

    /**
     * Synchronized on the class together with setConnecting, over a volatile field;
     * turnOffDozecareMonitor reads it to decide whether to schedule the delayed disconnect.
     */
    public synchronized static boolean isConnecting() {
        return connecting;
    }

    public synchronized static void setConnecting(boolean connecting) {
        DozecareStateHelper.connecting = connecting;
    }

    public static void setRetryCount(int retryCount) {
        DozecareStateHelper.retryCount = retryCount;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setDisconnectRequested(boolean disconnectRequested) {
        DozecareStateHelper.disconnectRequested = disconnectRequested;
    }

    public static boolean isDisconnectRequested() {
        return disconnectRequested;
    }

    public static void setBleReady(boolean bleReady) {
        DozecareStateHelper.bleReady = bleReady;
    }

    public static boolean isBleReady() {
        return bleReady;
    }

    public static void setWizardFinished(boolean wizardFinished) {
        DozecareStateHelper.wizardFinished = wizardFinished;
    }

    public static boolean isWizardFinished() {
        return wizardFinished;
    }

    /**
     * Synchronized accessor pair over a volatile field; turnOffDozecareMonitor skips the delayed
     * disconnect while the flow is FIRMWARE_UPDATE.
     */
    public synchronized static BleStep getBleFlow() {
        return bleFlow;
    }

    public synchronized static void setBleFlow(BleStep value) {
        bleFlow = value;
    }

    public static void setBleBusy(boolean bleBusy) {
        DozecareStateHelper.bleBusy = bleBusy;
    }

    public static boolean isBleBusy() {
        return bleBusy;
    }

    public static void setAlarmSilenced(boolean b) {
        alarmSilenced = b;
    }

    public static boolean isAlarmSilenced() {
        return alarmSilenced;
    }

    public static void setBabyCrying(boolean babyCrying) {
        DozecareStateHelper.babyCrying = babyCrying;
    }

    public static boolean isBabyCrying() {
        return babyCrying;
    }

    public static MonitorStatus getPendingMonitorStatus() {
        return pendingMonitorStatus;
    }

    public static void setPendingMonitorStatus(MonitorStatus pendingMonitorStatus) {
        DozecareStateHelper.pendingMonitorStatus = pendingMonitorStatus;
    }

    public static void setSwitchToReceiver(boolean switchToReceiver) {
        DozecareStateHelper.switchToReceiver = switchToReceiver;
    }

    public static boolean isSwitchToReceiver() {
        return switchToReceiver;
    }

    public static void setAlarmStateChanged(boolean alarmStateChanged) {
        DozecareStateHelper.alarmStateChanged = alarmStateChanged;
    }

    public static boolean isAlarmStateChanged() {
        return alarmStateChanged;
    }

    public static void setLanguageChanged(boolean languageChanged) {
        DozecareStateHelper.languageChanged = languageChanged;
    }

    public static int getFirmwareUpdateEntry() {
        return firmwareUpdateEntry;
    }
    /**
     * Keys are caller-chosen strings and values are boxed, which is why getCount guards against a
     * null lookup.
     */
    private static Map<String, Integer> counts = new HashMap<>();
    private static boolean wearableUpdateAvailable;
    private static boolean forceUpdate;
    private static boolean updateChecked;
    private static boolean armingInProgress;
    private static int zoneIndex;
    private static boolean trialExpired;
    private static boolean crying;
    private static int lastCryLevel;
    private static boolean babyPhoneMode;
    private static boolean batteryVeryLowWarned;
    private static boolean batteryEmptyWarned;
    private static boolean batteryLowWarned;
    /**
     * Starts at 100, so code that reads the level before the first setBatteryLevel call sees a
     * full battery rather than 0.
     */
    private static int batteryLevel = 100;
    private static boolean babyAwake;
    private static boolean sensorOn;
    private static boolean firmwareUpdating;
    private static int scannedDeviceCount;
    private static boolean apneaGuideShown;
    private static boolean dfuInProgress;
    private static boolean pairedBefore;
    private static boolean batteryShown;
    private static boolean sleepAnimRunning;
    private static int versionTapCount;
    /**
     * firstPlayRetryArmed is the only flag that starts true.
     */
    private static boolean firstPlayRetryArmed = true;
    private static boolean volumeTonesHeld;
    private static boolean volumeTonesReady;
    private static boolean scanPending;
    /**
     * Volatile fields can be read across threads without locking; connecting, bleFlow and the
     * monitor status pair additionally go through synchronized accessors.
     */
    private static volatile boolean connecting;
    private static int retryCount;
    private static boolean disconnectRequested;
    private static volatile boolean bleReady;
    private static boolean wizardFinished;
    /**
     * Has no initialiser, so it reads null until the first setBleFlow; a null flow is not
     * FIRMWARE_UPDATE, so turnOffDozecareMonitor treats it like any other step.
     */
    private static volatile BleStep bleFlow;
    private static volatile boolean bleBusy;
    private static boolean alarmSilenced;
    private static boolean babyCrying;
    private static MonitorStatus pendingMonitorStatus;
    private static int firmwareUpdateEntry;
    private static boolean switchToReceiver;
    private static boolean alarmStateChanged;
    private static boolean languageChanged;

    public static boolean isUpdateFinished() {
        return updateFinished;
    }

    public static void setUpdateFinished(boolean updateFinished) {
        DozecareStateHelper.updateFinished = updateFinished;
    }

    public static boolean isBatteryReceived() {
        return batteryReceived;
    }

    public static void setUpdateTimedOut(boolean updateTimedOut) {
        DozecareStateHelper.updateTimedOut = updateTimedOut;
    }
    public static boolean isReconnectForRetry() {
        return reconnectForRetry;
    }
    public static void setTriesExhausted(boolean b) {
        triesExhausted = b;
    }
    public static boolean isUpdateAborted() {
        return updateAborted;
    }
    public static void setSplashShown(boolean splashShown) {
        DozecareStateHelper.splashShown = splashShown;
    }
    public static boolean isBondRequired() {
        return bondRequired;
    }
    public static void setBtLostDelayed(boolean b) {
        btLostDelayed = b;
    }

    public static boolean isUpdateTimedOut() {
        return updateTimedOut;
    }

    public static boolean isTriesExhausted() {
        return triesExhausted;
    }

    public static DeviceMode getDeviceMode() {
        return deviceMode;
    }

    public static boolean isSplashShown() {
        return splashShown;
    }

    /**
     * Returns the live TreeSet rather than a copy, so anything a caller adds to or removes from it
     * changes what isAlarmActive treats as active.
     */
    public static Set<AlertCode> getAlertPriorities() {
        return alertPriorities;
    }

    public static boolean isBtLostDelayed() {
        return btLostDelayed;
    }

    public static boolean isDismissed() {
        return dismissed;
    }

    public static AlarmState getSleepState() {
        return sleepState;
    }

    public static DeviceType getDeviceType() {
        return deviceType;
    }

    public static ArmState getArmState() {
        return armState;
    }

    /**
     * monitorStatus is not volatile, so this lock, shared with updateMonitorStatus, is what makes
     * a status written on one thread visible to readers on other threads.
     */
    public synchronized static MonitorStatus getMonitorStatus() {
        return monitorStatus;
    }

    public static MonitorMode getMonitorMode() {
        return monitorMode;
    }

    public static AlertCode getCurrentAlert() {
        return currentAlert;
    }

    public static PositionState getPositionState() {
        return positionState;
    }

    public static AlertCode getPendingAlert() {
        return pendingAlert;
    }

    // An alert counts as active while it is one of the prioritised device alerts.
    public static boolean isAlarmActive() {
        // TreeSet.contains matches through the priority comparator, not equals.
        // BATTERY_EMPTY_ALERT, BT_LOST_ALERT, BT_ACCESS_ALERT and SLEEP_NORMAL are not in the set,
        // so they never count as active.
        return getAlertPriorities().contains(getCurrentAlert());
    }

    // Phones that cannot auto-connect must rescan, so they drop the stored device first.
    public static boolean shouldClearDevice() {
        return !DozecareUtils.canAutoConnect();
    }

    /**
     * Cancels notification id 1, the id that showNotification posts under, so it removes whichever
     * monitor notification is showing.
     */
    public static void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) DozecareApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    /**
     * Posts under id 1 like showBabyPhoneNotification, so switching between the two replaces the
     * text instead of adding a second notification.
     */
    public static void showMonitorOnNotification() {
        showNotification(R.string.monitor_notification_title_monitor_on, R.string.monitor_notification_content_monitor_on);
    }

    public static void showBabyPhoneNotification() {
        showNotification(R.string.monitor_notification_title_monitor_on_babyphone_mode, R.string.monitor_notification_content_monitor_on_babyphone_mode);
    }

    /**
     * title and content are string resource ids resolved against the application context, and
     * tapping the notification opens MainActivity.
     */
    public static void showNotification(int title, int content) {
        NotificationManager notificationManager = (NotificationManager) DozecareApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(DozecareApplication.getAppContext(), MainActivity.class);
        // With request code 0 and the same intent, every call gets the same PendingIntent.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(DozecareApplication.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist only from Android 8.0 (API 26). On those versions the
        // channel's IMPORTANCE_LOW decides how the notification is presented, not setPriority;
        // older versions use PRIORITY_MAX.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every post keeps a single channel.
            NotificationChannel nc = new NotificationChannel("channel", "channel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(nc);
            Notification notification = new NotificationCompat.Builder(DozecareApplication.getAppContext()).setChannelId("channel").setContentTitle(DozecareApplication.getAppContext().getString(title)).setContentText(DozecareApplication.getAppContext().getString(content)).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.dreamguard_notification_icon).setContentIntent(pi).setPriority(NotificationCompat.PRIORITY_MAX).build();
            // Notifying with id 1 replaces any notification already posted under that id.
            notificationManager.notify(1, notification);
        } else {
            Notification notification = new NotificationCompat.Builder(DozecareApplication.getAppContext()).setContentTitle(DozecareApplication.getAppContext().getString(title)).setContentText(DozecareApplication.getAppContext().getString(content)).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.dreamguard_notification_icon).setContentIntent(pi).setPriority(NotificationCompat.PRIORITY_MAX).build();
            notificationManager.notify(1, notification);
        }
    }

    /**
     * caller is used only in the log line, to trace who switched the monitor off.
     */
    public static void turnOffDozecareMonitor(String caller) {
        LogUtils.i("startup_monitor", "caller: " + caller);
        // Returns without any change unless the monitor is MONITOR_ON, so a second call, or a call
        // while in trial or off state, does nothing.
        if(getMonitorStatus() != MonitorStatus.MONITOR_ON) return;
        if(TimerManager.getServiceDiscoveryTimer() != null)
            TimerManager.getServiceDiscoveryTimer().cancel();
        // The status becomes MONITOR_OFF before any BLE call or delayed task, so the delayed check
        // and the monitor state listener at the end both see OFF; updateMonitorStatus also keeps
        // MONITOR_ON as the previous status.
        DozecareStateHelper.updateMonitorStatus(MonitorStatus.MONITOR_OFF);
        LogUtils.i("startup_monitor", "turnOffDozecareMonitor:MONITOR_OFF");
        AlertCode currentAlert = DozecareStateHelper.getCurrentAlert();
        // While BT_LOST_ALERT is the current alert, every BLE write and the delayed disconnect are
        // skipped, and only the local state below is reset.
        if(currentAlert != AlertCode.BT_LOST_ALERT) {
            BleComm.setMicrophoneNotification(false);
            BleComm.setBatteryNotification(false);
            // Sends MONITOR_OFF's code, 0, as the armed status byte.
            BleComm.sendArmedStatus((byte) MonitorStatus.MONITOR_OFF.getCode());
            // The alarm notification is turned off only while a device is connected; the
            // microphone, battery and armed-status writes above are issued either way.
            if(BleComm.isDeviceConnected())
                BleComm.setAlarmNotification(false);
            // No delayed disconnect is scheduled while a connection attempt is running or while
            // the firmware update flow is in progress.
            if(!isConnecting() && getBleFlow() != BleStep.FIRMWARE_UPDATE) {
                BleComm.setConfigRetrieveNotification(false);
                // Drop the connection after a delay unless the monitor was switched on again meanwhile
                TaskScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getMonitorStatus() != MonitorStatus.MONITOR_ON)
                            BleComm.removeConnection("DozecareStateHelper:turnOffDozecareMonitor");
                    }
                }, 2000L);
            }
        }
        // Both the current and the pending alert return to SLEEP_NORMAL, which is not in
        // alertPriorities, so isAlarmActive reads false from here on.
        DozecareStateHelper.setCurrentAlert(AlertCode.SLEEP_NORMAL);
        DozecareStateHelper.setPendingAlert(AlertCode.SLEEP_NORMAL);
        BleComm.cancelDozecareAlarm("DozecareStateHelper:turnOffDozecareMonitor");
        // Per-session flags are cleared so the next MONITOR_ON starts without earlier warnings,
        // guides or battery data; dfuInProgress and the connection and retry flags keep their
        // values.
        DozecareStateHelper.setBatteryLowWarned(false);
        DozecareStateHelper.setBatteryVeryLowWarned(false);
        DozecareStateHelper.setBatteryEmptyWarned(false);
        DozecareStateHelper.setBabyAwake(false);
        DozecareStateHelper.setSensorOn(false);
        DozecareStateHelper.setFirmwareUpdating(false);
        DozecareStateHelper.setApneaGuideShown(false);
        DozecareStateHelper.setBatteryShown(false);
        DozecareStateHelper.setBatteryReceived(false);
        TaskScheduler.stopBatteryPolling();
        SoundUtils.getInstance().stop();
        // The listener is optional; if none is registered, no UI is told about the change.
        if(DialogHelper.getMonitorStateSwitch() != null)
            DialogHelper.getMonitorStateSwitch().onMonitorState("turnOffDozecareMonitor");
        // The ongoing monitor notification is removed last, after all state has been reset.
        cancelNotification();
    }

    public static void setBatteryReceived(boolean batteryReceived) {
        DozecareStateHelper.batteryReceived = batteryReceived;
    }

    public static void setReconnectForRetry(boolean reconnectForRetry) {
        DozecareStateHelper.reconnectForRetry = reconnectForRetry;
    }

    public static void setUpdateAborted(boolean updateAborted) {
        DozecareStateHelper.updateAborted = updateAborted;
    }

    public static void setBondRequired(boolean bondRequired) {
        DozecareStateHelper.bondRequired = bondRequired;
    }

    public static void setReScanRequested(boolean reScanRequested) {
        DozecareStateHelper.reScanRequested = reScanRequested;
    }

    public static boolean isReScanRequested() {
        return reScanRequested;
    }

    public static void setReconnectPending(boolean reconnectPending) {
        DozecareStateHelper.reconnectPending = reconnectPending;
    }

    public static boolean isReconnectPending() {
        return reconnectPending;
    }

    public static void setDismissed(boolean dismissed) {
        DozecareStateHelper.dismissed = dismissed;
    }

    public static void setDeviceMode(DeviceMode deviceMode) {
        DozecareStateHelper.deviceMode = deviceMode;
    }

    public static void setSleepState(AlarmState sleepState) {
        DozecareStateHelper.sleepState = sleepState;
    }

    /**
     * The write is synchronized on the class; the field starts at DISCONNECT.
     */
    public synchronized static void setBleConnectionState(ConnectionState bleConnectionState) {
        DozecareStateHelper.bleConnectionState = bleConnectionState;
    }

    public static void setDeviceType(DeviceType deviceType) {
        DozecareStateHelper.deviceType = deviceType;
    }

    public static void setArmState(ArmState armState) {
        DozecareStateHelper.armState = armState;
    }

    public static void setPendingArmState(ArmState pendingArmState) {
        DozecareStateHelper.pendingArmState = pendingArmState;
    }

    /**
     * Overwrites only the previous status and leaves the current one alone, unlike
     * updateMonitorStatus.
     */
    public synchronized static void setPreviousMonitorStatus(MonitorStatus previousMonitorStatus) {
        DozecareStateHelper.previousMonitorStatus = previousMonitorStatus;
    }

    // Keeps the replaced status as the previous one
    public synchronized static void updateMonitorStatus(MonitorStatus monitorStatus) {
        // Example: from the initial MONITOR_TRIAL, updating to MONITOR_ON leaves previous TRIAL
        // and current ON; a later switch to MONITOR_OFF makes previous ON and current OFF.
        DozecareStateHelper.previousMonitorStatus = DozecareStateHelper.monitorStatus;
        DozecareStateHelper.monitorStatus = monitorStatus;
    }

    public static void setMonitorMode(MonitorMode monitorMode) {
        DozecareStateHelper.monitorMode = monitorMode;
    }

    public static void setCurrentAlert(AlertCode currentAlert) {
        DozecareStateHelper.currentAlert = currentAlert;
    }

    public static void setPositionState(PositionState positionState) {
        DozecareStateHelper.positionState = positionState;
    }

    public static void setPendingAlert(AlertCode pendingAlert) {
        DozecareStateHelper.pendingAlert = pendingAlert;
    }

    public static void setCryLevel(int cryLevel) {
        DozecareStateHelper.cryLevel = cryLevel;
    }

    public static int getCryLevel() {
        return cryLevel;
    }

    public static void setFirmwareUpdateEntry(int firmwareUpdateEntry) {
        DozecareStateHelper.firmwareUpdateEntry = firmwareUpdateEntry;
    }
    private static boolean btLostDelayed;
    private static boolean dismissed;
    private static boolean reScanRequested;
    private static boolean reconnectPending;
    private static boolean reconnectForRetry;
    private static boolean updateAborted;
    private static boolean bondRequired;
    private static boolean splashShown;
    private static boolean updateFinished;
    private static boolean batteryReceived;
    private static boolean updateTimedOut;
    private static boolean triesExhausted;
    /**
     * deviceMode, deviceType and armState have no initial value, so their getters return null
     * until a setter runs.
     */
    private static DeviceMode deviceMode;
    private static DeviceType deviceType;
    private static ArmState armState;
    private static ArmState pendingArmState;
    // Ordered by descending priority
    private static Set<AlertCode> alertPriorities = new TreeSet<>(new Comparator() {
        // TreeSet treats a compare result of 0 as the same element, so two codes with equal
        // priority would collapse into one; every AlertCode priority is distinct, so all seven
        // codes added below are kept.
        @Override
        public int compare(Object o1, Object o2) {
            AlertCode ac1 = (AlertCode)o1;
            AlertCode ac2 = (AlertCode)o2;
            return compareByPriority(ac1, ac2);
        }

        public int compareByPriority(AlertCode ac1, AlertCode ac2) {
            // Returns ac2 minus ac1, so a higher priority number sorts first: iteration runs
            // BABY_AWAKE (8), BATTERY_LOW_ALERT (7), BATTERY_VERY_LOW_ALERT (6) and so on down to
            // TECHNICAL_ALERT (1). Priorities are small, so the subtraction cannot overflow.
            return ac2.getPriority() - ac1.getPriority();
        }
    });

    static {
        // This block must stay after the alertPriorities declaration, because static initialisers
        // run in textual order and the set is null until its own initialiser has run.
        alertPriorities.addAll(Arrays.asList(new AlertCode[]{
                AlertCode.TECHNICAL_ALERT,
                AlertCode.BACKPLATE_ALERT,
                AlertCode.APNEA_ALERT,
                AlertCode.BABY_POSITION_ALERT,
                AlertCode.BATTERY_LOW_ALERT,
                AlertCode.BATTERY_VERY_LOW_ALERT,
                AlertCode.BABY_AWAKE
        }));
    }
    /**
     * Starts in MONITOR_TRIAL with no previous status; turnOffDozecareMonitor does nothing until
     * the status has been moved to MONITOR_ON.
     */
    private static MonitorStatus monitorStatus = MonitorStatus.MONITOR_TRIAL;
    private static MonitorStatus previousMonitorStatus = null;
    private static volatile MonitorMode monitorMode = MonitorMode.MONITOR_ALL;
    private static volatile AlertCode currentAlert = AlertCode.SLEEP_NORMAL;
    private static volatile AlertCode pendingAlert = AlertCode.SLEEP_NORMAL;
    private static volatile PositionState positionState = PositionState.POSITION_ON;
    private static volatile PositionState lastPositionState = PositionState.POSITION_ON;
    private static volatile AlarmState sleepState = AlarmState.SLEEP_NORMAL;
    private static ConnectionState bleConnectionState = ConnectionState.DISCONNECT;
    private static volatile int cryLevel;

    public enum LaunchOrigin {
        FROM_FIRMWARE_UPDATE(1),
        FFROM_LAUNCH(2),
        FROM_BLE_WIZARD(3);

        private int value;

        LaunchOrigin(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Mixes alert names that are also in AlertCode with monitor status names. These constants
     * carry no codes, so any numeric use would rest on ordinal() and therefore on this declaration
     * order.
     */
    public enum AlarmState {
        TECHNICAL_ALERT,
        BACKPLATE_ALERT,
        APNEA_ALERT,
        BABY_POSITION_ALERT,
        BATTERY_EMPTY_ALERT,
        BATTERY_VERY_LOW_ALERT,
        BATTERY_LOW_ALERT,
        BABY_AWAKE,
        BABY_CRY,
        BT_LOST_ALERT,
        BT_ACCESS_ALERT,
        SLEEP_NORMAL,
        BABY_PHONE_ONLY,
        MONITOR_TRIAL,
        MONITOR_OFF,
        MONITOR_ON
    }

    public enum BatteryColor {
        /**
         * The colours are resolved from resources when the enum is first used, through the global
         * application context, so that context must be available by then, and later resource or
         * theme changes are not picked up.
         */
        BATTERY_GREEN(0, DozecareApplication.getGlobalContext().getResources().getColor(R.color.glow_green)),
        BATTERY_AMBER(1, DozecareApplication.getGlobalContext().getResources().getColor(R.color.amber)),
        BATTERY_GREY(2, DozecareApplication.getGlobalContext().getResources().getColor(R.color.draeger_grey4));

        private int index;
        private final int color;

        BatteryColor(int index, int color) {
            this.index = index;
            this.color = color;
        }

        public int getTextColor() {
            return color;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * POSITION_DISABLE, code 2, is a third state besides on and off; positionState and
     * lastPositionState both start at POSITION_ON.
     */
    public enum PositionState {
        /**
         * The value does not follow declaration order: POSITION_ON is 0 and POSITION_OFF is 1. Use
         * getCode rather than ordinal().
         */
        POSITION_OFF(1),
        POSITION_ON(0),
        POSITION_DISABLE(2);

        private int value;

        PositionState(int value) {
            this.value = value;
        }

        public int getCode() {
            return value;
        }
    }

    /**
     * The codes equal the declaration order, 0 to 5, so reordering constants without changing the
     * numbers would make getCode and ordinal() disagree.
     */
    public enum ShadowColor {
        SHADOW_GREEN(0),
        SHADOW_LIGHT_YELLOW(1),
        SHADOW_AMBER(2),
        SHADOW_RED(3),
        SHADOW_BLUE(4),
        SHADOW_NULL(5);

        private int value;

        ShadowColor(int value) {
            this.value = value;
        }

        public int getCode() {
            return value;
        }
    }

    /**
     * Each alert has a distinct priority, from 1 for TECHNICAL_ALERT to 11 for SLEEP_NORMAL, which
     * alertPriorities sorts by. getFlags returns a single-bit mask, or 0 for the last three, which
     * then add no bit when masks are OR-ed. The masks are not in declaration order
     * (BATTERY_LOW_ALERT is 16, BATTERY_EMPTY_ALERT 32), so a bit cannot be derived from position.
     */
    public enum AlertCode {
        TECHNICAL_ALERT(1, 1),
        BACKPLATE_ALERT(2, 2),
        APNEA_ALERT(3, 4),
        BABY_POSITION_ALERT(4, 8),
        BATTERY_EMPTY_ALERT(5, 32),
        BATTERY_VERY_LOW_ALERT(6, 64),
        BATTERY_LOW_ALERT(7, 16),
        BABY_AWAKE(8, 1024),
        BT_LOST_ALERT(9, 0),
        BT_ACCESS_ALERT(10, 0),
        SLEEP_NORMAL(11, 0);

        private int priority;
        private int mask;

        AlertCode(int priority, int mask) {
            this.priority = priority;
            this.mask = mask;
        }

        public int getFlags() {
            return mask;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * MONITOR_ALL, value 0, is the default held in monitorMode.
     */
    public enum MonitorMode {
        MONITOR_BABYPHONE_ONLY(1),
        MONITOR_ALL(0);

        private final int value;

        MonitorMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes are not ordinals: MONITOR_TRIAL has code 3 though it is declared first, so use getCode
     * wherever the number leaves the app.
     */
    public enum MonitorStatus {
        MONITOR_TRIAL(3),
        MONITOR_OFF(0),
        MONITOR_ON(1);

        private final int code;

        public int getCode() {
            return code;
        }

        MonitorStatus(int code) {
            this.code = code;
        }
    }

    public enum BleStep {
        BLE_WIZARD,
        MONITOR,
        FIRMWARE_UPDATE,
        BLE_RESET
    }

    public enum DeviceMode {
        DFU_MODE,
        WORK_MODE
    }

    public enum DeviceType {
        WEARABLE,
        RECEIVER
    }

    public enum ArmState {
        UNARM(0),
        ARM(1);

        private final int value;

        ArmState(int value) {
            this.value = value;
        }
    }

    /**
     * bleConnectionState starts at DISCONNECT and is written only through the synchronized setter.
     */
    public enum ConnectionState {
        DISCONNECT,
        CONNECTED,
        SERVICE_DISCOVERED
    }

    /**
     * Pairs an English display name with a two-letter language code, the kind of code
     * LanguageHelper's methods take.
     */
    public enum Language {
        ENGLISH("English", "en"),
        DANISH("Danish", "da"),
        DUTCH("Dutch", "nl"),
        FINNISH("Finnish", "fi"),
        GERMAN("German", "de");

        private final String languageName;
        private final String code;

        public String getLanguageCode() {
            return code;
        }

        public String getDisplayName() {
            return languageName;
        }

        Language(String languageName, String code) {
            this.languageName = languageName;
            this.code = code;
        }
    }
}
