// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.Block (proprietary, not served): a block of a FeliCa service.
package com.felicanetworks.mfc;

import android.os.Parcel;
import android.os.Parcelable;

public class Block implements Parcelable {
    private final int serviceCode;
    private final int blockNo;

    public Block(int serviceCode, int blockNo) {
        this.serviceCode = serviceCode;
        this.blockNo = blockNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceCode);
        dest.writeInt(blockNo);
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in.readInt(), in.readInt());
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };
}
