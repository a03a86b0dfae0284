/*
 * Runs one BLE GATT connection to a single device. The constructor opens the connection. State
 * changes are passed to the ConnectionListener and sent as local broadcasts. Service discovery,
 * started two seconds after connecting, caches the config, alarm, sound, battery and DFU
 * characteristics. Incoming notifications and reads are sent by characteristic UUID to local
 * broadcasts, or, for sound frames, to an ADPCM decoder that feeds a shared AudioTrack. Descriptor
 * writes and non-direct config writes go through a FIFO where only the head runs at a time, and
 * each read, write and descriptor completion callback posts queueRunner to drop the head and start
 * the next.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixbenor.dozecare_app_android_formal.bleinterface.ADPCMDecoder;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.bleinterface.CommandProtocol;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Must be built with a Context that also implements ConnectionListener, because the constructor
 * casts it. All GATT callbacks for the connection come back to this same object.
 */
public class DozecareGattCallback extends BluetoothGattCallback {
    private final Context context;
    /**
     * Runs the delayed service discovery and every queueRunner post. Because it is built with the
     * no-arg constructor, it uses the looper of the thread that constructs this object.
     */
    private final Handler mainHandler;
    private final Handler handler;
    private final BluetoothDevice device;
    /**
     * Pending GATT operations in arrival order. The head is the one in flight and stays queued
     * until its completion posts queueRunner. It is only touched inside the synchronized
     * enqueueOperation and processNextOperation.
     */
    private final Queue<GattOperation> operationQueue;
    /**
     * Set once by connectDevice in the constructor. Queued operations, direct writes and reads,
     * and the notification switches all go through it.
     */
    private BluetoothGatt gatt;
    /**
     * Assigned after connectDevice has already started the connection, so the listener is the
     * Context cast to ConnectionListener.
     */
    private ConnectionListener listener;

    /**
     * True only between a STATE_CONNECTED callback and the next error status or STATE_DISCONNECTED
     * callback.
     */
    private boolean connected = false;

    private BluetoothGattService dfuService;
    /**
     * Either the standard control point or, for a device with a specific name, an alternate one;
     * stays null if neither exists.
     */
    private BluetoothGattCharacteristic dfuControlPoint;

    private BluetoothGattService configRetrieveService = null;
    private BluetoothGattCharacteristic configRetrieveRxCharacteristic = null;
    private BluetoothGattCharacteristic configRetrieveTxCharacteristic = null;
    private BluetoothGattService alarmService = null;
    private BluetoothGattCharacteristic alarmCharacteristic = null;
    private BluetoothGattService soundService = null;
    private BluetoothGattCharacteristic soundCharacteristic = null;

    private BluetoothGattService batteryService = null;
    private BluetoothGattCharacteristic batteryCharacteristic = null;

    /**
     * Makes onDescriptorRead send its discovery broadcast at most once per instance; nothing in
     * this class sets it back to false.
     */
    private boolean serviceDiscoveryNotified = false;
    /**
     * Holds 0 until an MTU change succeeds; a failed change leaves the previous value.
     */
    private int mtu = 0;
    /**
     * While true, processNextOperation neither removes the head nor starts another operation, so
     * the queue stands still. It starts false.
     */
    private boolean queuePaused = false;

    /**
     * Gates PCM output in the decoder listener; cleared by a disable, by an AudioTrack write
     * error, and set by startAudioPlayback.
     */
    private boolean microphoneEnabled = false;
    /**
     * Records the last requested notification state even when no descriptor write was needed.
     */
    private boolean configNotifying = false;
    private boolean batteryNotifying = false;
    private boolean flagD = false;

    int counterA = 0;
    int counterB = 0;
    int counterC = 0;

    private int retryIntervalSeconds = 60;
    private boolean flagF = false;
    /**
     * Receives raw sound notification frames. It is replaced on each microphone enable and set to
     * null on disable, on a write error, or when the output gate is closed.
     */
    private ADPCMDecoder soundDecoder;

