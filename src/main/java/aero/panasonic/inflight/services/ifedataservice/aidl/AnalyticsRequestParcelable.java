package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class AnalyticsRequestParcelable
 *
 * This class wraps any request using AnalyticsFilterParcelable which
 * is over binder boundaries and cannot be transferred by AIDL.
 */

public class AnalyticsRequestParcelable implements Parcelable {

    // Attributes:
    private RequestType mRequestType;
    private AnalyticsFilterParcelable mAnalyticsFilterParcelable;

    /**
     * @brief Constructor.
     *
     * @param requestType Type of request
     * @param analyticsFilterParcelable Analytics data of the request
     */
    public AnalyticsRequestParcelable(RequestType requestType, AnalyticsFilterParcelable analyticsFilterParcelable) {
        this.mRequestType = requestType;
        this.mAnalyticsFilterParcelable = analyticsFilterParcelable;
    }

    /**
     * Constructor to recreate a AnalyticsRequestParcelable out of the parcel.
     *
     * @param in
     */
    public AnalyticsRequestParcelable(Parcel in) {
        // Ordinal-based, like AdvertisingRequestParcelable and unlike the id used by
        // AirportInfoRequestParcelable. Both processes must share the same RequestType constant
        // order.
        this.mRequestType = RequestType.values()[in.readInt()];
        // The filter's own class loader is passed so the nested class can be resolved when
        // unparcelling. A null filter written earlier comes back as null.
        this.mAnalyticsFilterParcelable = (AnalyticsFilterParcelable) in.readParcelable(AnalyticsFilterParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mRequestType.ordinal());
        // The nested filter is written with its class name, and readParcelable in the Parcel
        // constructor relies on that. A null filter is allowed here, but a null request type is
        // not.
        out.writeParcelable(mAnalyticsFilterParcelable, 0);
    }

    /**
     * Returns the request type
     * @return RequestType
     **/
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Returns the AnalyticsFilterParcelable object.
     * @return AnalyticsFilterParcelable
     **/
    public AnalyticsFilterParcelable getAnalyticsFilterParcelable() {
        return this.mAnalyticsFilterParcelable;
    }

    /**
     * Returns the attributes of the parcelable as string.
     **/
    @Override
    public String toString() {
        return "AnalyticsRequestParcelable {" + "RequestType = " +  getRequestType()
        + ", AnalyticsFilter = " + getAnalyticsFilterParcelable() + "}";
    }

    public static final Creator<AnalyticsRequestParcelable> CREATOR = new Creator<AnalyticsRequestParcelable>() {

        @Override
        public AnalyticsRequestParcelable createFromParcel(Parcel in) {
            return new AnalyticsRequestParcelable(in);
        }

        @Override
        public AnalyticsRequestParcelable[] newArray(int size) {
            return new AnalyticsRequestParcelable[size];
        }

    };
}
