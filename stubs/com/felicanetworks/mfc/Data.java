// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.Data (proprietary, not served): block contents.
package com.felicanetworks.mfc;

import android.os.Parcel;
import android.os.Parcelable;

public class Data implements Parcelable {
    protected final byte[] bytes;

    public Data(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in.createByteArray());
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
