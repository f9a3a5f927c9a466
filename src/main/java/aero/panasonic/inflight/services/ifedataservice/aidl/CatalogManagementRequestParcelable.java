/*
 * Carries one RequestType across a Parcel as its integer id: writeToParcel writes the id and the
 * Parcel constructor maps it back through RequestType.getRequestTypeById.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalog management request (enable/disable catalog or ordering, status); carries only its request type, sent as its id.
 */
public class CatalogManagementRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<CatalogManagementRequestParcelable> CREATOR = new ParcelableCreator(30);
    private RequestType mRequestType;

    public CatalogManagementRequestParcelable(Parcel parcel) {
        // Reads the single int written by writeToParcel, and the lookup turns it back into a
        // RequestType.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
    }

    public CatalogManagementRequestParcelable(RequestType requestType) {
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
        return "CatalogManagementRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Requires mRequestType to be non-null, since its id is fetched here; this int is the
        // whole payload.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
    }
}
