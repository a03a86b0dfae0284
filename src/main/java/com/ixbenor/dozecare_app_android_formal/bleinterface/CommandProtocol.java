/*
 * Builds and sends the framed commands that configure or query the monitor over Bluetooth LE, and
 * parses the framed replies. Retrieved values go to a BleComm.MonitorDataListener, and some
 * confirmed settings are also recorded in DozecarePreferences. Every frame is 0xAA 0x55, a command
 * id, a payload length and the payload, and parseResponse matches replies against the same command
 * ids. A shared bit mask, stateFlags, tracks which replies have arrived. A request or set method
 * clears its bit before sending, and parseResponse sets it again only when a matching successful
 * reply is seen.
 */
package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.content.Context;
import android.os.Handler;

import com.ixbenor.dozecare_app_android_formal.bean.DozecareInfo;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import java.nio.charset.Charset;

public class CommandProtocol {
    private static final String LOG_COMMAND = "dozecare_command";
    private static final String LOGCOMM = "CommDataProcess";

    public static final byte DOZECARE_CMD_SET_SYSTEM_TIME = 16;
    public static final byte DOZECARE_CMD_SET_NOISE_THRESHOLD = 17;
    public static final byte DOZECARE_CMD_SET_POSITION_ALARM = 18;
    public static final byte DOZECARE_CMD_SET_BABYPHONE_ONLY = 19;
    public static final byte DOZECARE_CMD_SET_ARMED_STATUS = 20;
    private static final byte DOZECARE_CMD_SET_MUTE = 21;
    public static final byte DOZECARE_CMD_GET_NOISE_THRESHOLD = 49;
    public static final byte DOZECARE_CMD_GET_POSITION_ALARM = 50;
    public static final byte DOZECARE_CMD_GET_BABYPHONE_ONLY = 51;
    public static final byte DOZECARE_CMD_GET_ARMED_STATUS = 52;
    public static final byte DOZECARE_CMD_GET_WEARABLE_INFO = 53;
    public static final byte DOZECARE_CMD_GET_RECEIVER_INFO = 54;
    /**
     * Ids above 127 are cast to byte so they compare equal to the signed cmd byte that
     * parseResponse reads and switches on.
     */
    public static final byte DOZECARE_CMD_SET_PAIRCODE = (byte) 0xC0;
    public static final byte DOZECARE_CMD_GET_PAIRCODE = (byte) 0xD0;
    private static final byte DOZECARE_CMD_GET_BATTERY_CAPACITY = (byte) 0xD3;

    private Context context;
    private Handler handler = new Handler();
    /**
     * Bit mask with one bit per reply kind; a set bit means a successful reply arrived since the
     * matching clear. Only the named bits below are ever changed.
     */
    volatile private int stateFlags = 0;
    private final int flagBit1 = 0x1;
    private final int flagBit2 = 0x2;
    private final int flagBit4 = 0x4;
    /**
     * Set only by a successful armed status query reply. This is separate from armedStatusBit,
     * which tracks confirmation of the set command.
     */
    private final int armedStatusRetrievedBit = 0x8; //armed status retrieved
    private final int wearableInfoBit = 0x10; //get wearable info
    private final int receiverInfoBit = 0x20; //get receiver info
    private final int pairCodeBit = 0x40; // get pair code

    private final int flagBit128 = 0x80;
    private final int noiseThresholdBit = 0x100;//noise threshold
    private final int positionMonitorBit = 0x200;//position monitor
    private final int babyphoneOnlyBit = 0x400;//babyphone only

    private final int armedStatusBit = 0x800;//Armed status
    private final int systemTimeBit = 0x1000;// system time
    private final int pairCodeConfiguredBit = 0x2000;//pair code

    private final int batteryCapacityBit = 0x4000;// battery capacity
    private final int muteBit = 0x8000;//mute

