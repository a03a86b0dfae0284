/*
 * Keeps process-wide BLE pairing data in public static fields: the pending and connected devices,
 * stored addresses, the scan result list and a default PIN string.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceRegistry {
    public static BluetoothDevice pendingDevice;
    public static BluetoothDevice connectedDevice;
    public static String wearableAddress = "";
    public static List<ScannedDevice> scannedDevices = new ArrayList<>();
    public static String defaultPin = "123456";
    public static String receiverAddress = "";
}
