/*
 * An immutable count of international passengers by adult, youth, child and infant, passed between
 * Android components as a Parcelable.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerInt implements Parcelable {
    public final int adult;
    public final int youth;
    public final int child;
    public final int infant;

    private PassengerInt(int adult, int youth, int child, int infant) {
        this.adult = adult;
        this.youth = youth;
        this.child = child;
        this.infant = infant;
    }

    public static PassengerInt create(int adult, int youth, int child, int infant) {
        return new PassengerInt(adult, youth, child, infant);
    }

    /**
     * Returns null if any count is null; otherwise the values are unboxed into the int fields.
     */
    public static PassengerInt createOrNull(Integer adult, Integer youth, Integer child, Integer infant) {
        return Util.isAnyNull(adult, youth, child, infant) ? null : new PassengerInt(adult, youth, child, infant);
    }

    /**
     * The four ints are read in the order writeToParcel writes them, because the parcel holds them
     * without labels.
     */
    protected PassengerInt(Parcel in) {
        adult = in.readInt();
        youth = in.readInt();
        child = in.readInt();
        infant = in.readInt();
    }

    public static final Creator<PassengerInt> CREATOR = new Creator<PassengerInt>() {
        @Override
        public PassengerInt createFromParcel(Parcel in) {
            return new PassengerInt(in);
        }

        @Override
        public PassengerInt[] newArray(int size) {
            return new PassengerInt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order adult, youth, child, infant is what the Parcel constructor expects when it
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adult);
        dest.writeInt(youth);
        dest.writeInt(child);
        dest.writeInt(infant);
    }

}
