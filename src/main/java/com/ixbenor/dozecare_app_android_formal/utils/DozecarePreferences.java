package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.Context;

/**
 * The key strings are what is persisted, so renaming one leaves earlier stored values unread and
 * the getters fall back to their defaults.
 */
public final class DozecarePreferences extends SharedPreferencesHelper {
    private static String FIRST_TIME_LAUNCH_KEY = "dozecare_firsttime_launch";
    private static String DEVICE_ADDRESS_KEY = "dozecare_device_address";
    private static DozecarePreferences instance;

    /**
     * Only the first call takes effect; later calls with another file name are ignored.
     */
    public static void init(Context context, String str) {
        if (instance == null) {
            instance = new DozecarePreferences(context, str);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static DozecarePreferences getInstance() {
        return instance;
    }

    private DozecarePreferences(Context context, String str) {
        super(context, str);
    }

    /**
     * Reads true until false has been stored.
     */
    public boolean isFirstTimeLaunch() {
        return getBoolean(FIRST_TIME_LAUNCH_KEY, true);
    }

    public void setFirstTimeLaunch(boolean z) {
        putBoolean(FIRST_TIME_LAUNCH_KEY, z);
    }

    public String getDeviceAddress() {
        return getString(DEVICE_ADDRESS_KEY, "");
    }

    public void setDeviceAddress(String str) {
        putString(DEVICE_ADDRESS_KEY, str);
    }

    public boolean isBabyphoneOnlyMode() {
        return getBoolean("dozecare_babyphone_only_mode", false);
    }

    public void setBabyphoneOnlyMode(boolean z) {
        putBoolean("dozecare_babyphone_only_mode", z);
    }

    /**
     * The mode getter reads false both when unset and when false was stored, so this flag is what
     * tells the two apart.
     */
    public boolean hasSetBabyphoneOnlyMode() {
        return getBoolean("had_set_babyphone_only_mode", false);
    }

    public void setHadSetBabyphoneOnlyMode(boolean z) {
        putBoolean("had_set_babyphone_only_mode", z);
    }

    public int getBabyphoneThreshold() {
        return getInt("dozecare_babyphone_threshold", -64);
    }

    public void setBabyphoneThreshold(int i) {
        putInt("dozecare_babyphone_threshold", i);
    }

    /**
     * The threshold getter returns -64 both when nothing is stored and when -64 was stored, so
     * this separate flag is the only record that a value was set.
     */
    public boolean hasSetBabyphoneThreshold() {
        return getBoolean("had_set_babyphone_threshold", false);
    }

    public void setHadSetBabyphoneThreshold(boolean z) {
        putBoolean("had_set_babyphone_threshold", z);
    }

    public boolean isBabyPositionMonitor() {
        return getBoolean("dozecare_baby_position_monitor", false);
    }

    public void setBabyPositionMonitor(boolean z) {
        putBoolean("dozecare_baby_position_monitor", z);
    }

    public boolean hasSetBabyPositionMonitor() {
        return getBoolean("had_set_baby_position_monitor", false);
    }

    public void setHadSetBabyPositionMonitor(boolean z) {
        putBoolean("had_set_baby_position_monitor", z);
    }

    public void setHadSetSystemTime(boolean z) {
        putBoolean("had_set_system_time", z);
    }

    public int getBabyphoneVolume() {
        return getInt("dozecare_babyphone_vol", 0);
    }

    public void setBabyphoneVolume(int i) {
        putInt("dozecare_babyphone_vol", i);
    }

    public void setPairCode(String str) {
        putString("dozecare_pair_code", str);
    }

    /**
     * Falls back to a fixed default code when none has been stored.
     */
    public String getPairCode() {
        return getString("dozecare_pair_code", "123456");
    }

    public void setLanguage(int i) {
        putInt("dozecare_language", i);
    }

    public int getLanguage() {
        return getInt("dozecare_language", 2);
    }

    public boolean isFirstTimeConnection() {
        return getBoolean("first_time_connection", true);
    }

    public void setFirstTimeConnection(boolean z) {
        putBoolean("first_time_connection", z);
    }

    public void setCurrentWearableVersion(String str) {
        putString("current_wearable_version", str);
    }

    public String getCurrentWearableVersion() {
        return getString("current_wearable_version", "");
    }

    public void setCurrentReceiverVersion(String str) {
        putString("current_receiver_version", str);
    }

    public String getCurrentReceiverVersion() {
        return getString("current_receiver_version", "");
    }

    public void setCurrentReceiverSn(String str) {
        putString("current_receiver_sn", str);
    }

    public String getCurrentReceiverSn() {
        return getString("current_receiver_sn", "");
    }

    public void setUpdateRemindTime(long j) {
        putLong("update_remind", j);
    }

    /**
     * 0 means no remind time has been stored.
     */
    public long getUpdateRemindTime() {
        return getLong("update_remind", 0L);
    }

    /**
     * Kept under its own key, apart from first_time_connection; both start true and are cleared
     * independently.
     */
    public boolean isFirstTimeConnectionFromMonitor() {
        return getBoolean("first_time_connection_from_monitor", true);
    }

    public void setFirstTimeConnectionFromMonitor(boolean z) {
        putBoolean("first_time_connection_from_monitor", z);
    }
}
