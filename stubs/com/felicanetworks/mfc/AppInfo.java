// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.AppInfo (proprietary, not served): the application holding the chip.
package com.felicanetworks.mfc;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    private final int pid;
    private final int uid;

    public AppInfo(int pid, int uid) {
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(uid);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in.readInt(), in.readInt());
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
