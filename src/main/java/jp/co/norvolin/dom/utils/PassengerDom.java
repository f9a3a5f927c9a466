/*
 * An immutable count of domestic passengers by adult, child and infant that implements Parcelable,
 * so it can be passed between Android components.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerDom implements Parcelable {
    public final int adult;  // 大人
    public final int child;  // 小人
    public final int infant;  // 幼児

    private PassengerDom(int adult, int child, int infant) {
        this.adult = adult;
        this.child = child;
        this.infant = infant;
    }

    public static PassengerDom create(int adult, int child, int infant) {
        return new PassengerDom(adult, child, infant);
    }

    /**
     * Returns null if any count is missing; the values are unboxed only after that check, so a
     * null never reaches the int constructor.
     */
    public static PassengerDom createOrNull(Integer adult, Integer child, Integer infant) {
        return Util.isAnyNull(adult, child, infant) ? null : new PassengerDom(adult, child, infant);
    }

    // Parcelable

    public static final PassengerDom DEFAULT = new PassengerDom(1, 0, 0);
    public static final Creator<PassengerDom> CREATOR = new Creator<PassengerDom>() {
        @Override
        public PassengerDom createFromParcel(Parcel in) {
            return new PassengerDom(in);
        }

        @Override
        public PassengerDom[] newArray(int size) {
            return new PassengerDom[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them (adult, child, infant); changing
     * one order without the other mixes up the counts.
     */
    protected PassengerDom(Parcel in) {
        adult = in.readInt();
        child = in.readInt();
        infant = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adult);
        dest.writeInt(child);
        dest.writeInt(infant);
    }

    /**
     * Infants are left out of the sum: 2 adults, 1 child and 1 infant give 3. A null object gives
     * 0.
     */
    public static int getAdultAndChild(PassengerDom passengerDom) {
        return passengerDom == null ? 0 : passengerDom.adult + passengerDom.child;
    }
}
