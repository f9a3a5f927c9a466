/*
 * Moves one RequestType through a Parcel as its integer id; the Parcel constructor maps that id
 * back with RequestType.getRequestTypeById.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ExConnect request; carries only its request type, sent as its id.
 */
public class ExConnectRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<ExConnectRequestParcelable> CREATOR = new ParcelableCreator(2);
    private RequestType mRequestType;

    public ExConnectRequestParcelable(Parcel parcel) {
        // One int in, matching the single writeInt in writeToParcel.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    }

    public ExConnectRequestParcelable(RequestType requestType) {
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
        return "ExConnectRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Requires a non-null mRequestType, whose id is read here.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
    }
}
