/*
 * Lazily created singleton that lets UI code start, bind and stop a BaseBleService subclass and
 * send per-device commands to that device's DozecareGattCallback through the service binder.
 * bindService starts the service and then binds to it. onServiceConnected stores the binder and
 * calls the ServiceBoundListener. Each device command does nothing while the binder is null or
 * when the service holds no connection for the device. startDfu runs a firmware update through the
 * Nordic DFU library and keeps its controller.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class BleServiceManager {

    private static final String TAG = "BleServiceManager";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, and every device operation
     * checks it first.
     */
    private BaseBleService.BleServiceBinder binder;

    /**
     * Holds only the most recent listener, because each bindService call replaces it.
     */
    private ServiceBoundListener boundListener;

    // 升级工具
    public DfuServiceController getDfuController() {
        return dfuController;
    }

    private DfuServiceController dfuController;

    private static BleServiceManager instance;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static BleServiceManager getInstance() {
        if (instance == null) {
            instance = new BleServiceManager();
        }
        return instance;
    }

    private BleServiceManager() {
    }

    // 绑定服务

    public void bindService(Context context, Class<? extends BaseBleService> clazz, ServiceBoundListener boundListener) {
        this.boundListener = boundListener;
        Intent intent = new Intent(context, clazz);
        // Starting the service first keeps it running after unbind. The bind below uses flag 0,
        // without BIND_AUTO_CREATE, so it depends on this start to create the service.
        context.startService(intent);
        context.bindService(intent, serviceConnection, 0);
        LogUtils.d(TAG, "bindService");
    }

    // 解绑服务
    public void unbindService(Context context) {
        context.unbindService(serviceConnection);
    }

    public void stopService(Context context, Class<? extends BaseBleService> clazz) {
        // Connections are closed through the binder while it is still set, before the service is
        // asked to stop.
        disconnectAll();
        Intent intent = new Intent(context, clazz);
        context.stopService(intent);
    }

    /**
     * The device reaches the service's onStartCommand through "EXTRA_DEVICE", and that is where
     * its connection is created.
     */
    public void startService(Context context, BluetoothDevice bluetoothDevice, Class<? extends BaseBleService> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("EXTRA_DEVICE", bluetoothDevice);
        context.startService(intent);
    }

    public void disconnectAll() {
        if (binder != null) {
            binder.disconnectAll();
        }
    }

    public void disconnect(BluetoothDevice device) {
        if (binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // 是否连接
    public boolean isConnected(BluetoothDevice device) {
        // Returns false when the device is null, no binder is held, or the service has no
        // connection for that device.
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                return connection.isConnected();
            }
        }
        return false;
    }

    /**
     * The device must be non-null. The firmware is set only when fileType is 0, as a raw resource
     * zip. For other values no file is set, and the method returns true in every case.
     */
    public boolean startDfu(final Context context, final BluetoothDevice device, int fileType, int fileId) {
        final DfuServiceInitiator initiator = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName())
                .setKeepBond(false)
                .setForceDfu(false)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        if (fileType == 0){
            initiator.setZip(fileId);
        }

        // Android 8.0 and later need a notification channel before the DFU service can show its
        // progress notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) DfuServiceInitiator.createDfuNotificationChannel(context);
        // The returned controller is kept so callers can reach the running update through
        // getDfuController.
        dfuController = initiator.start(context, DfuService.class);
        return true;
    }

    // 写下数据
    public void writeToDevice(BluetoothDevice device, byte[] data, boolean writeWithResponse) {

        if (binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                // writeWithResponse is passed through unchanged and chooses the write mode of the
                // connection.
                connection.writeConfigData(data, writeWithResponse);
            }
        }
    }

    /**
     * The four setters toggle the microphone, alarm, battery and config retrieve notifications.
     */
    public void setMicrophoneNotification(BluetoothDevice device, boolean enabled) {
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.setMicrophoneNotification(enabled);
            }
        }
    }

    public void setAlarmNotification(BluetoothDevice device, boolean enabled) {
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.setAlarmNotification(enabled);
            }
        }
    }

    public void setBatteryNotification(BluetoothDevice device, boolean enabled) {
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.setBatteryNotification(enabled);
            }
        }
    }

    public void setConfigRetrieveNotification(BluetoothDevice device, boolean enabled) {
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.setConfigRetrieveNotification(enabled);
            }
        }
    }

    // 读取电池状态
    public void readBatteryLevel(BluetoothDevice device) {
        if (device != null && binder != null) {
            DozecareGattCallback connection = binder.getConnection(device);
            if (connection != null) {
                connection.readBatteryLevel();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds for BaseBleService subclasses, whose onBind returns createBinder. The
            // listener stored by bindService must be non-null, because it is called right away.
            binder = (BaseBleService.BleServiceBinder) iBinder;
            // 通知服务绑定监听器
            if (binder != null) {
                boundListener.onServiceBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called only when the service process is lost. After this, device commands do nothing
            // until a new bind connects.
            binder = null;
        }

    };

    public interface ServiceBoundListener {
        void onServiceBound();
    }
}
