/*
 * Describes an EXTV metadata request by type, station id and image URL, and moves the three
 * through a Parcel in that order. The shorter constructors fill in the unused values, station 0
 * and URL null, by chaining to the full one.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EXTV metadata request: a type and, for station and image requests, the station id (0 when none) and image URL.
 */
public class ExtvMetadataRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<ExtvMetadataRequestParcelable> CREATOR = new ParcelableCreator(3);
    private RequestType mRequestType;
    private int mStationId;
    private String mImageUrl;

    public ExtvMetadataRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        // Read after the type id and before the URL, as they are written.
        this.mStationId = parcel.readInt();
        this.mImageUrl = parcel.readString();
    }

    public ExtvMetadataRequestParcelable(RequestType requestType) {
        // Chains with station 0 and no URL; a type-only request therefore writes its id, then 0,
        // then a null string.
        this(requestType, 0, null);
    }

    public ExtvMetadataRequestParcelable(RequestType requestType, int stationId) {
        // Chains with a null URL, for requests that name a station but no image.
        this(requestType, stationId, null);
    }

    public ExtvMetadataRequestParcelable(RequestType requestType, int stationId, String imageUrl) {
        this.mRequestType = requestType;
        this.mStationId = stationId;
        this.mImageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public int getStationId() {
        return this.mStationId;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    @Override
    public String toString() {
        return "ExtvMetadataRequestParcelable [ RequestType=" + mRequestType + ", stationId=" + mStationId
                + ", imageUrl=" + mImageUrl + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        parcel.writeInt(this.mStationId);
        // A null URL is written as null, and readString gives null back.
        parcel.writeString(this.mImageUrl);
    }
}
