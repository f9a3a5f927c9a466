// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.Device (proprietary, not served): a FeliCa device.
package com.felicanetworks.mfc;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    private final int type;
    private final int id;

    public Device(int type, int id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in.readInt(), in.readInt());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
