package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for recommendations, sent across processes as a {@link Parcelable}.
 */
public class RecommendationRequestParcelable implements Parcelable {

    // Defines the media that needs to be fetched.
    private List<String> mMediaUris = new ArrayList<String>();

    // Defines the secton content type that is being retrieved.
    private String mContentType = "";

    // Defines the secton content language iso code that is being retrieved.
    private String mLangIso = "";

    // Defines the media category names.
    private List<String> mCategories = new ArrayList<String>();

    // Defines the paired seat number for a row.
    private String mPairedSeatNumber = "";

    // Defines the media URIs that should be excluded from the fetched
    // recommendations.
    private List<String> mBlackListedMediaUris = new ArrayList<String>();

    // Defines the maximum number of content that should be fetched (-1 by default).
    private int mMediaResponseLimit = -1;

    // Defines the maximum number of popular media that should be fetched.
    private int mPopularMediaResponseLimit = -1;

    // Defines the maximum number of recommended media that should be fetched.
    private int mRecommendedMediaResponseLimit = -1;

    // Defines the maximum number of trending media that should be fetched.
    private int mTrendingMediaResponseLimit = -1;

    // Defines the maximum Parental Rating of the content that should be
    // fetched.
    private int mMaxRating = -1;
    
    // Defines the recommendation request type
    private RequestType mRequestType;
    
    // Defines the response fields that you want to receive through the response parcelable
    private String mResponseFields = null;

    /**
     * Recreates a {@link RecommendationRequestParcelable} from a {@link Parcel}.
     */
    public RecommendationRequestParcelable(Parcel in) {
        // Field initializers have already run, so the three lists exist as empty ArrayLists that
        // readFromParcel fills in place.
        readFromParcel(in);
    }

    /**
     * Constructor for {@link RecommendationRequestParcelable}.
     */
    public RecommendationRequestParcelable(RequestType requestType, String contentType) {
        // Every other field keeps its default: empty strings and lists, -1 for each limit and the
        // rating, and null response fields.
        mRequestType = requestType;
        mContentType = contentType;
    }

    /**
     * Constructor for {@link RecommendationRequestParcelable}.
     */
    public RecommendationRequestParcelable(RequestType requestType, String contentType,
            List<String> mediaAttrCategories, String pairedSeatNumber, List<String> mediaUris,
            int mediaResponseLimit) {
        mRequestType = requestType;
        mContentType = contentType;
        // The caller's lists are stored by reference, not copied, so later changes to them show up
        // in this request and in what writeToParcel sends.
        mCategories = mediaAttrCategories;
        mPairedSeatNumber = pairedSeatNumber;
        mMediaUris = mediaUris;
        // The popular, recommended and trending limits stay at -1 with this constructor.
        mMediaResponseLimit = mediaResponseLimit;
    }    

    /**
     * Constructor for {@link RecommendationRequestParcelable}.
     */
    public RecommendationRequestParcelable(RequestType requestType, String contentType,
            List<String> mediaAttrCategories, String pairedSeatNumber,
            int mediaResponseLimit, List<String> blacklistMediaUris) {
        mRequestType = requestType;
        mContentType = contentType;
        mCategories = mediaAttrCategories;
        mPairedSeatNumber = pairedSeatNumber;
        mBlackListedMediaUris = blacklistMediaUris;
        mMediaResponseLimit = mediaResponseLimit;
    }
    
    /**
     * Constructor for {@link RecommendationRequestParcelable}.
     */
    public RecommendationRequestParcelable(RequestType requestType, String contentType,
            List<String> mediaAttrCategories, String pairedSeatNumber,
            List<String> blacklistMediaUris, int popularMediaResponseLimit,
            int recommendedMediaResponseLimit, int trendingMediaResponseLimit) {
        mRequestType = requestType;
        mContentType = contentType;
        mCategories = mediaAttrCategories;
        mPairedSeatNumber = pairedSeatNumber;
        mBlackListedMediaUris = blacklistMediaUris;
        // mMediaResponseLimit stays at -1 here; only the three per-kind limits are set.
        mPopularMediaResponseLimit = popularMediaResponseLimit;
        mRecommendedMediaResponseLimit = recommendedMediaResponseLimit;
        mTrendingMediaResponseLimit = trendingMediaResponseLimit;
    }

