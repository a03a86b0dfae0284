/*
 * A bound Bluetooth LE service that gives clients a binder for looking up a device's GATT
 * connection. It also ends a single device's connection when a local ACTION_DISCONNECT broadcast
 * names that device. The connection map and the device list come from BaseBleService. The
 * disconnect receiver is registered in onCreate and unregistered in onDestroy, so it only listens
 * while the service is alive.
 */
package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixbenor.dozecare_app_android_formal.ble.BaseBleService;
import com.ixbenor.dozecare_app_android_formal.ble.DozecareGattCallback;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

public class BleService extends BaseBleService {

    private static final String TAG = BleService.class.getSimpleName();


    @Override
    public BaseBleService.BleServiceBinder createBinder(Intent intent) {
        return buildBinder(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return buildBinder(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(BluetoothDevice device, int status) {
    }

    @Override
    public void onDisconnected(BluetoothDevice device, int status) {
        super.onDisconnected(device, status);
    }

    @Override
    protected void onUnbound() {

    }

    @Override
    protected void onRebound() {

    }

    /**
     * Because it is an inner class, each binder reads the connections map of the service instance
     * that created it, and getConnection returns whatever that map holds for the device.
     */
    public class BleServiceBinder extends BaseBleService.BleServiceBinder {
        @Override
        public DozecareGattCallback getConnection(BluetoothDevice device) {
            return connections.get(device);
        }
    }
    public BleService.BleServiceBinder buildBinder(Intent intent) {
        return new BleService.BleServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver, new IntentFilter("ACTION_DISCONNECT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
    }

    /**
     * Created together with the service instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_DISCONNECT":
                    BluetoothDevice device = intent.getParcelableExtra("EXTRA_DEVICE");
                    // Nothing happens unless the intent carries a device that has a connection;
                    // only then is the connection ended and the device dropped from the device
                    // list.
                    if (device != null) {
                        DozecareGattCallback connection = connections.get(device);
                        if (connection != null) {
                            connection.disconnect();
                            if (devices.contains(device)) {
                                devices.remove(device);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
