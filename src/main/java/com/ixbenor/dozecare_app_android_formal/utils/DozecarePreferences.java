/*
 * Keeps the app's settings as typed values under fixed string keys, through one shared instance
 * created by init and read back through getInstance. Each setting has a getter and a setter that
 * must use the same key, and each getter passes its own fallback value, such as true for first
 * launch or an empty string for device address and versions. Three settings (babyphone-only mode,
 * babyphone threshold and baby position monitor) also have a companion had_set flag. That flag
 * lets callers tell a value that was stored on purpose from one that only equals the fallback.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.Context;

public final class DozecarePreferences extends SharedPreferencesHelper {
    /**
     * Key shared by isFirstTimeLaunch and setFirstTimeLaunch; changing it makes stored values
     * unreachable, and the getter then passes true again.
     */
    private static String FIRST_TIME_LAUNCH_KEY = "dozecare_firsttime_launch";
    private static String DEVICE_ADDRESS_KEY = "dozecare_device_address";
    private static DozecarePreferences instance;

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * fileName, so every caller shares the file chosen first.
     */
    public static void init(Context context, String fileName) {
        if (instance == null) {
            instance = new DozecarePreferences(context, fileName);
        }
    }

    /**
     * Returns null until init has run, so callers must initialise first or they will dereference
     * null.
     */
    public static DozecarePreferences getInstance() {
        return instance;
    }

    /**
     * Private so that init is the only way to create an instance.
     */
    private DozecarePreferences(Context context, String fileName) {
        super(context, fileName);
    }

    public boolean isFirstTimeLaunch() {
        return getBoolean(FIRST_TIME_LAUNCH_KEY, true);
    }

    public void setFirstTimeLaunch(boolean firstTimeLaunch) {
        putBoolean(FIRST_TIME_LAUNCH_KEY, firstTimeLaunch);
    }

    public String getDeviceAddress() {
        return getString(DEVICE_ADDRESS_KEY, "");
    }

    public void setDeviceAddress(String deviceAddress) {
        putString(DEVICE_ADDRESS_KEY, deviceAddress);
    }

    /**
     * The "dozecare_babyphone_only_mode" literal here must stay identical to the one in the setter
     * below.
     */
    public boolean isBabyphoneOnlyMode() {
        return getBoolean("dozecare_babyphone_only_mode", false);
    }

    public void setBabyphoneOnlyMode(boolean babyphoneOnlyMode) {
        putBoolean("dozecare_babyphone_only_mode", babyphoneOnlyMode);
    }

    /**
     * Defaults to false, so an untouched babyphone-only setting reads as never chosen even though
     * isBabyphoneOnlyMode also returns false.
     */
    public boolean hasSetBabyphoneOnlyMode() {
        return getBoolean("had_set_babyphone_only_mode", false);
    }

    public void setHadSetBabyphoneOnlyMode(boolean hadSetBabyphoneOnlyMode) {
        putBoolean("had_set_babyphone_only_mode", hadSetBabyphoneOnlyMode);
    }

    /**
     * Passes -64 as the fallback when no threshold is stored; hasSetBabyphoneThreshold reports
     * whether a value was chosen on purpose.
     */
    public int getBabyphoneThreshold() {
        return getInt("dozecare_babyphone_threshold", -64);
    }

    public void setBabyphoneThreshold(int babyphoneThreshold) {
        putInt("dozecare_babyphone_threshold", babyphoneThreshold);
    }

    public boolean hasSetBabyphoneThreshold() {
        return getBoolean("had_set_babyphone_threshold", false);
    }

    public void setHadSetBabyphoneThreshold(boolean hadSetBabyphoneThreshold) {
        putBoolean("had_set_babyphone_threshold", hadSetBabyphoneThreshold);
    }

    public boolean isBabyPositionMonitor() {
        return getBoolean("dozecare_baby_position_monitor", false);
    }

    public void setBabyPositionMonitor(boolean babyPositionMonitor) {
        putBoolean("dozecare_baby_position_monitor", babyPositionMonitor);
    }

    public boolean hasSetBabyPositionMonitor() {
        return getBoolean("had_set_baby_position_monitor", false);
    }

    public void setHadSetBabyPositionMonitor(boolean hadSetBabyPositionMonitor) {
        putBoolean("had_set_baby_position_monitor", hadSetBabyPositionMonitor);
    }

    public void setHadSetSystemTime(boolean hadSetSystemTime) {
        putBoolean("had_set_system_time", hadSetSystemTime);
    }

    /**
     * Passes 0 as the fallback when no volume is stored.
     */
    public int getBabyphoneVolume() {
        return getInt("dozecare_babyphone_vol", 0);
    }

    public void setBabyphoneVolume(int babyphoneVolume) {
        putInt("dozecare_babyphone_vol", babyphoneVolume);
    }

    public void setPairCode(String pairCode) {
        putString("dozecare_pair_code", pairCode);
    }

    /**
     * Unlike the other strings, passes a non-empty fallback, so a missing pair code is not
     * returned as an empty string.
     */
    public String getPairCode() {
        return getString("dozecare_pair_code", "123456");
    }

    public void setLanguage(int language) {
        putInt("dozecare_language", language);
    }

    /**
     * Passes 2 as the fallback when no language is stored.
     */
    public int getLanguage() {
        return getInt("dozecare_language", 2);
    }

    public boolean isFirstTimeConnection() {
        return getBoolean("first_time_connection", true);
    }

    public void setFirstTimeConnection(boolean firstTimeConnection) {
        putBoolean("first_time_connection", firstTimeConnection);
    }

    public void setCurrentWearableVersion(String currentWearableVersion) {
        putString("current_wearable_version", currentWearableVersion);
    }

    public String getCurrentWearableVersion() {
        return getString("current_wearable_version", "");
    }

    public void setCurrentReceiverVersion(String currentReceiverVersion) {
        putString("current_receiver_version", currentReceiverVersion);
    }

    public String getCurrentReceiverVersion() {
        return getString("current_receiver_version", "");
    }

    public void setCurrentReceiverSn(String currentReceiverSn) {
        putString("current_receiver_sn", currentReceiverSn);
    }

    public String getCurrentReceiverSn() {
        return getString("current_receiver_sn", "");
    }

    /**
     * Stored as a long under "update_remind"; the getter passes 0L as its fallback, so an unset
     * time reads as zero.
     */
    public void setUpdateRemindTime(long updateRemindTime) {
        putLong("update_remind", updateRemindTime);
    }

    public long getUpdateRemindTime() {
        return getLong("update_remind", 0L);
    }

    /**
     * Passes true as the fallback, so it stays true until the setter stores false, independently
     * of isFirstTimeConnection.
     */
    public boolean isFirstTimeConnectionFromMonitor() {
        return getBoolean("first_time_connection_from_monitor", true);
    }

    public void setFirstTimeConnectionFromMonitor(boolean firstTimeConnectionFromMonitor) {
        putBoolean("first_time_connection_from_monitor", firstTimeConnectionFromMonitor);
    }
}
