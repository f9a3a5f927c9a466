/*
 * Immutable set of four child counts that can travel in a Parcel between Android components.
 * createOrNull yields null unless all four counts are given. The static getters read counts
 * through a nullable reference and treat a missing object as zero. Writing to and reading from a
 * Parcel both go in the order 11, 10, 01, 00.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ChildConditionDomTour implements Parcelable {
    public final int type11Cnt;
    public final int type10Cnt;
    public final int type01Cnt;
    public final int type00Cnt;

    private ChildConditionDomTour(int type11Cnt,
                                  int type10Cnt,
                                  int type01Cnt,
                                  int type00Cnt) {
        this.type11Cnt = type11Cnt;
        this.type10Cnt = type10Cnt;
        this.type01Cnt = type01Cnt;
        this.type00Cnt = type00Cnt;
    }

    public static ChildConditionDomTour create(int type11Cnt,
                                               int type10Cnt,
                                               int type01Cnt,
                                               int type00Cnt) {
        return new ChildConditionDomTour(type11Cnt, type10Cnt, type01Cnt, type00Cnt);
    }

    public static @Nullable
    ChildConditionDomTour createOrNull(@Nullable Integer type11Cnt,
                                       @Nullable Integer type10Cnt,
                                       @Nullable Integer type01Cnt,
                                       @Nullable Integer type00Cnt) {
        // The Integers are unboxed into the int fields only when Util.isAnyNull returns false, so
        // a null count yields a null result instead of an unboxing exception.
        return Util.isAnyNull(type11Cnt, type10Cnt, type01Cnt, type00Cnt) ? null :
                new ChildConditionDomTour(type11Cnt, type10Cnt, type01Cnt, type00Cnt);
    }

    /**
     * Reads must follow the exact order of writeToParcel; since all four values are ints, swapping
     * two reads would silently exchange the counts.
     */
    protected ChildConditionDomTour(Parcel in) {
        type11Cnt = in.readInt();
        type10Cnt = in.readInt();
        type01Cnt = in.readInt();
        type00Cnt = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type11Cnt);
        dest.writeInt(type10Cnt);
        dest.writeInt(type01Cnt);
        dest.writeInt(type00Cnt);
    }

    /**
     * Parcelable requires this static CREATOR field so that Android can rebuild instances and
     * arrays.
     */
    public static final Creator<ChildConditionDomTour> CREATOR = new Creator<ChildConditionDomTour>() {
        @Override
        public ChildConditionDomTour createFromParcel(Parcel in) {
            return new ChildConditionDomTour(in);
        }

        @Override
        public ChildConditionDomTour[] newArray(int size) {
            return new ChildConditionDomTour[size];
        }
    };

    /**
     * A null holder stands for no child condition, so each getter returns 0 for it.
     */
    public static int getType11(@Nullable ChildConditionDomTour childConditionDomTour) {
        return childConditionDomTour == null ? 0 : childConditionDomTour.type11Cnt;
    }

    public static int getType10(@Nullable ChildConditionDomTour childConditionDomTour) {
        return childConditionDomTour == null ? 0 : childConditionDomTour.type10Cnt;
    }

    public static int getType01(@Nullable ChildConditionDomTour childConditionDomTour) {
        return childConditionDomTour == null ? 0 : childConditionDomTour.type01Cnt;
    }

    public static int getType00(@Nullable ChildConditionDomTour childConditionDomTour) {
        return childConditionDomTour == null ? 0 : childConditionDomTour.type00Cnt;
    }

    /**
     * Example: counts of 1, 0, 2 and 0 give 3; a null holder gives 0.
     */
    public static int getSum(@Nullable ChildConditionDomTour childConditionDomTour) {
        return childConditionDomTour == null ? 0
                : childConditionDomTour.type11Cnt +
                childConditionDomTour.type10Cnt +
                childConditionDomTour.type01Cnt +
                childConditionDomTour.type00Cnt;
    }
}
