package com.ixbenor.dozecare_app_android_formal.ble;

/**
 * Receives connection, service-discovery and data events from BleListenerHelper's receiver. Data
 * methods get the raw bytes of the "EXTRA_DATA" extra.
 */
public interface BleCallback {

    void onConnected(int state);

    void onDisconnected(int state);

    void onServiceDiscoveryCompleted();

    void onAlarmReceived(byte[] data);

    void onDozecareRetrieved(byte[] data);

    void onBatteryReceived(byte[] data);

    void onSoundReceived();
}
