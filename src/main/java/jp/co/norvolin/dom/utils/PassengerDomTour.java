/*
 * An immutable count of tour passengers by adult, senior, child and infant, sent across Android
 * components as a Parcelable. Static null-safe getters read single counts or their total, so
 * callers can use a missing object as all zeros.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerDomTour implements Parcelable {
    public final int adult;
    public final int senior;
    public final int child;
    public final int infant;

    private PassengerDomTour(int adult, int senior, int child, int infant) {
        this.adult = adult;
        this.senior = senior;
        this.child = child;
        this.infant = infant;
    }

    public static PassengerDomTour create(int adult, int senior, int child, int infant) {
        return new PassengerDomTour(adult, senior, child, infant);
    }
    /**
     * Returns null when any of the four counts is null, which avoids unboxing a null.
     */
    public static PassengerDomTour createOrNull(Integer adult, Integer senior, Integer child, Integer infant) {
        return Util.isAnyNull(adult, senior, child, infant) ? null : new PassengerDomTour(adult, senior, child, infant);
    }

    // Parcelable

    public static final Creator<PassengerDomTour> CREATOR = new Creator<PassengerDomTour>() {
        @Override
        public PassengerDomTour createFromParcel(Parcel in) {
            return new PassengerDomTour(in);
        }

        @Override
        public PassengerDomTour[] newArray(int size) {
            return new PassengerDomTour[size];
        }
    };

    /**
     * The read order adult, senior, child, infant must match writeToParcel exactly, because the
     * parcel holds only four unlabeled ints.
     */
    protected PassengerDomTour(Parcel in) {
        adult = in.readInt();
        senior = in.readInt();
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
        dest.writeInt(senior);
        dest.writeInt(child);
        dest.writeInt(infant);
    }

    /**
     * This getter and the three after it return 0 for a null object, so a missing tour count
     * behaves like no passengers.
     */
    public static int getAdult(PassengerDomTour p) {
        return p == null ? 0 : p.adult;
    }

    public static int getSenior(PassengerDomTour p) {
        return p == null ? 0 : p.senior;
    }

    public static int getChild(PassengerDomTour p) {
        return p == null ? 0 : p.child;
    }

    public static int getInfant(PassengerDomTour p) {
        return p == null ? 0 : p.infant;
    }

    /**
     * Unlike PassengerDom's sum, infants are counted: 1 adult, 1 senior, 2 children and 1 infant
     * give 5.
     */
    public static int getSum(PassengerDomTour p) {
        return p == null ? 0 : p.adult + p.senior + p.child + p.infant;
    }
}
