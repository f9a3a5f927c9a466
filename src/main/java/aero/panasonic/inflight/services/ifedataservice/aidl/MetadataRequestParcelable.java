/*
 * Carries a metadata request across a binder. The request type travels as its integer id and the
 * filter as a nested parcelable. The Parcel constructor reads both back in the same order that
 * writeToParcel writes them.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata request: a request type, sent as its id, and the filter it applies.
 */
public class MetadataRequestParcelable implements Parcelable {
    /**
     * Type number 6 maps to this class in ParcelableCreator, which rebuilds it through the public
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<MetadataRequestParcelable> CREATOR = new ParcelableCreator(6);
    private RequestType mRequestType;
    private MetadataFilterParcelable mFilter;

    public MetadataRequestParcelable(Parcel parcel) {
        // The reads must mirror writeToParcel: first the int id, then the filter. Swapping the two
        // would misread the stream.
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    public MetadataRequestParcelable(int requestTypeId, MetadataFilterParcelable filter) {
        this.mRequestType = RequestType.getRequestTypeById(requestTypeId);
        this.mFilter = filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public MetadataFilterParcelable getMetadataFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        return "MetadataRequestParcelable [ RequestType=" + this.mRequestType + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The id is written instead of the enum so that the receiver can resolve it back with
        // getRequestTypeById.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        parcel.writeParcelable(this.mFilter, flags);
    }
}
