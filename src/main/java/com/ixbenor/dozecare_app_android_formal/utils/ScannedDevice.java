/*
 * Wraps one BLE scan result as its device, advertised name and signal strength, and treats two
 * entries as equal when their Bluetooth addresses match.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ScannedDevice {
    public BluetoothDevice device;
    public String deviceName;
    public int rssi;

    public ScannedDevice(ScanResult result) {
        this.device = result.getDevice();
        // The name is null when the result carries no scan record.
        this.deviceName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        this.rssi = result.getRssi();
    }

    public ScannedDevice() {}

    /**
     * Compares addresses only, so repeated results for the same device match whatever their name
     * or RSSI; device must be set first.
     */
    public boolean matches(ScanResult result) {
        return this.device.getAddress().equals(result.getDevice().getAddress());
    }

    @Override
    public boolean equals(Object obj) {
        // Any argument that is not a ScannedDevice falls back to identity comparison.
        if(obj instanceof ScannedDevice) {
            ScannedDevice sd = (ScannedDevice)obj;
            return this.device.getAddress().equals(sd.device.getAddress());
        } else return super.equals(obj);
    }
}