    /**
     * Starts with every status bit clear, so no reply counts as received until parseResponse sees
     * one.
     */
    CommandProtocol(Context context) {
        this.context = context;
        stateFlags = 0;
    }

    private void markSystemTimeSet() {
        stateFlags = stateFlags | systemTimeBit;

    }

    private static final byte MESSAGE_START_1 = (byte) 0xAA;
    private static final byte MESSAGE_START_2 = 0x55;

    // Frame layout: start bytes, command id, payload length, payload.
    private void sendCommand(byte cmd, byte[] data) {
        int dataLen = 4;
        int cmdIdIndex = 2;
        int dataLenIndex = 3;
        int dataOffset = 4;

        // With no payload, the frame is the 4-byte header alone and its length byte stays 0 from
        // array initialisation; for example, a wearable info request is AA 55 35 00.
        if (data == null) {
            byte[] cmdVal = new byte[dataLen];
            cmdVal[0] = MESSAGE_START_1;
            cmdVal[1] = MESSAGE_START_2;
            cmdVal[cmdIdIndex] = cmd;
            BleComm.bleManager.writeToDevice(BleDeviceRegistry.connectedDevice, cmdVal, false);
        } else {
            // A one-byte payload makes a 5-byte frame; for example, setNoiseThreshold(3) sends AA
            // 55 11 01 03, and the payload length is stored in the single byte at index 3.
            dataLen += data.length;
            byte[] cmdVal = new byte[dataLen];
            cmdVal[0] = MESSAGE_START_1;
            cmdVal[1] = MESSAGE_START_2;
            cmdVal[cmdIdIndex] = cmd;
            cmdVal[dataLenIndex] = (byte) data.length;
            System.arraycopy(data, 0, cmdVal, dataOffset, data.length);

            BleComm.bleManager.writeToDevice(BleDeviceRegistry.connectedDevice, cmdVal, false);
        }

    }

    private void markArmedStatusRetrieved() {
        stateFlags = stateFlags | armedStatusRetrievedBit;
    }

    /**
     * Clears the wearable info bit first, so that once parseResponse sets it again it reflects a
     * reply to this request. Always returns true, because nothing is checked before sending.
     */
    public boolean requestWearableInfo() {
        clearWearableInfo();
        sendCommand(DOZECARE_CMD_GET_WEARABLE_INFO, null);
        return true;
    }


    private void clearWearableInfo() {
        stateFlags = stateFlags & ~wearableInfoBit;
    }

    private void markWearableInfo() {
        stateFlags = stateFlags | wearableInfoBit;
    }

    /**
     * Same clear-then-send pattern as requestWearableInfo, using the receiver info bit.
     */
    public boolean requestReceiverInfo() {
        clearReceiverInfo();
        sendCommand(DOZECARE_CMD_GET_RECEIVER_INFO, null);
        return true;
    }

    private void clearReceiverInfo() {
        stateFlags = stateFlags & ~receiverInfoBit;
    }

    private void markReceiverInfo() {
        stateFlags = stateFlags | receiverInfoBit;
    }

    /**
     * Same clear-then-send pattern as requestWearableInfo, using the pair code bit.
     */
    public boolean requestPairCode() {
        clearPairCode();
        sendCommand(DOZECARE_CMD_GET_PAIRCODE, null);
        return true;
    }

    private void clearPairCode() {
        stateFlags = stateFlags & ~pairCodeBit;
    }

    private void markPairCode() {
        stateFlags = stateFlags | pairCodeBit;
    }

    private void markBatteryCapacity() {
        stateFlags = stateFlags | batteryCapacityBit;
    }

