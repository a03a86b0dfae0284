/*
 * Static helpers shared across the app; the class holds no instances, only constants and two
 * static fields. The setValue method packs integers into byte arrays for BLE writes, little-endian
 * or big-endian by format code, and getValue reads a signed 16-bit value back. Other helpers
 * format bytes as hex or MAC strings and call hidden Bluetooth and GATT methods by reflection.
 * Most remaining methods test Build.MODEL or Build.DEVICE against fixed lists to pick per-phone
 * workarounds. Shared state is a DozecareInfo instance and a pairing flag, read and written only
 * through their static getters and setters.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.activity.screen.DesignSize;
import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.ble.BleMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT8;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

/**
 * Common utility methods.
 */
@SuppressLint("FloatMath")
public class DozecareUtils {
    public static final String TAG = "DozecareUtils";
    public static final String REMOVE_BOND = "remove_bond";
    public static final String REMOVE_CONNECTION = "remove_connection";
    public static final String STARTUP_MONITOR = "startup_monitor";
    public static final String CONFIG_PARAMETER = "config_parameter";
    public static final String FIRMWARE_UPDATE_ENTRY = "firmware_update_entry";
    /**
     * Shared, mutable and null until some caller assigns it; nothing in this class reads it.
     */
    public static DesignSize AUTOSIZE = null;

    /* MQTT client - Custom Actions */
    public static final String ACTION_MQTT_CLIENT_CONNECTING = "ACTION_MQTT_CLIENT_CONNECTING";
    public static final String ACTION_MQTT_CLIENT_RECONNECTING = "ACTION_MQTT_CLIENT_RECONNECTING";
    public static final String ACTION_MQTT_CLIENT_CONNECTED = "ACTION_MQTT_CLIENT_CONNECTED";
    public static final String ACTION_MQTT_CLIENT_DISCONNECTED = "ACTION_MQTT_CLIENT_DISCONNECTED";

    /* Custom requests */
    public static final int REQUEST_ENABLE_BT = 1020;

    /* BLE Manager - Custom Actions */
    public final static String ACTION_DATA_RECEIVED = "ACTION_DATA_RECEIVED_";
    public final static String ACTION_DEVICE_CONNECTED = "ACTION_DEVICE_CONNECTED_";
    public final static String ACTION_DEVICE_DISCONNECTED = "ACTION_DEVICE_DISCONNECTED_";
    public final static String ACTION_SERVICE_DISCOVERY_COMPLETED = "ACTION_SERVICE_DISCOVERY_COMPLETED_";
    public final static String ACTION_DISCONNECT = "ACTION_DISCONNECT";

    /* BLE Manager - Extra data */
    public final static String EXTRA_DATA = "EXTRA_DATA";
    public final static String EXTRA_DEVICE = "EXTRA_DEVICE";
    public final static String ENABLE_BT_CALLER = "ENABLE_BT_CALLER";
    public final static int BROADCAST_RECEIVER = 0;

