/*
 * Sends one RequestType over a Parcel as its integer id and rebuilds it on the other side with
 * RequestType.getRequestTypeById; the id is the only thing written.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connecting gate request; carries only its request type, sent as its id.
 */
public class ConnectingGateRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<ConnectingGateRequestParcelable> CREATOR = new ParcelableCreator(34);
    private RequestType mRequestType;

    public ConnectingGateRequestParcelable(Parcel parcel) {
        // Mirror of writeToParcel: one int, mapped back to a RequestType.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    }

    public ConnectingGateRequestParcelable(RequestType requestType) {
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
        return "ConnectingGateRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Needs a non-null mRequestType, since getRequestTypeId is called on it.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
    }
}