    /**
     * Sends the level as a one-byte payload after clearing the noise threshold bit. The array
     * literal always has exactly one element, so the else branch never runs and the result is
     * always true.
     */
    public boolean setNoiseThreshold(byte level) {

        boolean ret = true;
        byte[] data = {level};
        if (data.length == 1) {
            clearNoiseThreshold();
            sendCommand(DOZECARE_CMD_SET_NOISE_THRESHOLD, data);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    private void clearNoiseThreshold() {
        stateFlags = stateFlags & ~noiseThresholdBit;
    }

    private void markNoiseThreshold() {
        stateFlags = stateFlags | noiseThresholdBit;
    }

    /**
     * Same pattern as setNoiseThreshold, with the flag byte passed through unchanged; the matching
     * query reply reads as on only when its value byte is 1.
     */
    public boolean setPositionMonitor(byte onOffFlag) {

        boolean ret = true;
        byte[] data = {onOffFlag};
        if (data.length == 1) {
            clearPositionMonitor();
            sendCommand(DOZECARE_CMD_SET_POSITION_ALARM, data);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    private void clearPositionMonitor() {
        stateFlags = stateFlags & ~positionMonitorBit;
    }

    private void markPositionMonitor() {
        stateFlags = stateFlags | positionMonitorBit;
    }

    /**
     * Same one-byte clear-then-send pattern as setNoiseThreshold, using the babyphone only bit.
     */
    public boolean setBabyphoneOnly(byte onOffFlag) {

        boolean ret = true;
        byte[] data = {onOffFlag};
        if (data.length == 1) {
            clearBabyphoneOnly();
            sendCommand(DOZECARE_CMD_SET_BABYPHONE_ONLY, data);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    private void clearBabyphoneOnly() {
        stateFlags = stateFlags & ~babyphoneOnlyBit;
    }

    private void markBabyphoneOnly() {
        stateFlags = stateFlags | babyphoneOnlyBit;
    }

    /**
     * Same one-byte clear-then-send pattern as setNoiseThreshold, using the armed status bit.
     */
    public boolean setArmedStatus(byte statusFlag) {

        boolean ret = true;
        byte[] data = {statusFlag};
        if (data.length == 1) {
            clearArmedStatus();
            sendCommand(DOZECARE_CMD_SET_ARMED_STATUS, data);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    private void clearArmedStatus() {
        stateFlags = stateFlags & ~armedStatusBit;
    }

    private void markArmedStatus() {
        stateFlags = stateFlags | armedStatusBit;
    }

    private void markPairCodeConfigured() {
        stateFlags = stateFlags | pairCodeConfiguredBit;
    }

    /**
     * Always sends a payload of 0, giving the frame AA 55 15 01 00; unlike the other setters, it
     * takes no argument.
     */
    public boolean setMute() {

        boolean ret = true;
        byte[] data = {0};
        if (data.length == 1) {
            clearMute();
            sendCommand(DOZECARE_CMD_SET_MUTE, data);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    private void clearMute() {
        stateFlags = stateFlags & ~muteBit;
    }

    private void markMute() {
        stateFlags = stateFlags | muteBit;
    }


    // Handles only the first framed message found in the buffer.
    public void parseResponse(byte[] data, BleComm.MonitorDataListener listener) {
        int length = data.length;
        // The loop needs four bytes from i, so that the command id at i+2 and the length byte at
        // i+3 can be read; a buffer shorter than 4 bytes is ignored.
        for (int i = 0; i + 3 < length; i++) {
            // Bytes before the first 0xAA 0x55 pair are skipped, so a reply may start anywhere in
            // the buffer.
            if ((data[i] == MESSAGE_START_1) && (data[i + 1] == MESSAGE_START_2)) {
                byte cmd = data[i + 2];
                switch (cmd) {
                    case DOZECARE_CMD_SET_SYSTEM_TIME: {
                        // A set command is confirmed only by a one-byte payload equal to 0x81, for
                        // example AA 55 10 01 81. Any other length or value, or a frame cut off
                        // before the payload, counts as failure and leaves the bit clear.
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markSystemTimeSet();

                            // Also recorded in DozecarePreferences; the armed status, mute and
                            // pair code confirmations only set their bit.
                            DozecarePreferences.getInstance().setHadSetSystemTime(true);
                            LogUtils.d(LOG_COMMAND, "Config System Time success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Config System Time failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_PAIRCODE: {
                        // A pair code reply needs a length byte of 7 and eleven bytes from i. Byte
                        // i+4 is skipped, and the six bytes at i+5 to i+10 become an ASCII string,
                        // so the seventh slot of tempArray stays unused.
                        if ((data[i + 3] == 7) && (i + 11 <= length)) {
                            byte[] tempArray = new byte[7];
                            System.arraycopy(data, i + 5, tempArray, 0, 6);
                            listener.onPairCode(new String(tempArray, 0, 6, Charset.forName("US-ASCII")));
                            markPairCode();
                            LogUtils.d(LOG_COMMAND, "Retrieve pair code success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve pair code failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_BATTERY_CAPACITY: {
                        // Needs a length byte of 3 and seven bytes from i. The two raw bytes at
                        // i+5 and i+6 go to the listener undecoded, and byte i+4 is again not
                        // read.
                        if ((data[i + 3] == 3) && (i + 7 <= length)) {
                            byte[] tempArray = new byte[2];
                            System.arraycopy(data, i + 5, tempArray, 0, 2);
                            listener.onBatteryCapacity(tempArray);
                            markBatteryCapacity();
                            LogUtils.d(LOG_COMMAND, "Retrieve battery capacity success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve battery capacity failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_SET_PAIRCODE: {

                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markPairCodeConfigured();

                            LogUtils.d(LOG_COMMAND, "Config Pair Code success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Pair Code failed!");
                        }

                    }
                    break;
                    case DOZECARE_CMD_SET_NOISE_THRESHOLD: {
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markNoiseThreshold();
                            DozecarePreferences.getInstance().setHadSetBabyphoneThreshold(true);
                            LogUtils.d(LOG_COMMAND, "Config Noise Threshold success!");

                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Noise Threshold failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_SET_POSITION_ALARM: {
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markPositionMonitor();
                            DozecarePreferences.getInstance().setHadSetBabyPositionMonitor(true);
                            LogUtils.d(LOG_COMMAND, "Config Position Monitor success!");

                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Position Monitor failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_SET_ARMED_STATUS: {
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markArmedStatus();
                            LogUtils.d(LOG_COMMAND, "Config Armed Status success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Armed Status failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_SET_BABYPHONE_ONLY: {
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markBabyphoneOnly();
                            DozecarePreferences.getInstance().setHadSetBabyphoneOnlyMode(true);
                            LogUtils.d(LOG_COMMAND, "Config Babyphone Only success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Babyphone Only failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_SET_MUTE: {
                        if ((data[i + 3] == 1) && (i + 4 < length) && (data[i + 4] == (byte) 0x81)) {
                            markMute();
                            LogUtils.d(LOG_COMMAND, "Config Mute success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Config Mute failed!");
                        }
                    }
                    break;

                    case DOZECARE_CMD_GET_NOISE_THRESHOLD: {
                        // Query replies carry a length byte of 2 with the value at i+5, and byte
                        // i+4 is not read; the check i+5 < length guarantees that index exists.
                        if ((data[i + 3] == 2) && (i + 5 < length)) {
                            listener.onNoiseThreshold(data[i + 5]);
                            LogUtils.d(LOG_COMMAND, "Retrieve noise threshold success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve noise threshold failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_POSITION_ALARM: {
                        if ((data[i + 3] == 2) && (i + 5 < length)) {
                            // Any value other than 1, including 0 and 2, reads as off; the
                            // babyphone only and armed status replies below follow the same rule.
                            listener.onPositionMonitorChanged(data[i + 5] == 1);
                            LogUtils.d(LOG_COMMAND, "Retrieve position monitor success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve position monitor failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_BABYPHONE_ONLY: {
                        if ((data[i + 3] == 2) && (i + 5 < length)) {
                            listener.onBabyphoneOnlyChanged(data[i + 5] == 1);
                            LogUtils.d(LOG_COMMAND, "Retrieve babyphone only success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve babyphone only failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_ARMED_STATUS: {
                        if ((data[i + 3] == 2) && (i + 5 < length)) {
                            listener.onArmedStatusChanged(data[i + 5] == 1);
                            // Only this query reply marks a bit; the noise threshold, position and
                            // babyphone only query replies update no bit.
                            markArmedStatusRetrieved();
                            LogUtils.d(LOG_COMMAND, "Retrieve armed status success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve armed status failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_WEARABLE_INFO: {
                        // Accepts any length byte of 2 or more. The type is the byte at i+5
                        // widened to char, so a byte above 127 becomes a char near 0xFFFF through
                        // sign extension.
                        if ((data[i + 3] >= 2) && (i + 5 < length)) {
                            DozecareInfo.WearableInfo wearableInfo = new DozecareInfo.WearableInfo();
                            wearableInfo.setType((char) (data[i + 5]));
                            // The firmware version is read only when the buffer reaches index
                            // i+10. It is the five bytes at i+7 to i+11, because versionArray
                            // starts at i+6 and the string starts at its index 1.
                            if (data.length > i + 10) {
                                // versionArray has one slot more than is copied, so when data ends
                                // at index i+10 the fifth character comes from that zero-filled
                                // slot.
                                byte[] versionArray = new byte[data.length - i - 5];
                                System.arraycopy(data, i + 6, versionArray, 0, data.length - i - 6);
                                wearableInfo.setFirmwareVersion(new String(versionArray, 1, 5, Charset.forName("US-ASCII")));
                            }
                            listener.onWearableInfo(wearableInfo);
                            markWearableInfo();
                            LogUtils.d(LOG_COMMAND, "Retrieve wearable info success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve wearable info failed!");
                        }
                    }
                    break;
                    case DOZECARE_CMD_GET_RECEIVER_INFO: {
                        // Needs a length byte of at least 7 and fourteen bytes from i; the nine
                        // bytes at i+5 to i+13 are read as the ASCII serial number.
                        if ((data[i + 3] >= 7) && (i + 14 <= length)) {
                            DozecareInfo.ReceiverInfo receiverInfo = new DozecareInfo.ReceiverInfo();
                            StringBuilder sb = new StringBuilder();

                            byte[] snArray = new byte[9];// 9-byte serial number
                            System.arraycopy(data, i + 5, snArray, 0, 9);
                            receiverInfo.setSerialNumber(new String(snArray, 0, 9, Charset.forName("US-ASCII")));

                            LogUtils.d(LOGCOMM, "Receiver SN: " + receiverInfo.getSerialNumber());
                            // A version is read only when at least three bytes follow the serial.
                            // It is the first five bytes from i+14, and versionArray is two slots
                            // longer than the copy, so a buffer ending at i+16 yields two trailing
                            // zero characters.
                            if (data.length >= i + 17) {

                                byte[] versionArray = new byte[data.length - i - 12];

                                System.arraycopy(data, i + 14, versionArray, 0, data.length - i - 14);
                                receiverInfo.setFirmwareVersion(new String(versionArray, 0, 5, Charset.forName("US-ASCII")));
                                LogUtils.d(LOGCOMM, "Receiver current version: " + receiverInfo.getFirmwareVersion());
                            }
                            listener.onReceiverInfo(receiverInfo);
                            markReceiverInfo();
                            LogUtils.d(LOG_COMMAND, "Retrieve wearable info success!");
                        } else {
                            LogUtils.d(LOG_COMMAND, "Retrieve receiver info failed!");
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Ends the scan after the first start-byte pair whatever its command id, so an
                // unknown id also ends parsing.
                break;
            }

        }

    }

}