    /**
     * Key string used under the name DOZECARE_INFO; nothing in this class reads it.
     */
    public final static String DOZECARE_INFO = "dozecare_info";
    /* Custom service UUID = 128-bit value */
    public final static UUID BASE_UUID = new UUID(-1195704598951278285L, -7273222140190261182L);
    public final static UUID SENSOR_SERVICE_UUID =
            UUID.fromString("000018FE-0000-1000-8000-00805f9b34fb");
    public final static UUID SENSOR_CHARACERISTIC_UUID =
            UUID.fromString("00002AFD-0000-1000-8000-00805f9b34fb");
    //Config retrieve characteristic
    public final static UUID CONFIG_RETRIEVE_SERVICE_UUID =
            new UUID(7944349750023943059L, -2258021889238840674L);
    public final static UUID CONFIG_RETRIEVE_CHARACERISTIC_TX_UUID =
            new UUID(7944349754318910355L, -2258021889238840674L);
    public final static UUID CONFIG_RETRIEVE_CHARACERISTIC_RX_UUID =
            new UUID(7944349758613877651L, -2258021889238840674L);
    public final static UUID ALARM_SERVICE_UUID =
            UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public final static UUID ALARM_CHARACTERISTIC_UUID =
            UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
    public final static UUID SOUND_SERVICE_UUID =
            UUID.fromString("000018ff-0000-1000-8000-00805f9b34fb");
    public final static UUID SOUND_CHARACTERISTIC_UUID =
            UUID.fromString("00002aff-0000-1000-8000-00805f9b34fb");
    //battery
    public final static UUID BATTERY_SERVICE_UUID =
            UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * 0x180F and 0x2A19 are the standard Bluetooth Battery Service and Battery Level
     * characteristic, in 16-bit form inside the Bluetooth base UUID.
     */
    public final static UUID BATTERY_CHARACTERISTIC_UUID =
            UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * Candidate MTU values; callers choose one when requesting an MTU.
     */
    public final static int MAX_MTU_SIZE = 247;
    public final static int MAX_MTU_SIZE_THINGY = 276;
    /**
     * 23 is the default ATT MTU that every BLE link starts with.
     */
    public final static int MAX_MTU_SIZE_PRE_LOLLIPOP = 23;
    public final static String DATA_SOUND_RECEIVED = "DATA_SOUND_RECEIVED";
    public final static String DATA_ALARM_RECEIVED = "DATA_ALARM_RECEIVED";
    public final static String DATA_DOZECARE_RETRIEVED = "DATA_DOZECARE_RETRIEVED";
    public final static String DATA_BATTERY_RECEIVED = "DATA_BATTERY_RECEIVED";
    public final static String DATA_DOZECARE_READ_BATTERY = "DATA_DOZECARE_READ_BATTERY";
    public final static String DOZECARE_COMMAND = "dozecare_command";
    public final static String DOZECARE_STATE = "dozecare_state";
    public final static String LOG_TAG_SOUND_BUG = "log_tag_sound_bug";
    public final static String LOG_TAG_FIRMWARE_UPDATE = "dozecare_firmware_update";
    public final static int ADPCM_MODE = 1;
    public final static int SPL_MODE = 2;
    public final static int POWER_ON = 1;
    /**
     * Same 16-bit service value as DFU_SERVICE: a ParcelUuid for APIs that take ParcelUuid, and a
     * plain UUID for GATT service lookups.
     */
    public final static ParcelUuid PARCEL_SECURE_DFU_SERVICE = ParcelUuid.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public final static UUID DFU_SERVICE = UUID.fromString("0000FE59-0000-1000-8000-00805F9B34FB");
    public final static UUID DFU_CONTROL_POINT_CHARACTERISTIC = new UUID(-8157989241631715488L, -6937650605005804976L);
    /**
     * Holds exactly the same two longs as DFU_CONTROL_POINT_CHARACTERISTIC, so the two constants
     * compare equal.
     */
    public final static UUID DFU_CONTROL_POINT_CHARACTERISTIC_THINGY = new UUID(-8157989241631715488L, -6937650605005804976L);
    public final static UUID CLIENT_CHARACTERISTIC_CONFIGURATOIN_DESCRIPTOR = new UUID(45088566677504L, -9223371485494954757L);
    /**
     * Process-wide instance, starting as an empty DozecareInfo so getDozecareInfo returns non-null
     * until someone sets null.
     */
    private static DozecareInfo sDozecareInfo = new DozecareInfo();
    /**
     * Starts as true; changed only through setPairFlag.
     */
    private static boolean sPairFlag = true;