    public DozecareGattCallback(Context context, BluetoothDevice device) {
        this.context = context;
        this.mainHandler = new Handler();
        this.handler = new Handler();
        this.device = device;

        this.operationQueue = new LinkedList<>();

        // connectGatt is called with autoConnect false, so Android makes a direct connection
        // attempt rather than waiting in the background.
        connectDevice(this.device);

        DozecareUtils.makeMqttManagerIntentFilter();
        // Throws ClassCastException if the Context does not implement ConnectionListener; the
        // connection has already been requested by then.
        listener = (ConnectionListener) this.context;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Issues the read directly, outside the operation queue, and does nothing until discovery has
     * found the battery characteristic. The value arrives in onCharacteristicRead, which
     * broadcasts DATA_BATTERY_RECEIVED.
     */
    public void readBatteryLevel() {
        if (gatt != null) {
            if (batteryCharacteristic != null) {
                if (!gatt.readCharacteristic(batteryCharacteristic)) {
                    LogUtils.i("DozecareNotification", "failed to write battery characteristic");
                }else {
                    LogUtils.i("DozecareNotification", "succeed to write battery characteristic");
                }
            }
        }
    }


    @Override
    public final void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
        // Any non-success status is handled as a disconnect whatever newState says. The listener
        // and the ACTION_DEVICE_DISCONNECTED_ broadcast receive newState as reported, and the
        // client is then closed.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.v("BleConnection", "Error " + status + " : " + gatt.getDevice().getAddress());

            connected = false;

            listener.onDisconnected(device, newState);
            Intent intent = new Intent("ACTION_DEVICE_DISCONNECTED_");
            intent.putExtra("EXTRA_DATA", newState);
            intent.putExtra("EXTRA_DEVICE", device);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            gatt.close();
            return;
        }

        // Connection success is announced by broadcast first, then to the listener, before
        // services are known; callers must wait for ACTION_SERVICE_DISCOVERY_COMPLETED_ before
        // using characteristics.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            connected = true;

            Log.v("BleConnection", "Connected " + status);

            Intent intent = new Intent("ACTION_DEVICE_CONNECTED_");
            intent.putExtra("EXTRA_DATA", newState);
            intent.putExtra("EXTRA_DEVICE", device);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            listener.onConnected(device, newState);

            Log.d("BleConnection", "Starting service discovery");
            // Discovery is started 2000 ms later on mainHandler instead of inside this callback;
            // if a disconnect comes first, the runnable still runs against the closed client.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            }, 2000);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // The cache refresh and its toast are skipped while a DFU is in progress.
            if (!DozecareStateHelper.isDfuInProgress()) {
                // The cache refresh result is only logged and shown as a toast; a failure does not
                // change the disconnect handling that follows.
                boolean refreshStatus = DozecareUtils.refreshDeviceCache(gatt);
                String refreshResult = "refresh " + (refreshStatus ? "success" : "failed");
                LogUtils.d("BleConnection", refreshResult);
                ToastUtils.showToast(refreshResult);
            }

