/*
 * Packs one advertisement event into a Parcel for the ad logger service. The item-based
 * constructor copies the fields out of an AdvertisementItem. writeToParcel writes them as an int,
 * four strings, an int and a long, and the Parcel constructor reads them back in that order. Its
 * CREATOR is an anonymous creator that calls the Parcel constructor directly rather than going
 * through the shared ParcelableCreator.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.adlogger;

import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementItem;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad impression sent to the ad logger service: the item's ad id, zone path, destination type,
 * language, event type (-1 when none) and watched duration (-1 when none).
 */
public class AdLoggerRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<AdLoggerRequestParcelable> CREATOR = new Parcelable.Creator<AdLoggerRequestParcelable>() {
        @Override
        public AdLoggerRequestParcelable createFromParcel(Parcel parcel) {
            return new AdLoggerRequestParcelable(parcel);
        }

        @Override
        public AdLoggerRequestParcelable[] newArray(int size) {
            return new AdLoggerRequestParcelable[size];
        }
    };
    private RequestType mRequestType;
    private String mAdId;
    private String mZonePath;
    private String mDestinationType;
    private String mLanguage;
    /**
     * These defaults remain when the item is null or has no event type, so a missing value is sent
     * as -1 rather than 0.
     */
    private int mEventType = -1;
    private long mElapsedDuration = -1L;

    public AdLoggerRequestParcelable(RequestType requestType, AdvertisementItem item) {
        mRequestType = requestType;
        // With a null item only the request type is set; the strings stay null and both numbers
        // stay at -1.
        if (item != null) {
            mAdId = item.getAdvertisementId();
            mZonePath = item.getZonePath();
            mDestinationType = item.getDestinationType();
            mLanguage = item.getLanguage();
            if (item.getEventType() != null) {
                // The event type is sent as its enum ordinal, so reordering that enum changes the
                // number the receiver sees.
                mEventType = item.getEventType().ordinal();
            }
            mElapsedDuration = item.getElapsedDuration();
        }
    }

    public AdLoggerRequestParcelable(Parcel parcel) {
        int type = parcel.readInt();
        // The request type travels as its RequestType ordinal, with -1 standing for null. For
        // example, -1 gives null and 0 gives RequestType.values()[0].
        mRequestType = type < 0 ? null : RequestType.values()[type];
        mAdId = parcel.readString();
        mZonePath = parcel.readString();
        mDestinationType = parcel.readString();
        mLanguage = parcel.readString();
        mEventType = parcel.readInt();
        mElapsedDuration = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This mirrors the read order of the Parcel constructor, so a new field must be added at
        // the same position in both.
        parcel.writeInt(mRequestType == null ? -1 : mRequestType.ordinal());
        parcel.writeString(mAdId);
        parcel.writeString(mZonePath);
        parcel.writeString(mDestinationType);
        parcel.writeString(mLanguage);
        parcel.writeInt(mEventType);
        parcel.writeLong(mElapsedDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getZonePath() {
        return mZonePath;
    }

    public String getDestinationType() {
        return mDestinationType;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getEventType() {
        return mEventType;
    }

    public long getElapsedDuration() {
        return mElapsedDuration;
    }

    @Override
    public String toString() {
        return "AdLoggerRequestParcelable: adId: " + mAdId + ", zonePath: " + mZonePath + ", eventType: " + mEventType;
    }
}
