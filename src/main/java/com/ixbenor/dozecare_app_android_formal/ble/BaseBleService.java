/*
 * Abstract Android Service that keeps one DozecareGattCallback per BluetoothDevice, in a map plus
 * an ordered list of devices. onStartCommand takes a device from the "EXTRA_DEVICE" extra, creates
 * its callback and records the device once. As each callback's ConnectionListener, onDisconnected
 * removes the device from both collections. Subclasses supply the binder through createBinder, and
 * the binder's disconnectAll closes every connection and empties both collections. The bound flag
 * follows bind, rebind and unbind, and onRebound and onUnbound are hooks for subclasses.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBleService extends Service implements DozecareGattCallback.ConnectionListener {

    /**
     * True from onBind or onRebind until onUnbind.
     */
    protected boolean bound = false;

    /**
     * Created in onCreate and keyed by device. onStartCommand adds entries and onDisconnected or
     * disconnectAll removes them.
     */
    protected Map<BluetoothDevice, DozecareGattCallback> connections;

    /**
     * A synchronized list that keeps devices in the order they were started, with no duplicates
     * because onStartCommand checks contains first.
     */
    protected List<BluetoothDevice> devices;

    public abstract class BleServiceBinder extends Binder {

        public abstract DozecareGattCallback getConnection(BluetoothDevice device);

        /**
         * Calls disconnect on the callback of each listed device, then clears both collections.
         * Devices with no map entry are skipped.
         */
        final void disconnectAll() {
            if (devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    DozecareGattCallback connection =
                            connections.get(devices.get(i));
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                devices.clear();
                connections.clear();
            }
        }

    }

    public abstract BleServiceBinder createBinder(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return createBinder(intent);
    }

    protected void onRebound() {
    }

    @Override
    public final void onRebind(Intent intent) {
        bound = true;
        onRebound();
    }

    protected void onUnbound() {
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        bound = false;
        onUnbound();

        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again later.
        return true;
    }

    @Override
    public void onConnected(BluetoothDevice device, int state) {
    }

    @Override
    public void onDisconnected(BluetoothDevice device, int state) {
        if (connections.containsKey(device)) {
            connections.remove(device);
        }
        if (devices.contains(device)) {
            devices.remove(device);
        }
        ToastUtils.showToast("connection size:" + connections.size() + " device size:" + devices.size());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connections = new HashMap<>();
        devices = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            BluetoothDevice device = intent.getParcelableExtra("EXTRA_DEVICE");
            if (device != null) {
                // put replaces any earlier callback for the same device with a new one, while the
                // device list keeps a single entry.
                connections.put(device, new DozecareGattCallback(this, device));
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
        }
        ToastUtils.showToast("device size:" + devices.size());
        // If the system kills the service, it is not recreated until some caller starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("BaseBleService", "onDestroy called on Base service");
    }

}
