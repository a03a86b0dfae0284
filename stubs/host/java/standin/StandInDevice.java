// Stand-in for the wearable sensor and its receiver: plays the device's side of the app's Bluetooth LE protocol
// under Robolectric's Bluetooth shadows (advertising, bonding by pairing code, GATT services, command frames,
// status, battery and audio notifications, link loss, and the firmware transfer at the DFU library's boundary).
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInDevice {
    static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_TX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_RX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID ALARM = sig(0x18f0), ALARM_STATUS = sig(0x2af0);
    static final UUID SOUND = sig(0x18ff), SOUND_DATA = sig(0x2aff);
    static final UUID BATTERY = sig(0x180f), BATTERY_LEVEL = sig(0x2a19);
    static final UUID CCCD = sig(0x2902);

    private static final Map<String, StandInDevice> devices = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public final BluetoothDevice device;
    // What a real device holds.
    public String pairCode = "246810";
    public char wearableType = 'W';
    public String wearableVersion = "4.1.5";
    public String receiverSerial = "RX0000001";
    public String receiverVersion = "4.1.5";
    public int battery = 80;
    // What the app has set on it.
    public boolean armed, babyphoneOnly, positionAlarm, muted;
    public int noiseThreshold;
    public final List<byte[]> commands = new ArrayList<>();
    /** How many firmware transfers fail before one goes through. */
    public int failTransfers;
    public int transfers;
    private Runnable transferStep;
    public final Set<UUID> notifying = new HashSet<>();

    private BluetoothGatt gatt;
    private boolean off;
    private BluetoothGatt waiting;
    private BluetoothGattCallback app;
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    private static UUID sig(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    public static StandInDevice wearable() {
        return new StandInDevice("C0:FF:EE:00:00:01", "Wearable-0001");
    }

    public static StandInDevice at(String address) {
        return devices.get(address);
    }

    public StandInDevice(String address, String name) {
        device = Host.adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> main.post(() -> {
            if (off) {
                waiting = g;
            } else {
                accept(g);
            }
        }));
        devices.put(address, this);
    }

    public String address() {
        return device.getAddress();
    }

    /** Advertises: the running and every later scan of the app sees it. */
    public StandInDevice advertise() {
        // Fixed RSSI of -50 and no scan record, so a real device's advertised name or service data
        // is absent here.
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        shadowOf(Host.adapter().getBluetoothLeScanner()).addScanResult(result);
        for (ScanCallback callback : new ArrayList<>(shadowOf(Host.adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /** The state of a phone that has paired with this device before: bonded, and saved by the app. */
    public StandInDevice savePaired() {
        setBond(BluetoothDevice.BOND_BONDED, false);
        DozecarePreferences prefs = DozecarePreferences.getInstance();
        prefs.setFirstTimeLaunch(false);
        prefs.setDeviceAddress(address());
        prefs.setPairCode(pairCode);
        // paired, but not yet monitored with: the first start asks first
        prefs.setFirstTimeConnection(true);
        // the versions the app read from the devices when it last connected
        prefs.setCurrentWearableVersion(wearableVersion);
        prefs.setCurrentReceiverSn(receiverSerial);
        prefs.setCurrentReceiverVersion(receiverVersion);
        return this;
    }

    // ---- bonding ----

    /** The app asked to bond: the phone asks for the PIN, the device compares it with its pairing code. */
    boolean onCreateBond() {
        device.setPin(new byte[0]);
        main.post(() -> {
            setBond(BluetoothDevice.BOND_BONDING, true);
            Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
            // posted, so that the bonding broadcast reaches the app's receiver before the ordered request does
            main.post(() -> context().sendOrderedBroadcast(request, null));
            main.postDelayed(() -> {
                byte[] pin = shadowOf(device).getPin();
                boolean right = pin != null && new String(pin, StandardCharsets.US_ASCII).equals(pairCode);
                setBond(right ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE, true);
            }, 300);
        });
        // Always true, even for a device already bonding or bonded; Android's createBond returns
        // false on such immediate errors.
        return true;
    }

    boolean onRemoveBond() {
        main.post(() -> setBond(BluetoothDevice.BOND_NONE, true));
        // Always true, even when not bonded, where Android's removeBond returns false.
        return true;
    }

    private void setBond(int state, boolean broadcast) {
        int previous = device.getBondState();
        shadowOf(device).setBondState(state);
        shadowOf(device).setCreatedBond(state == BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(Host.adapter().getBondedDevices());
        if (state == BluetoothDevice.BOND_BONDED) {
            bonded.add(device);
        } else {
            bonded.remove(device);
        }
        shadowOf(Host.adapter()).setBondedDevices(bonded);
        if (broadcast) {
            context().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                    .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        }
    }

    // ---- GATT ----

    private void accept(BluetoothGatt g) {
        gatt = g;
        app = shadowOf(g).getGattCallback();
        notifying.clear();
        characteristics.clear();
        addService(g, UART, characteristic(UART_TX, BluetoothGattCharacteristic.PROPERTY_WRITE),
                characteristic(UART_RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        addService(g, ALARM, characteristic(ALARM_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        addService(g, SOUND, characteristic(SOUND_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        addService(g, BATTERY, characteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        characteristics.get(BATTERY_LEVEL).setValue(new byte[]{(byte) battery});
        shadowOf(g).setGattCallback(new Link());
        shadowOf(g).notifyConnection(address());
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        characteristics.put(uuid, c);
        return c;
    }

    private static void addService(BluetoothGatt g, UUID uuid, BluetoothGattCharacteristic... cs) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : cs) {
            s.addCharacteristic(c);
        }
        shadowOf(g).addDiscoverableService(s);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The answer to one command frame `AA 55 cmd len payload`, or null for none. */
    byte[] answer(byte[] frame) {
        if (frame == null || frame.length < 4 || frame[0] != (byte) 0xAA || frame[1] != 0x55) {
            return null;
        }
        int cmd = frame[2] & 0xFF;
        byte value = frame.length > 4 ? frame[4] : 0;
        switch (cmd) {
            case 0x11: noiseThreshold = value; return ack(cmd);
            case 0x12: positionAlarm = value == 1; return ack(cmd);
            case 0x13: babyphoneOnly = value == 1; return ack(cmd);
            case 0x14: armed = value == 1; return ack(cmd);
            case 0x15: muted = true; return ack(cmd);
            case 0x35: return reply(cmd, new byte[]{0, (byte) wearableType, 0}, wearableVersion);
            case 0x36: return reply(cmd, new byte[]{0}, receiverSerial + receiverVersion);
            case 0xD0: return reply(cmd, new byte[]{0}, pairCode);
            default: return null;
        }
    }

    private static byte[] ack(int cmd) {
        return new byte[]{(byte) 0xAA, 0x55, (byte) cmd, 1, (byte) 0x81};
    }

    private static byte[] reply(int cmd, byte[] head, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = text.getBytes(StandardCharsets.US_ASCII);
        out.write(0xAA);
        out.write(0x55);
        out.write(cmd);
        out.write(head.length + body.length);
        out.write(head, 0, head.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Notifies a characteristic, when the app has enabled its notifications. */
    public boolean notifyValue(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristics.get(uuid);
        if (c == null || !notifying.contains(uuid) || !isConnected()) {
            return false;
        }
        c.setValue(value);
        // Delivered at once on the calling thread, whereas Android delivers GATT callbacks on a
        // binder thread.
        app.onCharacteristicChanged(gatt, c);
        return true;
    }

    /** A 2-byte status frame: byte 0 the alert bits, byte 1 the state bits. */
    public boolean sendStatus(int alerts, int state) {
        return notifyValue(ALARM_STATUS, new byte[]{(byte) alerts, (byte) state});
    }

    public boolean sendAudio(byte[] frame) {
        return notifyValue(SOUND_DATA, frame);
    }

    public void setBattery(int percent) {
        battery = percent;
        BluetoothGattCharacteristic c = characteristics.get(BATTERY_LEVEL);
        if (c != null) {
            c.setValue(new byte[]{(byte) percent});
            notifyValue(BATTERY_LEVEL, new byte[]{(byte) percent});
        }
    }

    /** The link drops, as when the device goes out of range. */
    public void dropLink() {
        if (isConnected()) {
            shadowOf(gatt).notifyDisconnection(address());
        }
    }

    /** Switched off, the link drops and the app's connection attempt waits; switched on, that attempt connects. */
    public void power(boolean on) {
        off = !on;
        if (off) {
            dropLink();
        } else if (waiting != null) {
            accept(waiting);
            waiting = null;
        }
    }

    // ---- firmware update, at the DFU library's boundary ----

    /** The DFU service was started for a device: that device takes the firmware file. */
    static void dfu(Intent i) {
        StandInDevice d = devices.get(i.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        if (d != null) {
            d.transfer(i.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));
        }
    }

    private void transfer(int resId) {
        transfers++;
        int size;
        try (InputStream in = context().getResources().openRawResource(resId)) {
            size = 0;
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                size += n;
            }
        } catch (Exception e) {
            size = 0;
        }
        // An empty or unreadable file, or a pending failTransfers count, ends in
        // ERROR_FILE_INVALID; nothing else about the file is checked here.
        if (size == 0 || failTransfers > 0) {
            failTransfers = Math.max(0, failTransfers - 1);
            dfuBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                    .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_FILE_INVALID)
                    .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
            return;
        }
        LocalBroadcastManager.getInstance(context()).registerReceiver(abort,
                new IntentFilter(DfuBaseService.BROADCAST_ACTION));
        int total = size;
        int packet = Math.max(1, total / 10);
        int[] sent = {0};
        dfuBroadcast(progress(0));
        transferStep = new Runnable() {
            @Override
            public void run() {
                // Progress climbs by about a tenth of the file every 100 ms, whatever its size: a
                // 25-byte file moves 2 bytes a step, reaches 96 percent at 24 and finishes on the
                // thirteenth step.
                sent[0] = Math.min(total, sent[0] + packet);
                dfuBroadcast(progress(sent[0] * 100 / total));
                if (sent[0] < total) {
                    main.postDelayed(this, 100);
                } else {
                    endTransfer();
                    runFirmware(resId);
                    dfuBroadcast(progress(DfuBaseService.PROGRESS_COMPLETED));
                }
            }
        };
        main.postDelayed(transferStep, 100);
    }

    /** The device runs the firmware it took, named with its part and version (wearable_ota_4_1_5_20200916). */
    private void runFirmware(int resId) {
        String[] name = context().getResources().getResourceEntryName(resId).split("_");
        String version = name[2] + "." + name[3] + "." + name[4];
        if (name[0].equals("wearable")) {
            wearableVersion = version;
            return;
        }
        // a new receiver firmware: the wearable that reports this receiver answers with it too
        for (StandInDevice d : devices.values()) {
            if (d.receiverSerial.equals(receiverSerial)) {
                d.receiverVersion = version;
            }
        }
    }

    private final BroadcastReceiver abort = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(DfuBaseService.EXTRA_ACTION, 0) == DfuBaseService.ACTION_ABORT) {
                endTransfer();
                dfuBroadcast(progress(DfuBaseService.PROGRESS_ABORTED));
            }
        }
    };

    private void endTransfer() {
        main.removeCallbacks(transferStep);
        LocalBroadcastManager.getInstance(context()).unregisterReceiver(abort);
    }

    private Intent progress(int value) {
        return new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, value)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
    }

    private void dfuBroadcast(Intent i) {
        i.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address());
        LocalBroadcastManager.getInstance(context()).sendBroadcast(i);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forwards every event to the app's callback and plays the device's part of the writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // a device that has dropped the link answers no discovery
            if (isConnected()) {
                app.onServicesDiscovered(g, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (UART_TX.equals(c.getUuid()) && frame != null) {
                commands.add(frame.clone());
                byte[] reply = answer(frame);
                if (reply != null) {
                    main.postDelayed(() -> notifyValue(UART_RX, reply), 20);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            UUID uuid = d.getCharacteristic().getUuid();
            // Any nonzero first byte counts as enabled, so an indication value switches
            // notifications on here too.
            if (v != null && v.length > 0 && v[0] != 0) {
                notifying.add(uuid);
            } else {
                notifying.remove(uuid);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
