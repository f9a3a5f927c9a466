/*
 * Pairs a RequestType with a CatalogFilterParcelable for one catalog call. The type travels as an
 * int id and the filter as a nested Parcelable, in that order, and the Parcel constructor reads
 * them back in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Catalog (shopping) request: a request type, sent as its id, and the filter it applies.
 */
public class CatalogRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<CatalogRequestParcelable> CREATOR = new ParcelableCreator(31);
    private RequestType mRequestType;
    private CatalogFilterParcelable mFilter;

    public CatalogRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        // The filter follows the type id; readParcelable needs a class loader that can find
        // CatalogFilterParcelable, and it returns null if null was written.
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    public CatalogRequestParcelable(RequestType requestType, CatalogFilterParcelable filter) {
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

    public CatalogFilterParcelable getShoppingFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        // Only the type is printed; the filter's parameters are left out.
        return "CatalogRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        // A null filter is allowed here and comes back as null on the reading side.
        parcel.writeParcelable(this.mFilter, flags);
    }
}