            connected = false;
            Log.v("BleConnection", "Disconnected " + status);
            listener.onDisconnected(device, newState);
            Intent intent = new Intent("ACTION_DEVICE_DISCONNECTED_");
            intent.putExtra("EXTRA_DATA", newState);
            intent.putExtra("EXTRA_DEVICE", device);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Closing releases the client, so a later connection needs a new connectGatt call and
            // a new callback object.
            gatt.close();
        }
    }

    @Override
    public final void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        // With Bluetooth off, discovery results are ignored and no completion broadcast is sent.
        if (!BleComm.isBluetoothEnabled()) {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogUtils.d("BleConnection", "Service discovery error: " + status);
            return;
        }

        LogUtils.d("BleConnection", "Service discovery completed");

        // Becomes true if any of the config, alarm, sound or battery services is present; finding
        // the DFU service alone does not set it.
        boolean result = false;

        configRetrieveService = gatt.getService(DozecareUtils.CONFIG_RETRIEVE_SERVICE_UUID);
        if (configRetrieveService != null) {
            LogUtils.d("BleConnection", "Config Retrieve Service discovery completed");
            result = true;
            configRetrieveRxCharacteristic = configRetrieveService.getCharacteristic(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID);
            configRetrieveTxCharacteristic = configRetrieveService.getCharacteristic(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID);
            // Only the config-retrieve notification is switched on automatically here; alarm,
            // battery and microphone notifications wait for their setters to be called.
            setConfigRetrieveNotification(true);
        }

        alarmService = gatt.getService(DozecareUtils.ALARM_SERVICE_UUID);
        if (alarmService != null) {
            LogUtils.d("BleConnection", "Alarm Service discovery completed");
            result = true;
            alarmCharacteristic = alarmService.getCharacteristic(DozecareUtils.ALARM_CHARACTERISTIC_UUID);
        }

        soundService = gatt.getService(DozecareUtils.SOUND_SERVICE_UUID);
        if (soundService != null) {
            LogUtils.d("BleConnection", "Microphone Service discovery completed");
            result = true;
            soundCharacteristic = soundService.getCharacteristic(DozecareUtils.SOUND_CHARACTERISTIC_UUID);
        }

        batteryService = gatt.getService(DozecareUtils.BATTERY_SERVICE_UUID);
        if (batteryService != null) {
            LogUtils.d("BleConnection", "Battery Service discovery completed");
            result = true;
            batteryCharacteristic = batteryService.getCharacteristic(DozecareUtils.BATTERY_CHARACTERISTIC_UUID);
        }

        dfuService = gatt.getService(DozecareUtils.DFU_SERVICE);
        if (dfuService != null) {
            LogUtils.d("BleConnection", "DFU Service discovery completed");
            dfuControlPoint = dfuService.getCharacteristic(DozecareUtils.DFU_CONTROL_POINT_CHARACTERISTIC);
            // The alternate control-point UUID is tried only when the standard one is missing and
            // the registry's connected device name, lower-cased, equals a fixed string.
            if (dfuControlPoint == null
                    && BleDeviceRegistry.connectedDevice != null
                    && BleDeviceRegistry.connectedDevice.getName().toLowerCase().equals("thingy")) {
                dfuControlPoint = dfuService.getCharacteristic(DozecareUtils.DFU_CONTROL_POINT_CHARACTERISTIC_THINGY);
            }
        } else {
            LogUtils.d("dozecare", "No DFU Control Service");
        }

        // Finding any normal service clears the bond-required flag, so the disconnect below can
        // happen only when none were found and the flag was already true.
        if (result) {
            // Set Bond Required false
            DozecareStateHelper.setBondRequired(false);

            LogUtils.d("dozecare", "normal service is discovery " + (result ? "success" : "failed"));
        }

        if (DozecareStateHelper.isBondRequired()) {
            BleComm.disconnectDevice(BleDeviceRegistry.connectedDevice);
        }

        // Sent in every case that passes the two early returns, including when the device is being
        // disconnected above; it carries no extras.
        broadcastData("ACTION_SERVICE_DISCOVERY_COMPLETED_", null);
    }


    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        LogUtils.d("BleConnection", "onCharacteristicChanged:->" + characteristic.getUuid());
        // Notifications are routed by characteristic UUID: alarm, config-retrieve and battery
        // values become local broadcasts with the raw bytes, sound frames go to the decoder, and
        // other UUIDs are only logged.
        if (characteristic.getUuid().equals(DozecareUtils.ALARM_CHARACTERISTIC_UUID)) {
            LogUtils.v("BleConnection", "onCharacteristicChanged: alarm UUID->" + characteristic.getUuid().toString());
            LogUtils.v("BleConnection", "onCharacteristicChanged: alarm data->" + DozecareUtils.byte2hex(characteristic.getValue()));
            broadcastData("DATA_ALARM_RECEIVED", characteristic.getValue());
        } else if (characteristic.getUuid().equals(DozecareUtils.SOUND_CHARACTERISTIC_UUID)) {
            LogUtils.v("BleConnection", "onCharacteristicChanged: sound->" + characteristic.getUuid().toString());
            final byte[] adpcmFrame = characteristic.getValue();
            // Sound frames are discarded while soundDecoder is null, before playback starts or
            // after the decoder has been dropped.
            if (soundDecoder != null) {
                soundDecoder.onAudioFrame(adpcmFrame);
            }
        } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID)) {
            broadcastData("DATA_DOZECARE_RETRIEVED", characteristic.getValue());
            LogUtils.v("BleConnection", "onCharacteristicChanged: retrieve data->" + DozecareUtils.byte2hex(characteristic.getValue()));
        } else if (characteristic.getUuid().equals(DozecareUtils.BATTERY_CHARACTERISTIC_UUID)) {
            LogUtils.v("BleConnection", "onCharacteristicChanged: battery UUID->" + characteristic.getUuid().toString());
            LogUtils.v("BleConnection", "onCharacteristicChanged: battery data->" + DozecareUtils.byte2hex(characteristic.getValue()));
            broadcastData("DATA_BATTERY_RECEIVED", characteristic.getValue());
        }
    }

    /**
     * Builds a local broadcast with only the action and, when data is non-null, the bytes under
     * EXTRA_DATA; unlike the connection broadcasts it never adds EXTRA_DEVICE.
     */
    private void broadcastData(String action, byte[] data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra("EXTRA_DATA", data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        // Only battery reads with success status are broadcast, as the same DATA_BATTERY_RECEIVED
        // action used for battery notifications.
        if (characteristic.getUuid().equals(DozecareUtils.BATTERY_CHARACTERISTIC_UUID)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.v("DozecareNotification", "dozecare battery has read:" + DozecareUtils.byte2hex(characteristic.getValue()));
                broadcastData("DATA_BATTERY_RECEIVED", characteristic.getValue());
            }
        }
        // Posted for every read, whatever the UUID or status, so a failed read still lets the
        // queue move on.
        mainHandler.post(queueRunner);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        if (characteristic.getUuid().equals(DozecareUtils.BATTERY_CHARACTERISTIC_UUID)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.v("DozecareNotification", "BATTERY_CHARACTERISTIC_UUID has written success!");
            }
        } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.v("DozecareNotification", "CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID has written success!");
            }
        }

        // Advances the queue after every write completion; the UUID checks above only choose a log
        // line.
        mainHandler.post(queueRunner);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        // Only client configuration descriptors are logged, by owning characteristic; the queue
        // advances for every descriptor.
        if(descriptor.getUuid().equals(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR)) {
            if (characteristic.getUuid().equals(DozecareUtils.BATTERY_CHARACTERISTIC_UUID)) {
                LogUtils.i("DozecareNotification", "BATTERY_CHARACTERISTIC_UUID descriptor has written!");
            } else if (characteristic.getUuid().equals(DozecareUtils.ALARM_CHARACTERISTIC_UUID)) {
                LogUtils.i("DozecareNotification", "ALARM_CHARACTERISTIC_UUID descriptor has written!");
            } else if (characteristic.getUuid().equals(DozecareUtils.SOUND_CHARACTERISTIC_UUID)) {
                LogUtils.i("DozecareNotification", "SOUND_CHARACTERISTIC_UUID descriptor has written!");
            } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID)) {
                LogUtils.i("DozecareNotification", "CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID descriptor has written!");
            } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID)) {
                LogUtils.i("DozecareNotification", "CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID descriptor has written!");
            } else if (characteristic.getUuid().equals(DozecareUtils.DFU_CONTROL_POINT_CHARACTERISTIC)) {
                LogUtils.i("DozecareNotification", "DFU_CONTROL_POINT_CHARACTERISTIC descriptor has written!");
            } else {
                LogUtils.i("DozecareNotification", "The other descriptor has written!");
            }
        }
        mainHandler.post(queueRunner);
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);

        descriptor.getCharacteristic();
        // The first descriptor read also sends ACTION_SERVICE_DISCOVERY_COMPLETED_, this time with
        // EXTRA_DEVICE, in addition to the one sent by onServicesDiscovered.
        if (!serviceDiscoveryNotified) {
            serviceDiscoveryNotified = true;
            Intent intent = new Intent("ACTION_SERVICE_DISCOVERY_COMPLETED_");
            intent.putExtra("EXTRA_DEVICE", device);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        mainHandler.post(queueRunner);
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);

        // Unlike the other completion callbacks, this one does not post queueRunner.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("itbra", "onMtuChanged() " + mtu + " Status: " + status);
            this.mtu = mtu;
        } else {
            DozecareUtils.showToast(context, "MTU Change Failed: " + status);
        }
    }

    private void connectDevice(BluetoothDevice device) {
        gatt = device.connectGatt(this.context, false, this);
    }

    public final void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Switches notifications by the first byte of the configuration value: 0 disables, 1 enables,
     * and any other first byte, such as 0x02, changes nothing. The Android-side switch is flipped
     * at once, while the descriptor write is only queued. If the characteristic has no
     * configuration descriptor, only the local switch changes.
     */
    private void setCharacteristicNotification(BluetoothGatt gatt,
                                               BluetoothGattCharacteristic characteristic,
                                               byte[] mode) {
        byte notificationMode = mode[0];
        if (characteristic == null) {
            Log.i("Dozecare", "enableNotification on null characteristic");
            return;
        }

        BluetoothGattDescriptor descriptor =
                characteristic.getDescriptor(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR);
        switch (notificationMode) {
            case 0:
                LogUtils.i("Dozecare", "disable characteristic " + characteristic.getUuid().toString());
                // When disabling, local delivery is stopped before the device is told, so late
                // notifications are dropped locally.
                gatt.setCharacteristicNotification(characteristic, false);
                if (descriptor != null) {
                    enqueueDescriptorWrite(OperationType.WRITE_DESCRIPTOR,
                            descriptor,
                            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                break;
            case 1:
                LogUtils.i("Dozecare", "enable characteristic " + characteristic.getUuid().toString());
                if (descriptor != null) {
                    enqueueDescriptorWrite(OperationType.WRITE_DESCRIPTOR,
                            descriptor,
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                // When enabling, the descriptor write is queued before local delivery is switched
                // on; the write may still be waiting behind other operations.
                gatt.setCharacteristicNotification(characteristic, true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the cached descriptor value, not the device. For example, {0x01, 0x00} gives true and
     * {0x00, 0x00} gives false, while a value that was never read or set counts as disabled.
     * Because execute sets the value before writing, a descriptor already sent an enable reports
     * true even before the write completes.
     */
    private boolean isNotificationEnabled(BluetoothGattDescriptor descriptor) {
        byte[] notificationStatus = descriptor.getValue();
        if (notificationStatus != null) {
            return notificationStatus[0] == 0x01;
        } else {
            return false;
        }
    }

    /**
     * With direct true the write is issued at once, bypassing the queue, and may overlap the
     * operation in flight; with direct false it waits its turn in the queue. Nothing happens
     * before discovery has found the TX characteristic.
     */
    final void writeConfigData(byte[] byteArray, boolean direct) {
        if (configRetrieveTxCharacteristic != null) {
            if (direct) {
                configRetrieveTxCharacteristic.setValue(byteArray);
                configRetrieveTxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                if (!gatt.writeCharacteristic(configRetrieveTxCharacteristic)) {
                    LogUtils.d("BleConnection", "fail to write characteristic");
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < byteArray.length; i++) {
                        // Integer.toHexString widens the signed byte, so 0x0A logs as "a" and
                        // (byte) 0x80 logs as "ffffff80".
                        sb.append(Integer.toHexString(byteArray[i]) + " ");
                    }
                    LogUtils.d("BleConnection", "succeed to write characteristic: " + sb.toString());
                }
            } else {
                enqueueCharacteristicWrite(
                        OperationType.WRITE_CHARACTERISTIC,
                        configRetrieveTxCharacteristic,
                        byteArray,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                );
            }
        }
    }

    /**
     * Following methods are in write queue
     **/
    final void setConfigRetrieveNotification(boolean status) {
        // Each setter below skips the descriptor write when the cached value already matches the
        // request, so repeated calls queue nothing.
        if (configRetrieveRxCharacteristic != null) {
            BluetoothGattDescriptor descriptor = configRetrieveRxCharacteristic.getDescriptor(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR);
            if (status) {
                LogUtils.d("DozecareNotification", "Enable Config and Retrieve Notification");
                if (!isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, configRetrieveRxCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            } else {
                LogUtils.d("DozecareNotification", "Disable Config and Retrieve Notification");
                if (isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, configRetrieveRxCharacteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
            // Updated even when no write was queued because the cache already matched.
            configNotifying = status;
        }
    }

    /**
     * Enabling always calls startAudioPlayback, so every enable call restarts the track and builds
     * a fresh decoder, even when notifications were already on.
     */
    final void setMicrophoneNotification(boolean status) {
        if (soundCharacteristic != null) {
            BluetoothGattDescriptor descriptor = soundCharacteristic.getDescriptor(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR);
            if (status) {
                LogUtils.i("DozecareNotification", "Enable Microphone Notification");
                if (!isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, soundCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                startAudioPlayback(status);
            } else {
                LogUtils.i("DozecareNotification", "Disable Microphone Notification");
                if (isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, soundCharacteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                // Disabling clears the flag, stops the track and drops the decoder.
                microphoneEnabled = status;
                // Stops the AudioTrack shared through SoundUtils, not a track owned by this
                // object.
                SoundUtils.getAudioTrack().stop();
                soundDecoder = null;
            }
        }
    }

    final void setAlarmNotification(boolean status) {
        if (alarmCharacteristic != null) {
            BluetoothGattDescriptor descriptor = alarmCharacteristic.getDescriptor(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR);
            if (status) {
                LogUtils.d("DozecareNotification", "Enable Alarm Notification");
                if (!isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, alarmCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            } else {
                LogUtils.d("DozecareNotification", "Disable Alarm Notification");
                if (isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, alarmCharacteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
            configNotifying = status;
        }
    }

    final void setBatteryNotification(boolean status) {
        if (batteryCharacteristic != null) {
            BluetoothGattDescriptor descriptor = batteryCharacteristic.getDescriptor(DozecareUtils.CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR);
            if (status) {
                LogUtils.d("DozecareNotification", "Enable Battery Notification");
                if (!isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, batteryCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            } else {
                LogUtils.d("DozecareNotification", "Disable Battery Notification");
                if (isNotificationEnabled(descriptor)) {
                    setCharacteristicNotification(gatt, batteryCharacteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
            // Updated even when the cache already matched and no write was queued.
            batteryNotifying = status;
        }
    }

    /**
     * Starts the shared AudioTrack and installs a new decoder whose listener writes each decoded
     * PCM frame to it. Output is written only while microphoneEnabled is true and the monitor
     * status is MONITOR_ON. Otherwise the track is stopped and the decoder dropped, so later sound
     * frames are discarded until the microphone is enabled again.
     */
    final private void startAudioPlayback(boolean isNeedToStart) {
        if (soundCharacteristic != null) {
            microphoneEnabled = isNeedToStart;

            final AudioTrack audioTrack = SoundUtils.getAudioTrack();
            audioTrack.play();

            soundDecoder = new ADPCMDecoder(context, false);
            soundDecoder.setListener(new ADPCMDecoder.PcmListener() {
                @Override
                public void onAudioDecoded(byte[] pcmFrame, int nbytes) {
                    if (microphoneEnabled && DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON
                            && null != audioTrack) {
                        // A non-negative return is the byte count written and matches no case, so
                        // playback continues; only the listed error codes stop it.
                        int state = audioTrack.write(pcmFrame, 0, nbytes);
                        switch (state) {
                            case AudioTrack.ERROR_INVALID_OPERATION:
                            case AudioTrack.ERROR_BAD_VALUE:
                            case AudioTrack.ERROR_DEAD_OBJECT:
                            case AudioTrack.ERROR:
                                ToastUtils.showToast(context, "Error: " + state);
                                microphoneEnabled = false;
                                audioTrack.stop();
                                soundDecoder = null;
                        }
                    } else {
                        audioTrack.stop();
                        soundDecoder = null;
                    }
                }
            });
        }
    }

    /**
     * Callbacks for activities that use this class
     */
    public interface ConnectionListener {
        void onConnected(BluetoothDevice device, int status);

        void onDisconnected(BluetoothDevice device, int status);
    }

    /**
     * Completion callbacks and rejected writes post this to mainHandler, so the queue advances on
     * that handler's thread rather than inside the GATT callback.
     */
    private final Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            processNextOperation();
        }
    };

    /**
     * Queue methods
     **/
    private void enqueueDescriptorWrite(OperationType type, BluetoothGattDescriptor descriptor, byte[] value) {
        enqueueOperation(new GattOperation(type, descriptor, value));
    }

    private void enqueueCharacteristicWrite(OperationType type, BluetoothGattCharacteristic characteristic,
                                            byte[] value, int writeType) {
        enqueueOperation(new GattOperation(type, characteristic, value, writeType));
    }

    /**
     * Starts an operation only when the queue was empty before this add; otherwise the new
     * operation waits behind the head. The head stays in the queue while in flight and is removed
     * only by processNextOperation once a completion callback, or a rejected write, posts
     * queueRunner.
     */
    private synchronized void enqueueOperation(GattOperation op) {
        // For example, if A is in flight and B is added, the size becomes 2, so B waits; if the
        // queue was empty, the new operation starts immediately on the calling thread.
        operationQueue.add(op);
        if (operationQueue.size() == 1) {
            operationQueue.peek().execute(gatt);
        }
    }

    /**
     * Removes the finished head, then starts the next one if any. For example, with [A, B] and A
     * completing, A is removed and B executes; when B completes the queue empties, and the next
     * enqueue starts at once. A completion that arrives when the queue is already empty is
     * ignored.
     */
    private synchronized void processNextOperation() {
        if (operationQueue.isEmpty()) {
            return;
        }

        if (!queuePaused) {
            operationQueue.remove();
        }

        if (!operationQueue.isEmpty() && !queuePaused) {
            operationQueue.peek().execute(gatt);
        }
    }

    /**
     * Selects which GATT call execute makes; the enqueue helpers in this class build only the two
     * write types.
     */
    private enum OperationType {
        READ_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_CHARACTERISTIC,
        WRITE_DESCRIPTOR
    }

    /**
     * One queued request. The characteristic constructor leaves descriptor null and the descriptor
     * constructor leaves characteristic null with writeType 0, so the type must match the
     * constructor used.
     */
    private final class GattOperation {
        final OperationType type;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        byte[] value;
        int writeType;

        GattOperation(OperationType type, BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
            this.writeType = writeType;
        }

        GattOperation(OperationType type, BluetoothGattDescriptor descriptor, byte[] value) {
            this.type = type;
            this.descriptor = descriptor;
            this.value = value;
            this.writeType = 0;
        }

        /**
         * Runs on whichever thread called enqueueOperation or processNextOperation, while that
         * method holds the lock.
         */
        void execute(BluetoothGatt gatt) {
            switch (type) {
                case READ_CHARACTERISTIC:
                    // A rejected read throws out of enqueueOperation or processNextOperation;
                    // a rejected write below is logged and dropped, and the queue moves on.
                    if (!gatt.readCharacteristic(characteristic)) {
                        throw new IllegalArgumentException("Characteristic is not valid: " + characteristic.getUuid().toString());
                    }
                    break;
                case READ_DESCRIPTOR:
                    if (!gatt.readDescriptor(descriptor)) {
                        throw new IllegalArgumentException("Descriptor is not valid");
                    }
                    break;
                case WRITE_CHARACTERISTIC:
                    // The value and write type are set on the shared characteristic object just
                    // before the write, so the cached value reflects the latest queued write.
                    characteristic.setValue(value);
                    characteristic.setWriteType(writeType);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        LogUtils.d("dozecare_command", "fail to write characteristic");
                        // A rejected write is only logged; posting queueRunner removes it as if it
                        // had completed.
                        mainHandler.post(queueRunner);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < value.length; i++) {
                            // %02X on a boxed byte prints two digits even for negative values, so
                            // (byte) 0x80 logs as "80".
                            sb.append(String.format("%02X ", value[i]));
                        }

                        StringBuilder sb1 = new StringBuilder();
                        // The third byte of the frame is the command code
                        byte cmd = value[2];
                        // The command code only chooses a log label; codes not listed get an empty
                        // label, and the value must be at least three bytes long.
                        switch (cmd) {
                            case CommandProtocol.DOZECARE_CMD_SET_PAIRCODE:
                                sb1.append("Configure pair code ");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_PAIRCODE:
                                sb1.append("Retrieve Wearable pair code");
                                break;
                            case CommandProtocol.DOZECARE_CMD_SET_SYSTEM_TIME:
                                sb1.append("System Time");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_BABYPHONE_ONLY:
                                sb1.append("Retrieve baby phone only mode");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_POSITION_ALARM:
                                sb1.append("Retrieve baby sleep position");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_RECEIVER_INFO:
                                sb1.append("Retrieve the Receiver SW version");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_WEARABLE_INFO:
                                sb1.append("Retrieve the wearable information");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_NOISE_THRESHOLD:
                                sb1.append("Retrieve Baby Phone noise Threshold");
                                break;
                            case CommandProtocol.DOZECARE_CMD_GET_ARMED_STATUS:
                                sb1.append("Retrieve Wearable");
                                break;
                            case CommandProtocol.DOZECARE_CMD_SET_NOISE_THRESHOLD:
                                sb1.append("Baby Phone Noise Threshold");
                                break;
                            case CommandProtocol.DOZECARE_CMD_SET_POSITION_ALARM:
                                sb1.append("Position detection");
                                break;
                            case CommandProtocol.DOZECARE_CMD_SET_BABYPHONE_ONLY:
                                sb1.append("Baby phone mode");
                                break;
                            case CommandProtocol.DOZECARE_CMD_SET_ARMED_STATUS:
                                sb1.append("Arm/ un-Arm");
                                break;
                            default:
                                break;
                        }
                        LogUtils.d("dozecare_command", sb1 + " succeed to write characteristic: " + sb.toString());

                    }
                    break;
                case WRITE_DESCRIPTOR:
                    StringBuilder sb = new StringBuilder();
                    // The owning characteristic picks a label for the log lines only; the write
                    // itself is the same for every service.
                    BluetoothGattCharacteristic characteristic = this.descriptor.getCharacteristic();
                    if (characteristic.getUuid().equals(DozecareUtils.BATTERY_CHARACTERISTIC_UUID)) {
                        sb.append("Battery ble Service");
                    } else if (characteristic.getUuid().equals(DozecareUtils.ALARM_CHARACTERISTIC_UUID)) {
                        sb.append("Alarm ble Service");
                    } else if (characteristic.getUuid().equals(DozecareUtils.SOUND_CHARACTERISTIC_UUID)) {
                        sb.append("Microphone ble Service");
                    } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID)) {
                        sb.append("ConfigRetrieveRx ble Service");
                    } else if (characteristic.getUuid().equals(DozecareUtils.CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID)) {
                        sb.append("ConfigRetrieveTx ble Service");
                    } else if (characteristic.getUuid().equals(DozecareUtils.DFU_CONTROL_POINT_CHARACTERISTIC)) {
                        sb.append("Dfu ble Service");
                    } else {
                        sb.append("The other ble Service");
                    }

                    // Setting the value before the write is also what isNotificationEnabled later
                    // reads from the descriptor.
                    this.descriptor.setValue(value);
                    if (!gatt.writeDescriptor(this.descriptor)) {
                        LogUtils.i("DozecareNotification", sb + ": fail to write descriptor");
                        // The rejected descriptor write is skipped by advancing the queue, and the
                        // notification switch already flipped locally stays as it is.
                        mainHandler.post(queueRunner);
                    } else {
                        StringBuilder sb1 = new StringBuilder();
                        for (int i = 0; i < value.length; i++) {
                            sb1.append(String.format("%02X ", value[i]));
                        }
                        LogUtils.i("DozecareNotification", sb + ": succeed to write descriptor: " + sb1.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
