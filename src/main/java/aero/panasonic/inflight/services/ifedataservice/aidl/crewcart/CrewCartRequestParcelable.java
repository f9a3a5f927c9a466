/*
 * Pairs a request type with a CrewCartFilterParcelable so they can be sent over a binder.
 * writeToParcel writes the type's id and then the nested filter. The Parcel constructor, reached
 * through ParcelableCreator type 19, reads them back in that order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crew cart request: a type, sent as its id, and its filter.
 */
public class CrewCartRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<CrewCartRequestParcelable> CREATOR = new ParcelableCreator(19);
    private RequestType mRequestType;
    private CrewCartFilterParcelable mFilter;

    public CrewCartRequestParcelable(RequestType requestType, CrewCartFilterParcelable filter) {
        this.mRequestType = requestType;
        this.mFilter = filter;
    }

    public CrewCartRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        // readParcelable reads the class name that writeParcelable stored and calls that class's
        // CREATOR, so a filter written as null comes back as null.
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type's id is sent here, and getRequestTypeById resolves it on the receiving side.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        parcel.writeParcelable(this.mFilter, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public CrewCartFilterParcelable getFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        return "CrewCartRequestParcelable [ RequestType=" + mRequestType + "]";
    }
}
