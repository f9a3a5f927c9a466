/*
 * Bundles a component upload request for a Parcel: its RequestType as an id, the client's request
 * id string, the total byte size and the nested ComponentFilterParcelable with the files. The
 * Parcel constructor reads these four values in exactly the order writeToParcel writes them, so
 * adding a field means changing both methods at the same position.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Component (file upload) request: type, the client's request id, the total size of its files and
 * the files themselves.
 */
public class ComponentRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<ComponentRequestParcelable> CREATOR = new ParcelableCreator(33);
    private RequestType mRequestType;
    private String mRequestId;
    /**
     * Total bytes as the caller set them; nothing here checks this against the files' own fileSize
     * values.
     */
    private long mRequestSizeInBytes;
    private ComponentFilterParcelable mFilter;

    public ComponentRequestParcelable(Parcel parcel) {
        this.mRequestType = RequestType.getRequestTypeById(parcel.readInt());
        this.mRequestId = parcel.readString();
        this.mRequestSizeInBytes = parcel.readLong();
        // Read last, after the long, to match writeToParcel; a null filter written there comes
        // back as null.
        this.mFilter = parcel.readParcelable(getClass().getClassLoader());
    }

    public ComponentRequestParcelable(RequestType requestType, String requestId, long requestSizeInBytes,
            ComponentFilterParcelable filter) {
        this.mRequestType = requestType;
        this.mRequestId = requestId;
        this.mRequestSizeInBytes = requestSizeInBytes;
        this.mFilter = filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public long getRequestSizeInBytes() {
        return this.mRequestSizeInBytes;
    }

    public ComponentFilterParcelable getComponentFilterParcelable() {
        return this.mFilter;
    }

    @Override
    public String toString() {
        // Leaves out the filter, so a log line shows only the type, id and size.
        return "ComponentRequestParcelable [ RequestType=" + mRequestType + ", requestId=" + mRequestId
                + ", size=" + mRequestSizeInBytes + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // mRequestType must be set before marshalling, because its id is read here.
        parcel.writeInt(this.mRequestType.getRequestTypeId());
        parcel.writeString(this.mRequestId);
        parcel.writeLong(this.mRequestSizeInBytes);
        parcel.writeParcelable(this.mFilter, flags);
    }
}
