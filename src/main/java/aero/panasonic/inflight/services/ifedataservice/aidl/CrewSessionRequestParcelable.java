/*
 * Pairs a RequestType with a CrewSessionFilterParcelable for a crew session call. The type goes
 * into the Parcel first as an int id, then the filter as a nested Parcelable, and the Parcel
 * constructor reads them in that same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crew session (authentication) request: a request type, sent as its id, and the filter it applies.
 */
public class CrewSessionRequestParcelable implements Parcelable {
    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel; here it is a
     * shared ParcelableCreator.
     */
    public static final Parcelable.Creator<CrewSessionRequestParcelable> CREATOR = new ParcelableCreator(0);
    private RequestType mRequestType;
    private CrewSessionFilterParcelable mFilter;

    public CrewSessionRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        // Returns null when null was written for the filter; the class loader lets the nested
        // filter class be found.
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    public CrewSessionRequestParcelable(RequestType requestType, CrewSessionFilterParcelable filter) {
        this.mRequestType = requestType;
        this.mFilter = filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public CrewSessionFilterParcelable getSessionFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        // The filter is left out of the printed form.
        return "CrewSessionRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        parcel.writeParcelable(this.mFilter, flags);
    }
}
