package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brief details about Survey.
 */
public class SurveySummary implements Parcelable {

    private static final String LONG_DESCRIPTION = "long_description";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String SURVEY_ID = "survey_id";
    private static final String TITLE = "title";

    public static final Parcelable.Creator<SurveySummary> CREATOR = new ParcelableCreator(26);

    private String mLongDesc;
    private String mShortDesc;
    private Integer mSurveyId;
    private String mTitle;

    /**
     * Constructor.
     *
     * @param parcel Parcel
     */
    public SurveySummary(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Constructor.
     *
     * @param json json with the details
     * @throws JSONException json parsing exception
     */
    public SurveySummary(final JSONObject json) throws JSONException {
        // A null object is rejected with a JSONException. A missing id defaults to -1 and missing
        // texts default to empty strings.
        if (json != null) {
            setLongDescription(json.optString(LONG_DESCRIPTION, ""));
            setShortDescription(json.optString(SHORT_DESCRIPTION, ""));
            setSurveyId(json.optInt(SURVEY_ID, -1));
            setTitle(json.optString(TITLE, ""));
        }
        else {
            throw new JSONException("null json object");
        }
    }

    private void setLongDescription(final String longDescription) {
        mLongDesc = longDescription;
    }

    private void setShortDescription(final String shortDescription) {
        mShortDesc = shortDescription;
    }

    private void setSurveyId(final int surveyId) {
        mSurveyId = surveyId;
    }

    private void setTitle(final String title) {
        mTitle = title;
    }

    /**
     * describe the kinds of special objects contained in this Parcelable's marshaled representation
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param o other SurveySummary object
     * @return true if two survyes are equal
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof SurveySummary) {
            SurveySummary survey = (SurveySummary) o;

            // Equality depends only on the survey id; title and descriptions are ignored.
            return survey.mSurveyId.equals(this.mSurveyId);
        }
        else {
            return false;
        }
    }

    /**
     * get long description.
     *
     * @return long description
     */
    public String getLongDescription() {
        return mLongDesc;
    }

    /**
     * get short description.
     *
     * @return short description
     */
    public String getShortDescription() {
        return mShortDesc;
    }

    /**
     * get survey id.
     *
     * @return survey id
     */
    public int getSurveyId() {
        return mSurveyId;
    }

    /**
     * get title.
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return integer value with hash
     */
    @Override
    public int hashCode() {
        // mSurveyId is always set by either constructor, so this never unboxes null. Like equals,
        // only the id takes part. For id 5 the steps are 5 and 31 * 5 + 5 = 160.
        int result = mSurveyId.hashCode();
        result = 31 * result + (mSurveyId == null ? 0 : mSurveyId.hashCode());
        return result;
    }

    /**
     * Initialize class from parcel.
     *
     * @param in parcel
     */
    public void readFromParcel(final Parcel in)
    {
        // Order must match writeToParcel: id, title, long description, short description. This
        // differs from the field declaration order.
        mSurveyId = in.readInt();
        mTitle = in.readString();
        mLongDesc = in.readString();
        mShortDesc = in.readString();
    }

    /**
     * @return json object value for the survey summary
     * @throws JSONException json parsing exception
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(LONG_DESCRIPTION, mLongDesc);
        json.put(SHORT_DESCRIPTION, mShortDesc);
        json.put(TITLE, mTitle);
        json.put(SURVEY_ID, mSurveyId);
        return json;
    }

    /**
     * Write parcel object.
     *
     * @param parcel Parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        parcel.writeInt(mSurveyId);
        parcel.writeString(mTitle);
        parcel.writeString(mLongDesc);
        parcel.writeString(mShortDesc);
    }
}
