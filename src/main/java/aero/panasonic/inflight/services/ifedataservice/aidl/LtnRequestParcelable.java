/*
 * Carries one RequestType through a Parcel as its integer id, which RequestType.getRequestTypeById
 * turns back into a RequestType when it is read.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live text news request; carries only its request type, sent as its id.
 */
public class LtnRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<LtnRequestParcelable> CREATOR = new ParcelableCreator(4);
    private RequestType mRequestType;

    public LtnRequestParcelable(Parcel parcel) {
        // Reads the single int that writeToParcel writes.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    }

    public LtnRequestParcelable(RequestType requestType) {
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
        return "LtnRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // mRequestType must be non-null, since its id is fetched here.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
    }
}
