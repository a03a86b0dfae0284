/*
 * Holds one device configuration (a mode number, alarm, sound and vibrate switches and a message)
 * together with nested wearable and receiver details, and makes it Parcelable so it can be passed
 * in an Intent or Bundle. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Each nested object is written with
 * writeParcelable and rebuilt through its own CREATOR. Booleans travel as one byte each, 1 for
 * true and 0 for false.
 */
package com.ixbenor.dozecare_app_android_formal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DozecareInfo implements Parcelable {


    private int mode;
    private ReceiverInfo receiverInfo;
    private WearableInfo wearableInfo;
    private boolean alarmEnabled;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private String message;

    /**
     * Reads must follow writeToParcel exactly: int mode, three flag bytes, wearable, receiver,
     * message. A swapped or missing read shifts every later value, so both methods have to change
     * together.
     */
    protected DozecareInfo(Parcel in) {
        mode = in.readInt();
        // Any nonzero byte becomes true, which matches the 1 or 0 that writeToParcel writes.
        alarmEnabled = in.readByte() != 0;
        soundEnabled = in.readByte() != 0;
        vibrateEnabled = in.readByte() != 0;
        // The class loader lets readParcelable find the nested CREATOR. A null written by
        // writeParcelable is read back as null.
        wearableInfo = in.readParcelable(WearableInfo.class.getClassLoader());
        receiverInfo = in.readParcelable(ReceiverInfo.class.getClassLoader());
        message = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<DozecareInfo> CREATOR = new Creator<DozecareInfo>() {
        @Override
        public DozecareInfo createFromParcel(Parcel in) {
            return new DozecareInfo(in);
        }

        @Override
        public DozecareInfo[] newArray(int size) {
            return new DozecareInfo[size];
        }
    };

    /**
     * Lets callers build an empty instance and fill it through the setters before parcelling it.
     */
    public DozecareInfo() {

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public WearableInfo getWearableInfo() {
        return wearableInfo;
    }

    public void setWearableInfo(WearableInfo wearableInfo) {
        this.wearableInfo = wearableInfo;
    }

    public ReceiverInfo getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(ReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wearable is written before the receiver. The constructor reads them in that order
        // too, even though the fields are declared the other way round.
        dest.writeInt(mode);
        dest.writeByte((byte) (alarmEnabled ? 1 : 0));
        dest.writeByte((byte) (soundEnabled ? 1 : 0));
        dest.writeByte((byte) (vibrateEnabled ? 1 : 0));
        dest.writeParcelable(wearableInfo, flags);
        dest.writeParcelable(receiverInfo, flags);
        dest.writeString(message);
    }

    /**
     * Wearable details: a type character and a firmware version string, parcelled in that order.
     */
    public static class WearableInfo implements Parcelable {

        private char type;
        private String firmwareVersion;

        protected WearableInfo(Parcel in) {
            // The char was widened to an int when written, and it is narrowed back here. For
            // example, 'A' goes out as 65 and comes back as 'A'.
            type = (char) in.readInt();
            firmwareVersion = in.readString();
        }

        public WearableInfo() {

        }

        public void setType(char type) {
            this.type = type;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public static final Creator<WearableInfo> CREATOR = new Creator<WearableInfo>() {
            @Override
            public WearableInfo createFromParcel(Parcel in) {
                return new WearableInfo(in);
            }

            @Override
            public WearableInfo[] newArray(int size) {
                return new WearableInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeInt widens the char to its numeric code, and the Parcel constructor casts it
            // back.
            dest.writeInt(type);
            dest.writeString(firmwareVersion);
        }
    }

    /**
     * Receiver details: a serial number and a firmware version, both parcelled as strings.
     */
    public static class ReceiverInfo implements Parcelable {


        private String serialNumber;
        private String firmwareVersion;

        /**
         * Same order as writeToParcel: serialNumber, then firmwareVersion.
         */
        protected ReceiverInfo(Parcel in) {
            serialNumber = in.readString();
            firmwareVersion = in.readString();
        }

        public ReceiverInfo() {
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public static final Creator<ReceiverInfo> CREATOR = new Creator<ReceiverInfo>() {
            @Override
            public ReceiverInfo createFromParcel(Parcel in) {
                return new ReceiverInfo(in);
            }

            @Override
            public ReceiverInfo[] newArray(int size) {
                return new ReceiverInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serialNumber);
            dest.writeString(firmwareVersion);
        }
    }

}
