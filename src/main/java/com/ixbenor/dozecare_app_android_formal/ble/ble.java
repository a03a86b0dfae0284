package com.ixbenor.dozecare_app_android_formal.ble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with three strings, written and read in the same order: title, content, extra.
 * Instances are only built from a Parcel through CREATOR.
 */
public class ble implements Parcelable {

    private String title;

    private String content;

    private String extra;

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
    }

    protected ble(Parcel in){
        title = in.readString();
        content = in.readString();
        extra = in.readString();
    }

    public static final Creator<ble> CREATOR = new Creator<ble>() {
        @Override
        public ble createFromParcel(Parcel in) {
            return new ble(in);
        }

        @Override
        public ble[] newArray(int size) {
            return new ble[size];
        }
    };
}
