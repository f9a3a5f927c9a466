/*
 * Marshals a single RequestType for a crew order call; it is written as its integer id and looked
 * up again with RequestType.getRequestTypeById when read.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crew order request; carries only its request type, sent as its id.
 */
public class CrewOrderRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<CrewOrderRequestParcelable> CREATOR = new ParcelableCreator(36);
    private RequestType mRequestType;

    public CrewOrderRequestParcelable(Parcel parcel) {
        // Reads back the one int that writeToParcel writes.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    }

    public CrewOrderRequestParcelable(RequestType requestType) {
        this.mRequestType = requestType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    @Override
    public String toString() {
        return "CrewOrderRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // mRequestType must not be null here, since its id is fetched.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
    }
}
