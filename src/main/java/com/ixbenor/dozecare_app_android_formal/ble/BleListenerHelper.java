/*
 * Shares one LocalBroadcastManager receiver among any number of BleCallback listeners. register
 * creates and registers the receiver on its first call and then adds the listener. unregister
 * removes a listener and unregisters the receiver only once no listeners remain. onReceive maps
 * each broadcast action to the matching callback on every listener and passes the "EXTRA_DATA"
 * bytes for data actions. For the sound action, it first updates the cry state in
 * DozecareStateHelper and the alarm repeat timer. Because the receiver is static, every context
 * shares it.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BleListenerHelper {

    /**
     * Null means nothing is registered. register sets it and the last successful unregister clears
     * it.
     */
    private static BleBroadcastReceiver receiver;

    /**
     * Registering the same callback twice adds it twice, so it gets each event twice until it is
     * unregistered twice.
     */
    public static void register(Context context, BleCallback callback) {


        if (null == receiver) {
            receiver = new BleBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_DEVICE_CONNECTED_");
            intentFilter.addAction("ACTION_DEVICE_DISCONNECTED_");
            intentFilter.addAction("ACTION_SERVICE_DISCOVERY_COMPLETED_");
            intentFilter.addAction("EXTRA_DEVICE");
            intentFilter.addAction("DATA_ALARM_RECEIVED");
            intentFilter.addAction("DATA_DOZECARE_RETRIEVED");
            intentFilter.addAction("DATA_BATTERY_RECEIVED");
            intentFilter.addAction("DATA_SOUND_RECEIVED");


            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);

        }
        receiver.addListener(callback);
    }

    public static void unregister(Context context, BleCallback callback) {
        if (null != receiver) {
            // removeListener reports true only when no listeners remain. Only then is the receiver
            // unregistered and dropped, so the next register builds a fresh one.
            if (receiver.removeListener(callback)) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    public static class BleBroadcastReceiver extends BroadcastReceiver {

        private ArrayList<BleCallback> listeners = new ArrayList<>();
        private Map<BluetoothDevice, BleCallback> deviceListeners = new HashMap<>();

        public void addListener(BleCallback listener) {
            listeners.add(listener);
        }

        /**
         * Removes one occurrence of the listener from the list and at most one map entry whose
         * value is the same instance.
         */
        public boolean removeListener(BleCallback listener) {
            listeners.remove(listener);
            for (Map.Entry<BluetoothDevice, BleCallback> entry : deviceListeners.entrySet()) {
                if (entry.getValue() == listener) {
                    deviceListeners.remove(entry.getKey());
                    // Stops the loop right after removing from the map, because continuing to
                    // iterate a HashMap entry set after a direct remove would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            // Only true when both collections are empty, which is the signal to tear down the
            // receiver.
            return listeners.isEmpty() && deviceListeners.isEmpty();
        }

        @Override
        public void onReceive(Context context, Intent intent) {


            LogUtils.d("BleBroadcastReceiver", "BleBroadcastReceiver : onReceive");

            if (listeners == null) {
                return;
            }

            // Actions that match no case are ignored.
            switch (intent.getAction()) {

                case "ACTION_DEVICE_CONNECTED_":
                    if (listeners != null) {
                        for (BleCallback l : listeners) {
                            // Always passes STATE_CONNECTED; nothing is read from the intent.
                            l.onConnected(BluetoothAdapter.STATE_CONNECTED);
                        }
                    }
                    break;
                case "ACTION_DEVICE_DISCONNECTED_":

                    if (listeners != null) {
                        for (BleCallback l : listeners) {
                            // Disconnect always reports STATE_DISCONNECTED.
                            l.onDisconnected(BluetoothAdapter.STATE_DISCONNECTED);
                        }
                    }
                    break;
                case "ACTION_SERVICE_DISCOVERY_COMPLETED_":
                    if (listeners != null) {
                        for (BleCallback l : listeners) {
                            l.onServiceDiscoveryCompleted();
                        }
                    }
                    break;
                case "DATA_ALARM_RECEIVED":
                    LogUtils.d("BleBroadcastReceiver", "DATA_ALARM_RECEIVED");
                    if (listeners != null) {
                        for (BleCallback l : listeners) {

                            // Each listener receives the same array instance, which is null if the
                            // intent has no "EXTRA_DATA" extra.
                            l.onAlarmReceived(intent.getByteArrayExtra("EXTRA_DATA"));
                        }
                    }
                    break;
                case "DATA_DOZECARE_RETRIEVED":
                    if (listeners != null) {
                        for (BleCallback l : listeners) {

                            l.onDozecareRetrieved(intent.getByteArrayExtra("EXTRA_DATA"));
                        }
                    }
                    break;
                case "DATA_BATTERY_RECEIVED":

                    LogUtils.d("BleBroadcastReceiver", "DATA_BATTERY_RECEIVED");

                    if (listeners != null) {
                        for (BleCallback l : listeners) {

                            l.onBatteryReceived(intent.getByteArrayExtra("EXTRA_DATA"));
                        }
                    }
                    break;
                case "DATA_SOUND_RECEIVED":
                    LogUtils.d("BleBroadcastReceiver", "DATA_SOUND_RECEIVED");
                    // Cry level 0 with a nonzero last cry level enters baby phone mode, and the
                    // repeat timer starts only on that first entry. A nonzero cry level leaves
                    // the mode, cancels the timer, copies the level into the last cry level and marks
                    // the baby as crying. When both are 0, the baby is marked not crying.
                    if (DozecareStateHelper.getCryLevel() == 0 && DozecareStateHelper.getLastCryLevel() != 0) {
                        if (!DozecareStateHelper.isBabyPhoneMode()) {
                            DozecareStateHelper.setBabyPhoneMode(true);
                            if (TimerManager.getAlarmRepeatTimer() != null) {
                                TimerManager.getAlarmRepeatTimer().start();
                            }
                        }
                    } else if (DozecareStateHelper.getCryLevel() != 0) {
                        DozecareStateHelper.setBabyPhoneMode(false);
                        if (TimerManager.getAlarmRepeatTimer() != null) {
                            TimerManager.getAlarmRepeatTimer().cancel();
                        }
                        DozecareStateHelper.setLastCryLevel(DozecareStateHelper.getCryLevel());
                        DozecareStateHelper.setCrying(true);
                    } else {
                        DozecareStateHelper.setCrying(false);
                    }


                    // Listeners are notified only after the cry state and timer have been updated,
                    // so they read the new state.
                    if (listeners != null) {
                        for (BleCallback l : listeners) {

                            l.onSoundReceived();
                        }
                    }
                    break;
            }
        }

    }
}
