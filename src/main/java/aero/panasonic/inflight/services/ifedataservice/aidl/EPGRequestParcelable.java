/*
 * Sends an EPG request across a Parcel: a RequestType as its int id, then a Bundle of filter
 * values written as a nested Parcelable. The Parcel constructor reads both back in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Electronic programme guide request: a request type, sent as its id, and the filter it applies.
 */
public class EPGRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<EPGRequestParcelable> CREATOR = new ParcelableCreator(1);
    private RequestType mRequestType;
    /**
     * Unlike CatalogRequestParcelable and CrewSessionRequestParcelable, the filter here is a plain
     * Bundle rather than a dedicated filter Parcelable.
     */
    private Bundle mFilter;

    public EPGRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        // Bundle implements Parcelable, so readParcelable restores it; the loader lets its values
        // unpack.
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    public EPGRequestParcelable(RequestType requestType, Bundle filter) {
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

    public Bundle getEPGFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        return "EPGRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        // A null Bundle is written as null and read back as null.
        parcel.writeParcelable(this.mFilter, flags);
    }
}
