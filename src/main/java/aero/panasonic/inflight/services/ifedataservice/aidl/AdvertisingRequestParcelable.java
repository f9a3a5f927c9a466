package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class AdvertisingRequestParcelable
 * 
 * This class wraps any request using AdvertisementRequests which
 * is over binder boundaries and cannot be transferred by AIDL.
 */
public class AdvertisingRequestParcelable implements Parcelable {

    // Attributes:
    private RequestType mRequestType;
    private String mPath;
    private int mWidth;
    private int mHeight;
    private String mLanguageCode;

    /**
     *  Constructor
     */
    public AdvertisingRequestParcelable(RequestType requestType, String path, int width,
            int height, String language) {
        // There is no validation, so null strings and any width or height values pass through as
        // given.
        this.setRequestType(requestType);
        this.setPath(path);
        this.setWidth(width);
        this.setHeight(height);
        this.setLanguageCode(language);
    }

    /**
     * Constructor to recreate a AdvertisingRequestParcelable out of the parcel
     * @param in
     */
    public AdvertisingRequestParcelable(Parcel in) {
        // The request type travels as its ordinal, so both processes need the same RequestType
        // constant order. A value outside the range throws ArrayIndexOutOfBoundsException.
        setRequestType(RequestType.values()[in.readInt()]);
        setPath(in.readString());
        setWidth(in.readInt());
        setHeight(in.readInt());
        setLanguageCode(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads in exactly this order: type, path, width, height, language. A
     * new field must go in the same position on both sides. The request type must be non-null
     * here.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Attributes:
        out.writeInt(mRequestType.ordinal());
        out.writeString(mPath);
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeString(mLanguageCode);
    }

    /**
     * Returns the request type
     * @return RequestType
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Returns the path of the data to be accessed
     * @return String
     */
    public String getPath() {
        return mPath;
    }

    /**
     * Returns the width of the requested image
     * @return int
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns the height of the requested image
     * @return int
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the language code
     * @return String mLanguageCode
     */
    public String getLanguageCode() {
        return mLanguageCode;
    }

    /**
     * Sets the language code
     * @param mLanguageCode To set
     */
    public void setLanguageCode(String mLanguageCode) {
        this.mLanguageCode = mLanguageCode;
    }

    /**
     * Sets the RequestType
     * @param requestType
     */
    public void setRequestType(RequestType requestType) {
        mRequestType = requestType;
    }

    /**
     * Sets the path
     * @param path
     */
    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Sets the width
     * @param width
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Sets the height
     * @param height
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Returns the attributes of the parcelable as string.
     */
    @Override
    public String toString() {
        return "AdvertisingRequestParcelable {" + "RequestType = " +  getRequestType()
        + ", path = " + mPath
        + ", width = " + mWidth
        + " , height = " + mHeight;
    }
    /**
     * Parcelable requires this CREATOR to rebuild instances on the receiving side.
     */
    public static final Creator<AdvertisingRequestParcelable> CREATOR = new Creator<AdvertisingRequestParcelable>() {

        @Override
        public AdvertisingRequestParcelable createFromParcel(Parcel in) {
            return new AdvertisingRequestParcelable(in);
        }

        @Override
        public AdvertisingRequestParcelable[] newArray(int size) {
            return new AdvertisingRequestParcelable[size];
        }

    };
}