    /**
     * A receiver registered with this filter gets all four MQTT client state broadcasts; each call
     * builds a new filter.
     */
    public static IntentFilter makeMqttManagerIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MQTT_CLIENT_CONNECTING);
        intentFilter.addAction(ACTION_MQTT_CLIENT_RECONNECTING);
        intentFilter.addAction(ACTION_MQTT_CLIENT_CONNECTED);
        intentFilter.addAction(ACTION_MQTT_CLIENT_DISCONNECTED);
        return intentFilter;
    }

    /**
     * Low nibble 4 gives four bytes, written most significant byte first by setValue.
     */
    private static final int FORMAT_UINT32_BIG_INDIAN = 0x64;
    /**
     * Low nibble 3 gives three bytes; setValue writes the low 24 bits in two's complement, low
     * byte first.
     */
    private static final int FORMAT_SINT24 = 0x23;
    /* Format types used with setValue; the low nibble is the length of the value in bytes. */
    private static final int FORMAT_UINT16_BIG_INDIAN = 0x62;
    private static final int FORMAT_UINT24 = 0x13;
    /**
     * Byte count of a format code, from its low nibble: 0x64 gives 4 and 0x13 gives 3.
     */
    private static int getTypeLen(int formatType) {
        return formatType & 0xF;
    }
    /**
     * Maps a negative value to its two's complement pattern in the low size bits and leaves
     * non-negative values as they are. Example with size 16: -1 becomes 0x8000 + 0x7FFF = 0xFFFF,
     * and -2 becomes 0xFFFE.
     */
    private static int intToSignedBits(int i, int size) {
        if (i < 0) {
            i = (1 << size - 1) + (i & ((1 << size - 1) - 1));
        }
        return i;
    }
    /**
     * Masking with 0xFF undoes Java's sign extension, so byte -1 yields 255 instead of -1.
     */
    private static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }
    /**
     * Little-endian: b0 is the low byte. Example: b0 = 0x34 and b1 = 0x12 give 0x1234.
     */
    private static int unsignedBytesToInt(byte b0, byte b1) {
        return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8));
    }
    /**
     * Copies bytes 0 through position-1 into a new array, as for a buffer that was just filled
     * with put calls. The buffer ends with its position back at that same count.
     */
    private static byte[] byteBufferToArray(ByteBuffer b) {
        byte[] bytes = new byte[b.position()];
        ((Buffer) b).rewind();
        // The cast on the line above makes the call bind to Buffer.rewind, so the compiled call
        // does not depend on the ByteBuffer override that newer JDKs have. The rewind must come
        // first so that get reads from index 0.
        b.get(bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Reads bit size-1 as the sign. Example with size 16: 0xFFFE has bit 15 set, giving -(0x8000 -
     * 0x7FFE) = -2. 0x7FFF is returned unchanged.
     */
    private static int unsignedToSigned(int unsigned, int size) {
        if ((unsigned & (1 << size - 1)) != 0) {
            unsigned = -1 * ((1 << size - 1) - (unsigned & ((1 << size - 1) - 1)));
        }
        return unsigned;
    }
    /**
     * Writes one value at offset and returns the offset just past it, so calls can be chained to
     * fill a packet. Example: setValue(buf, 0, 0x1234, FORMAT_UINT16) stores 0x34, 0x12 and
     * returns 2. With FORMAT_UINT16_BIG_INDIAN it stores 0x12, 0x34.
     */
    public static int setValue(byte[] array, int offset, int originValue, int format) {
        int returnValue = offset + getTypeLen(format);
        // When the value would not fit, nothing is written and the unchanged offset is returned.
        // Callers can spot this because the result equals the offset they passed in.
        if (returnValue > array.length)
            return offset;
        switch (format) {
            case FORMAT_UINT32_BIG_INDIAN:
                array[offset++] = (byte) ((originValue >> 24) & 0xFF);
                array[offset++] = (byte) ((originValue >> 16) & 0xFF);
                array[offset++] = (byte) ((originValue >> 8) & 0xFF);
                array[offset] = (byte) (originValue & 0xFF);
                break;
            case FORMAT_UINT32:
            case FORMAT_SINT32:
                // The signed and unsigned 32-bit cases share the same byte writes. The conversion
                // only matters for negative input, where it yields the same 32 bits.
                if (format == FORMAT_SINT32) {
                    originValue = intToSignedBits(originValue, 32);
                }
                array[offset++] = (byte) (originValue & 0xFF);
                array[offset++] = (byte) ((originValue >> 8) & 0xFF);
                array[offset++] = (byte) ((originValue >> 16) & 0xFF);
                array[offset] = (byte) ((originValue >> 24) & 0xFF);
                break;
            case FORMAT_UINT16_BIG_INDIAN:
                array[offset++] = (byte) ((originValue >> 8) & 0xFF);
                array[offset] = (byte) (originValue & 0xFF);
                break;
            case FORMAT_UINT16:
                array[offset++] = (byte) (originValue & 0xFF);
                array[offset] = (byte) ((originValue >> 8) & 0xFF);
                break;
            case FORMAT_SINT16:
                originValue = intToSignedBits(originValue, 16);
                array[offset++] = (byte) (originValue & 0xFF);
                array[offset] = (byte) ((originValue >> 8) & 0xFF);
                break;
            case FORMAT_UINT8:
                array[offset] = (byte) (originValue & 0xFF);
                break;
            case FORMAT_SINT8:
                originValue = intToSignedBits(originValue, 8);
                array[offset] = (byte) (originValue & 0xFF);
                break;
            case FORMAT_UINT24:
                array[offset++] = (byte) (originValue & 0xFF);
                array[offset++] = (byte) ((originValue >> 8) & 0xFF);
                array[offset] = (byte) ((originValue >> 16) & 0xFF);
                break;
            case FORMAT_SINT24:
                originValue = intToSignedBits(originValue, 24);
                array[offset++] = (byte) (originValue & 0xFF);
                array[offset++] = (byte) ((originValue >> 8) & 0xFF);
                array[offset]=(byte) ((originValue >> 16) & 0xFF);
                break;
            // An unknown format code writes nothing and returns the original offset, the same
            // result as the overflow case.
            default:
                returnValue = offset;
                break;
        }
        return returnValue;
    }

    /**
     * show toast
     */
    public static void showToast(final Activity activity, final String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the short duration, like the Activity overload above, and must run on a thread with a
     * Looper, normally the main thread.
     */
    public static void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * get value
     */
    public static int getValue(byte[] values) {
        // Only a 2-byte array is decoded, as a little-endian signed 16-bit value, e.g. {0xFE,
        // 0xFF} gives -2. A null array or any other length gives 0, which can't be told apart from
        // a real zero.
        int value = 0;
        if (values == null) {
            return 0;
        }
        if (values.length == 2) {
            value = unsignedBytesToInt(values[0], values[1]);
            value = unsignedToSigned(value, 16);
        }
        return value;
    }

    /**
     * Decode a Base64 String to Array of Bytes
     *
     * @param s the String to convert
     * @return byte[]
     */
    public static byte[] base64Decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    /**
     * Check if the Version is above JellyBean MR2
     *
     * @return boolean
     */
    public static boolean checkIfVersionIsAboveJellyBean() {
        // True from API 19 on; JELLY_BEAN_MR2 itself (API 18) is excluded.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Check if the Version is LOLLIPOP or above
     *
     * @return boolean
     */
    public static boolean checkIfVersionIsLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean checkIfVersionIsAboveLollipop() {
        // Strictly above API 21, so Lollipop itself gives false, unlike
        // checkIfVersionIsLollipopOrAbove.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check if the Version is MarshMallow or above
     */
    public static boolean checkIfVersionIsMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Check if the Version is Nougat MR1 or above
     */
    public static boolean checkIfVersionIsNougatOrAbove() {
        // Compares against N_MR1 (API 25), so API 24 gives false despite the method name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * The BleMessage title is compared as text with each device's MAC address. An empty list gives
     * false.
     */
    public static boolean isConnected(BleMessage device, List<BluetoothDevice> deviceList) {
        for (BluetoothDevice dev : deviceList) {
            if (device.getTitle().equals(dev.getAddress())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(BluetoothDevice device, List<BluetoothDevice> deviceList) {
        for (BluetoothDevice dev : deviceList) {
            // A null device gives false, and so does an empty list, so callers need not check for
            // null first.
            if (device != null) {
                if (device.getAddress().equals(dev.getAddress())) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Increment mac address by one
     */
    public static String incrementAddress(String macAddress) {
        // Only the last two characters are parsed, as hex. Example: "…:1F" gives "…:20", and "…:FF" gives "…:00".
        return macAddress.substring(0, macAddress.length() - 2) + String.format(Locale.US, "%02X", (Integer.parseInt(macAddress.substring(macAddress.length() - 2, macAddress.length()), 16) + 1) & 0xFF);
    }

    /**
     * Decrement mac address by one
     */
    public static String decrementAddress(String macAddress) {
        // Example: "…:20" gives "…:1F", and "…:00" gives "…:FF".
        return macAddress.substring(0, macAddress.length() - 2) + String.format(Locale.US, "%02X", (Integer.parseInt(macAddress.substring(macAddress.length() - 2, macAddress.length()), 16) - 1) & 0xFF);
    }

    /**
     * The exponent is the floor of log base unit of bytes, and its prefix letter comes from the
     * prefix string. Example: 1536 with si false gives exponent 1, 'K' and "1.5 KB". 1500 with si
     * true gives "1.5 kB". Values below the unit, including negative ones, come back as plain
     * bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The largest long is under 1024^7, so the exponent is at most 6 and charAt(exp - 1) stays
        // within the six prefix letters.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Numeric part only, matching humanReadableByteCount. Example: 1536 with si false gives 1.5.
     * Pair it with getUnits for the suffix.
     */
    public static double getDataSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return bytes / Math.pow(unit, exp);
    }

    public static String getUnits(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Unlike humanReadableByteCount, binary units get an "i", so 1536 with si false gives "
        // KiB". The leading space lets the result go straight after a number.
        String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)) + (si ? "" : "i");
        return String.format(Locale.US, " %sB", pre);
    }

    /**
     * Reports only whether the active network claims to be connected; there is no reachability
     * check. No active network gives false.
     */
    public static boolean hasConnectivity(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns null when the adapter is missing or Bluetooth is off. getRemoteDevice throws
     * IllegalArgumentException for a badly formed address.
     */
    public static BluetoothDevice getBluetoothDeviceByAddr(Context context, String macAddr) {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return bluetoothAdapter.getRemoteDevice(macAddr);
        }
        return null;
    }

    /* Get image files list by path */
    public static List<File> getImageFileList(final String imagePath) {
        // Despite the method name, the result holds only files ending in ".zip".
        File parent = new File(imagePath);
        // A missing folder is created, one level only, and null is returned instead of an empty
        // list. Callers must handle null.
        if (!parent.exists()) {
            parent.mkdir();
            return null;
        }
        File[] children = parent.listFiles();
        List<File> imageFiles = new ArrayList<>();
        // listFiles gives null when the path is not a directory or cannot be read; this also
        // returns null.
        if (children == null) return null;
        for (File child : children) {
            if (child == null) continue;
            if (child.isDirectory()) continue;
            // The lower-case conversion makes the match case-insensitive, so "FW.ZIP" is included.
            if (!child.getName().toLowerCase().endsWith(".zip")) continue;
            imageFiles.add(child);
        }
        return imageFiles;
    }

    /**
     * 43 characters; a character's index is its value in the check sum, so '0' is 0, 'A' is 10 and
     * '%' is 42.
     */
    private final static byte[] cs_char_list = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z', '-', '.', ' ', '$',
            '/', '+', '%'
    };

    /**
     * Linear search for the character's index. Any character not in the table, including
     * lower-case letters, counts as 0, the same as '0'.
     */
    public static byte getCheckCharValue(byte c) {
        for (int i = 0; i < cs_char_list.length; i++) {
            if (c == cs_char_list[i])
                return (byte) i;
        }
        return 0;
    }

    /**
     * Adds up the table values of all bytes and takes the sum modulo 43 as an index into the
     * table. Example: "+A" gives 41 + 10 = 51, 51 % 43 = 8, so '8'. getBytes uses the default
     * charset, so each byte of a multi-byte character counts as 0.
     */
    public static byte calcCheckChar(String csStr) {
        byte[] buf = csStr.getBytes();
        int sum = 0;
        for (int i = 0; i < buf.length; i++)
            sum = sum + getCheckCharValue(buf[i]);
        return cs_char_list[sum % cs_char_list.length];
    }

    /*
     *Generate UDI Number
     */
    public static String generateUDI(String dunsStr, String vendorStr, String partNum, String serialNum) {
        // Example: dunsStr "A" with empty partNum and serialNum gives "+A/S". Its check sum is 41
        // + 10 + 40 + 28 = 119, and 119 % 43 = 33 gives 'X'.
        String udiStr = "+" + dunsStr + partNum + "/S" + serialNum;
        // The check character covers the text from "+" through the serial number but not the
        // surrounding '*' characters, so the example above becomes "*+A/SX*".
        return "*" + udiStr + (char) calcCheckChar(udiStr) + "*";
    }

    /**
     * Calls the adapter's public no-argument disableBLE by name. cl must expose it as a public
     * method, since getMethod finds only public ones. Lookup and invocation exceptions propagate
     * to the caller.
     */
    @SuppressWarnings("unchecked")
    public static boolean disableBLE(Class cl, BluetoothAdapter adapter) throws Exception {
        Boolean f = false;
        Method disableBLE = cl.getMethod("disableBLE");
        f = (Boolean) (disableBLE.invoke(adapter));
        Log.w(TAG, "disableBLE -> " + f);
        return f;
    }

    /**
     * Mirror of disableBLE: calls enableBLE by reflection, logs the Boolean it returns, and lets
     * lookup or invocation exceptions propagate.
     */
    @SuppressWarnings("unchecked")
    public static boolean enableBLE(Class cl, BluetoothAdapter adapter) throws Exception {
        Boolean f = false;
        Method enableBLE = cl.getMethod("enableBLE");
        f = (Boolean) (enableBLE.invoke(adapter));
        Log.w(TAG, "enableBLE -> " + f);
        return f;
    }

    /**
     * Calls the device's public createBond through cl by reflection. The result is whatever that
     * method reports, logged under TAG.
     */
    @SuppressWarnings("unchecked")
    public static boolean createBond(Class cl, BluetoothDevice btDevice) throws Exception {
        Boolean f = false;
        Method createBond = cl.getMethod("createBond");
        f = (Boolean) (createBond.invoke(btDevice));
        Log.w(TAG, "createBond -> " + f);
        return f;
    }

    /**
     * Calls removeBond by reflection. Logging goes through LogUtils rather than Log, under a fixed
     * tag.
     */
    @SuppressWarnings("unchecked")
    public static boolean removeBond(Class cl, BluetoothDevice btDevice) throws Exception {
        Boolean returnValue = false;
        Method removeBond = cl.getMethod("removeBond");
        returnValue = (Boolean) (removeBond.invoke(btDevice));
        LogUtils.d("Dozecare","removeBond -> " + returnValue);
        return returnValue;
    }

    /**
     * Unlike the methods above, getDeclaredMethod finds setPin only when cl itself declares it,
     * not when it is inherited. Every exception is swallowed and returns false, so the declared
     * throws never happens in practice.
     */
    @SuppressWarnings("unchecked")
    public static boolean setPin(Class cl, BluetoothDevice btDevice, String str) throws Exception {
        boolean result = false;
        try {
            Method setPin = cl.getDeclaredMethod("setPin", byte[].class);
            result = (Boolean) (setPin.invoke(btDevice, str.getBytes()));
            LogUtils.d("setPin", "Pin set -> " + result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the Boolean from the device's cancelPairingUserInput, unboxed. Lookup and invocation
     * exceptions reach the caller.
     */
    public static boolean cancelPairingUserInput(Class cl, BluetoothDevice btDevice) throws Exception {
        Method cancelPairingUserInput = cl.getMethod("cancelPairingUserInput");

        Boolean returnValue = (Boolean) cancelPairingUserInput.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Same pattern as cancelPairingUserInput, for cancelBondProcess.
     */
    public static boolean cancelBondProcess(Class cl, BluetoothDevice btDevice) throws Exception {
        Method cancelBondProcess = cl.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) cancelBondProcess.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Print all public methods and fields of a class
     */
    public static void printAllInform(Class clsShow) {
        // getMethods and getFields list public members only, inherited ones included. Each is
        // logged at info level, and errors are dropped silently.
        try {
            // Get all Methods and Traverse in the form of Log
            Method[] hideMethod = clsShow.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
                Log.i("method name", hideMethod[i].getName() + ";and the i is:" + i);
            }
            // Get all public fields
            Field[] allFields = clsShow.getFields();
            for (i = 0; i < allFields.length; i++) {
                Log.i("Field name", allFields[i].getName());
            }
        } catch (Exception e) {
        }

    }

    /**
     * bytes to hex, each pair of bytes in big endian order
     *
     * @param byteArr
     *            byte[]
     * @return String
     */
    public static String byte2HexForBigEndian(byte[] byteArr) {
        // A null array throws here, and an empty one gives "".
        if (byteArr.length <= 0) {
            return "";
        }
        // No space in front of the first byte
        StringBuilder bsb = new StringBuilder("(0x)");
        int i = 0;
        String tempFront = "";
        String tempBack = "";
        int index = 1;
        // Each pass takes the pair at i and index = i + 1, writes the second byte before the
        // first, then moves both ahead by two. Example: {0x01, 0x02, 0x03} gives "(0x)02-01-03";
        // the odd last byte stands alone.
        while (i < byteArr.length) {
            tempFront = Integer.toHexString(byteArr[i] & 0xFF);
            if (tempFront.length() == 1) {
                tempFront = "0" + tempFront;
            }
            tempBack = "";
            if (index < byteArr.length) {
                tempBack = Integer.toHexString(byteArr[index] & 0xFF);
                if (tempBack.length() == 1) {
                    tempBack = "0" + tempBack;
                }
            }
            // An empty tempBack means no partner byte is left, which happens only for the last
            // byte of an odd-length array.
            if (!"".equals(tempBack)) {
                if (i != 0) {
                    bsb.append("-");
                }
                bsb.append(tempBack);
                bsb.append("-");
                bsb.append(tempFront);
            } else {
                if (i != 0) {
                    bsb.append("-");
                }
                bsb.append(tempFront);
            }
            i = index + 1;
            index = i + 1;
        }
        return bsb.toString();
    }

    /**
     * Convert byte array order
     */
    public static byte[] convertByteArrayOrder(byte[] b) {
        // An empty array gives null, not an empty array. Null input throws.
        if (b.length <= 0)
            return null;
        byte[] c = new byte[b.length];
        // Swaps neighbouring bytes two at a time. Example: {0x01, 0x02, 0x03, 0x04} gives {0x02,
        // 0x01, 0x04, 0x03}.
        for (int i = 0; i < b.length - 1; i += 2) {
            c[i] = b[i + 1];
            c[i + 1] = b[i];
        }
        return c;
    }

    /**
     * Convert dip to px
     */
    public static int dipTopx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 3
        // dp at scale 1.5 gives 4.5 + 0.5 = 5.
        final float scale = DensityUtils.getScale(context);
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Convert px to dip
     */
    public static float pxTodip(Context context, float pxValue) {
        final float scale = DensityUtils.getScale(context);
        // Rounded through int before returning float, so the result is always a whole number.
        // Example: 100 px at scale 3 gives 33.83, which becomes 33.0.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * bytes To HexString
     *
     * @param byteArr
     *            byte[]
     * @return String
     */
    public static String byte2hex(byte[] byteArr) {
        // Empty input gives "" and null throws. Example: {0x01, 0xAB} gives "(0x) 01-ab", with a
        // space after the prefix and lower-case hex.
        if (byteArr.length <= 0) {
            return "";
        }
        String tempFront = "";
        // No space in front of the first byte
        tempFront = Integer.toHexString(byteArr[0] & 0xFF);
        if (tempFront.length() == 1) {
            tempFront = "0" + tempFront;
        }
        // Builds by repeated String concatenation, one new string per byte.
        String denStr = "(0x) " + tempFront;
        for (int i = 1; i < byteArr.length; i++) {
            String sTemp = Integer.toHexString(byteArr[i] & 0xFF);
            if (sTemp.length() == 1) {
                sTemp = "0" + sTemp;
            }
            denStr = denStr + "-" + sTemp;
        }
        return denStr;
    }

    /**
     * @param byteArr Byte Array
     * @return The Returned String is of order: b0:b1 etc.
     */
    public static String byte2mac(byte[] byteArr) {
        // Bytes in array order, two lower-case hex digits each, joined by ':'. Example: {0x0A,
        // 0x01} gives "0a:01". Empty input gives "" before the trailing-colon trim could fail.
        if (byteArr.length <= 0) {
            return "";
        }
        StringBuilder combine = new StringBuilder();

        for (int i = 0; i < byteArr.length; i++) {
            String sTemp = Integer.toHexString(byteArr[i] & 0xFF);
            if (sTemp.length() == 1) {
                sTemp = "0" + sTemp;
            }
            combine.append(sTemp + ":");
        }
        //Trim the last ":"
        return combine.substring(0, combine.length() - 1);
    }

    /**
     * @param byteArr Byte Array
     * @return The Returned String is of order: b3:b2:b1:b0
     */
    public static String byte2macReverse(byte[] byteArr) {
        // Same format as byte2mac but from the last byte to the first. Example: {0x0A, 0x01} gives
        // "01:0a".
        if (byteArr.length <= 0) {
            return "";
        }

        StringBuilder combine = new StringBuilder();
        for (int i = byteArr.length - 1; i >= 0; i--) {
            String sTemp = Integer.toHexString(byteArr[i] & 0xFF);
            if (sTemp.length() == 1) {
                sTemp = "0" + sTemp;
            }
            combine.append(sTemp + ":");
        }
        //Trim the last ":"
        return combine.substring(0, combine.length() - 1);
    }

    /**
     * Replaces the shared instance that every getDozecareInfo caller sees. Passing null makes
     * later gets return null.
     */
    public static void setDozecareInfo(DozecareInfo dozecareInfo) {
        sDozecareInfo = dozecareInfo;
    }

    /**
     * Returns the shared instance itself, so callers that change its fields change them for every
     * other reader too.
     */
    public static DozecareInfo getDozecareInfo() {
        return sDozecareInfo;
    }
    /*
     *restart activity set to launch activity
     */
    public static void relaunchApp() {
        // relaunch the application
        Intent intent = ApplicationUtils.getApplication().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getApplication().getPackageName());
        // No launch intent, as with a package that has no launcher activity, makes this a no-op,
        // and the process keeps running.
        if (intent == null) {
            return;
        }
        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launcher activity as its new root.
        intent = Intent.makeRestartActivityTask(intent.getComponent());
        ApplicationUtils.getApplication().startActivity(intent);
        // Ending the process after handing the start request to the system makes the launcher come
        // back in a new process, so static state such as sDozecareInfo and sPairFlag goes back to
        // its initial values.
        System.exit(0);
    }

    public static void changeAppLanguage() {
        // The stored preference is an index into R.array.language. An index outside that array
        // throws ArrayIndexOutOfBoundsException in the next line.
        int spLanguageValue = DozecarePreferences.getInstance().getLanguage();
        // Resolved against the current resources, so the label is in the language now in use. It
        // has to match a Language display name for the loop below to find it.
        String language = DozecareApplication.getGlobalContext().getResources().getStringArray(R.array.language)[spLanguageValue];
        Locale locale = Locale.getDefault();//get system default language
        // find the locale matching the selected language
        DozecareStateHelper.Language[] arrLanguage = DozecareStateHelper.Language.values();
        // The first Language whose display name equals the label supplies the language code. With
        // no match the system default locale stays.
        for (int i = 0; i < arrLanguage.length; i++) {
            if (arrLanguage[i].getDisplayName().equals(language)) {
                locale = new Locale(arrLanguage[i].getLanguageCode());
                break;
            }
        }
        Resources resources = DozecareApplication.getGlobalContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale, from API 17 on, also updates the layout direction. Older versions need the
        // locale field and the separate direction call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        config.setLayoutDirection(locale);
        // Only the global context's Resources get the new configuration. Text already shown keeps
        // its language until it is loaded again.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Returns false when Build.MODEL or Build.DEVICE matches a listed value exactly, or on Android
     * 9 and later when the device code name starts with "HW". It returns true everywhere else.
     */
    public static boolean canAutoConnect() {
        List<String> needRescanDeviceList = new ArrayList<>();
        needRescanDeviceList.add("VIVO 5");
        needRescanDeviceList.add("HWALP");
        needRescanDeviceList.add("CLT-L29");
        return !(needRescanDeviceList.contains(android.os.Build.MODEL) || needRescanDeviceList.contains(android.os.Build.DEVICE)
                || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && android.os.Build.DEVICE.startsWith("HW")));
    }

    /**
     * Exact, case-sensitive match of Build.MODEL against the four listed models.
     */
    public static boolean needKeepAliveExtreme() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("SM-G9500");
        phoneModelList.add("SM-G9600");
        phoneModelList.add("ONEPLUS A5010");
        phoneModelList.add("EVA-AL00");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * True only for the one listed model, matched exactly on Build.MODEL.
     */
    public static boolean cannotPlayAtFirstTime() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("XT1635-03");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * Sets the process-wide pairing flag read by getPairFlag. It resets to true whenever the
     * process restarts.
     */
    public static void setPairFlag(boolean pairFlag) {
        DozecareUtils.sPairFlag = pairFlag;
    }

    public static boolean getPairFlag() {
        return sPairFlag;
    }

    /**
     * First logs every public Build field with its value, then decides by exact Build.MODEL match
     * against the four listed models. The logging does not affect the result.
     */
    public static boolean cannotResponseDisableBlue() {
        Field[] fields = Build.class.getFields();
        for (Field field : fields) {
            try {
                String name = field.getName();
                // For static fields, Field.get ignores its argument, so passing the name string
                // works here. Non-static public fields would throw IllegalArgumentException, which
                // this catch does not handle.
                Object value = field.get(name);
                LogUtils.w("cannotResponseDisableBlue", "key:" + name + ":value:" + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("Pixel");
        phoneModelList.add("Pixel 2");
        phoneModelList.add("Pixel XL");
        phoneModelList.add("Nexus 5X");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * Only the process whose name equals the package name counts, so a separate process with a
     * ":suffix" name never matches. A missing entry or a null list gives false.
     */
    public static boolean IsForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the importance of the app's own process.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null && !list.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // The first matching process decides the result. Only IMPORTANCE_FOREGROUND counts
                // as true; visible but not foreground gives false.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * True only when Build.MODEL equals the single listed model.
     */
    public static boolean needResultName() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("SM-G9200");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * True for the two listed models, matched exactly on Build.MODEL.
     */
    public static boolean needRemoveBondForDisconnect() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("VTR-AL00");
        phoneModelList.add("MHA-AL00");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * Calls the hidden refresh method on the GATT object by reflection and returns its result. A
     * null gatt, or any failure to find or call the method, gives false, and failures are only
     * logged.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt){
        if(gatt != null){
            try {
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                if(refreshMethod != null) {
                    return ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                }
            }
            catch (Exception e) {
                Log.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * True only for the single listed Build.MODEL.
     */
    public static boolean needScaleAdaptive() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("XT1662");
        return phoneModelList.contains(android.os.Build.MODEL);
    }

    /**
     * True only when Build.MODEL equals the one listed model, matched exactly and
     * case-sensitively.
     */
    public static boolean needRemoveEmptyLine() {
        List<String> phoneModelList = new ArrayList<>();
        phoneModelList.add("Pixel 2");
        return phoneModelList.contains(android.os.Build.MODEL);
    }
}
