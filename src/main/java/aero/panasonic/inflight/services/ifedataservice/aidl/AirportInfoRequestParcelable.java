package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class AirportInfoRequestParcelable
 * This class is parcelized data class to wrap AirportInfoRequestParcelable. This is used
 * for AIDL method "setAirportInfoRequest".
 */

public class AirportInfoRequestParcelable implements Parcelable {

    // Attributes:
    private RequestType mRequestType;
    private String mIcaoCode;

    /**
     * This constructor wraps the whole AirportInfoRequestParcelable object into a parcelable.
     * @param requestType Type of request
     * @param icaoCode Code/path of object
     */
    public AirportInfoRequestParcelable(RequestType requestType, String icaoCode) {
        // Nothing is checked here, but writeToParcel needs a non-null request type.
        this.mRequestType = requestType;
        this.mIcaoCode = icaoCode;
    }

    /**
     * Constructor to recreate a AirportInfoRequestParcelable out of the parcel.
     *
     * @param in
     */
    public AirportInfoRequestParcelable(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The type is sent by its id rather than its ordinal, and readFromParcel maps it back with
        // getRequestTypeById. Reordering the enum constants does not affect this class.
        out.writeInt(mRequestType.getRequestTypeId());
        out.writeString(mIcaoCode);
    }

    /**
     * Returns the request type
     * @return RequestType
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Returns the ICAO-code to be accessed
     * @return String
     */
    public String getIcaoCode() {
        return mIcaoCode;
    }

    /**
     * Sets the RequestType
     * @param requestType
     */
    public void setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
    }

    /**
     * Sets the ICAO code
     * @param icaoCode
     */
    public void setIcaoCode(String icaoCode) {
        this.mIcaoCode = icaoCode;
    }

    /**
     * Reads in write order: type id, then ICAO code. It is public, so it can refill an existing
     * instance as well as build a new one.
     */
    public void readFromParcel(Parcel in) {

        mRequestType = RequestType.getRequestTypeById(in.readInt());
        mIcaoCode = in.readString();
    }

    @Override
    public String toString() {
        return "AirportInfoRequestParcelable [mIcaoCode=" + mIcaoCode + "]";
    }

    public static final Parcelable.Creator<AirportInfoRequestParcelable> CREATOR = new Parcelable.Creator<AirportInfoRequestParcelable>() {

        @Override
        public AirportInfoRequestParcelable createFromParcel(Parcel in) {
            return new AirportInfoRequestParcelable(in);
        }

        @Override
        public AirportInfoRequestParcelable[] newArray(int size) {
            return new AirportInfoRequestParcelable[size];
        }
    };
}
