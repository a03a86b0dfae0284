/*
 * Moves three strings through a Parcel so that a message can travel inside an Intent or Bundle.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with three strings, written and read in the same order: title, content, extra.
 * Instances are only built from a Parcel through CREATOR.
 */
public class BleMessage implements Parcelable {

    private String title;

    private String content;

    private String extra;

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; changing only one
        // side mixes up the fields.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
    }

    protected BleMessage(Parcel in){
        title = in.readString();
        content = in.readString();
        extra = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild messages, and newArray supplies the
     * array type for arrays sent in a Parcel.
     */
    public static final Creator<BleMessage> CREATOR = new Creator<BleMessage>() {
        @Override
        public BleMessage createFromParcel(Parcel in) {
            return new BleMessage(in);
        }

        @Override
        public BleMessage[] newArray(int size) {
            return new BleMessage[size];
        }
    };
}