    /**
     * Constructor for {@link RecommendationRequestParcelable}.
     */
    public RecommendationRequestParcelable(RequestType requestType, String contentType,
            String langIso) {
        mRequestType = requestType;
        mContentType = contentType;
        mLangIso = langIso;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @return the mBlackListedMediaUris
     */
    public List<String> getBlackListedMediaUris() {
        return mBlackListedMediaUris;
    }

    /**
     * @return the mCategories
     */
    public List<String> getCategories() {
        return mCategories;
    }

    /**
     * @return the mContentType
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * @return the mLangIso
     */
    public String getLangIso() {
        return mLangIso;
    }

    /**
     * @return the mMaxRating
     */
    public int getMaxRating() {
        return mMaxRating;
    }

    /**
     * @return the mMediaResponseLimit
     */
    public int getMediaResponseLimit() {
        return mMediaResponseLimit;
    }

    /**
     * @return the mMediaUris
     */
    public List<String> getMediaUris() {
        return mMediaUris;
    }

    /**
     * @return the mPairedSeatNumber
     */
    public String getPairedSeatNumber() {
        return mPairedSeatNumber;
    }

    /**
     * @return the mPopularMediaResponseLimit
     */
    public int getPopularMediaResponseLimit() {
        return mPopularMediaResponseLimit;
    }
    
    /**
     * @return the mRecommendedMediaResponseLimit
     */
    public int getRecommendedMediaResponseLimit() {
        return mRecommendedMediaResponseLimit;
    }
    
    /**
     * @return the mRequestType
     */
    public RequestType getRequestType() {
        return mRequestType;
    }

    /**
     * @return the mResponseFields
     */
    public String getResponseFields() {
        return mResponseFields;
    }

    /**
     * @return the mTrendingMediaResponseLimit
     */
    public int getTrendingMediaResponseLimit() {
        return mTrendingMediaResponseLimit;
    }

    /**
     * Reads the fields in the order written by {@link #writeToParcel(Parcel, int)}.
     */
    public void readFromParcel(Parcel in) {
                
        // Reads must mirror writeToParcel field for field and in the same order. A Parcel carries
        // no field names, so a swapped or added field shifts every later value. The request type
        // travels as its id and is mapped back here.
        mRequestType = RequestType.getRequestTypeById(in.readInt());
        // Read contentType
        mContentType = in.readString();

        // readStringList fills the list already held in the field, so that list must be non-null
        // and modifiable. A null or fixed-size list set through a constructor or setter would make
        // this throw.
        in.readStringList(mCategories);
        mPairedSeatNumber = in.readString();
        in.readStringList(mBlackListedMediaUris);

        in.readStringList(mMediaUris);

        mMediaResponseLimit = in.readInt();
        mPopularMediaResponseLimit = in.readInt();
        mRecommendedMediaResponseLimit = in.readInt();
        mTrendingMediaResponseLimit = in.readInt();

        mMaxRating = in.readInt();
        
        // Response fields may be null; readString returns null for a null written by writeString.
        mResponseFields = in.readString();

        mLangIso = in.readString();
    }

    /**
     * @param blackListedMediaUris the blackListedMediaUris to set
     */
    public void setBlackListedMediaUris(List<String> blackListedMediaUris) {
        this.mBlackListedMediaUris = blackListedMediaUris;
    }

    /**
     * @param contentType the mContentType to set
     */
    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    /**
     * @param langIso the mLangIso to set
     */
    public void setLangIso(String langIso) {
        this.mLangIso = langIso;
    }

    /**
     * @param maxRating the maxRating to set
     */
    public void setMaxRating(int maxRating) {
        this.mMaxRating = maxRating;
    }

    /**
     * @param mediaAttrCategories the mediaCategories to set
     */
    public void setMediaAttrCategories(List<String> mediaAttrCategories) {
        this.mCategories = mediaAttrCategories;
    }

    /**
     * @param mediaResponseLimit the mediaResponseLimit to set
     */
    public void setMediaResponseLimit(int mediaResponseLimit) {
        this.mMediaResponseLimit = mediaResponseLimit;
    }

    /**
     * @param mediaUris the mMediaUris to set
     */
    public void setMediaUris(List<String> mediaUris) {
        this.mMediaUris = mediaUris;
    }

    /**
     * @param pairedSeatNumber the pairedSeatNumber to set
     */
    public void setPairedSeatNumber(String pairedSeatNumber) {
        this.mPairedSeatNumber = pairedSeatNumber;
    }

    /**
     * @param popularMediaResponseLimit the popularMediaResponseLimit to set
     */
    public void setPopularMediaResponseLimit(int popularMediaResponseLimit) {
        this.mPopularMediaResponseLimit = popularMediaResponseLimit;
    }

    /**
     * @param recommendedMediaResponseLimit
     *            the mRecommendedMediaResponseLimit to set
     */
    public void setRecommendedMediaResponseLimit(int recommendedMediaResponseLimit) {
        this.mRecommendedMediaResponseLimit = recommendedMediaResponseLimit;
    }

    /**
     * @param requestType
     *            the mRequestType to set
     */
    public void setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
    }

    /**
     * @param responseFields
     *            the mResponseFields to set
     */
    public void setResponseFields(String responseFields) {
        this.mResponseFields = responseFields;
    }

    /**
     * @param trendingMediaResponseLimit the trendingMediaResponseLimit to set
     */
    public void setTrendingMediaResponseLimit(int trendingMediaResponseLimit) {
        this.mTrendingMediaResponseLimit = trendingMediaResponseLimit;
    }

    @Override
    public String toString() {
        // Only request type, categories and paired seat number are shown.
        return "RecommendationRequestParcelable [ RequestType = " + mRequestType
               + " , Categories = " + mCategories + " , pairedSeatNumber = " + mPairedSeatNumber + "]";
    }

    /**
     * mRequestType must be non-null, because its id is written first with no null check. Every
     * constructor sets it, but setRequestType(null) would make this throw. Fields go out in
     * exactly the order readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write requestType by its id
        dest.writeInt(mRequestType.getRequestTypeId());        
        // Write contentType
        dest.writeString(mContentType);

        dest.writeStringList(mCategories);
        dest.writeString(mPairedSeatNumber);
        dest.writeStringList(mBlackListedMediaUris);
        dest.writeStringList(mMediaUris);
        dest.writeInt(mMediaResponseLimit);
        dest.writeInt(mPopularMediaResponseLimit);
        dest.writeInt(mRecommendedMediaResponseLimit);
        dest.writeInt(mTrendingMediaResponseLimit);

        dest.writeInt(mMaxRating);
        
        dest.writeString(mResponseFields);

        dest.writeString(mLangIso);
    }

    /**
     * Parcelable classes must expose a static field named CREATOR; the framework looks it up by
     * name when unparceling.
     */
    public static final Creator<RecommendationRequestParcelable> CREATOR = new ParcelableCreator(7);
}
