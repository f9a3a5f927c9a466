package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brief summary details list for the survey.
 */
public class SurveySummaryList implements Parcelable {

    private static final String DATA = "data";

    public static final Parcelable.Creator<SurveySummaryList> CREATOR = new ParcelableCreator(27);

    private List<SurveyDetails> mSurveySummaryList;

    /**
     * Constructor.
     *
     * @param parcel Parcel
     */
    public SurveySummaryList(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Constructor.
     *
     * @param json json object with details
     * @throws JSONException json parsing exceptions
     */
    public SurveySummaryList(final JSONObject json) throws JSONException {
        // A null object is rejected. A missing data array gives an empty list. An element that is
        // not an object throws a JSONException out of the constructor rather than being logged.
        if (json != null) {
            final JSONArray surveySummaryMap = json.optJSONArray(DATA);
            setSurveySummaryList(new ArrayList<SurveyDetails>());
            if (surveySummaryMap != null) {
                for (int i = 0; i < surveySummaryMap.length(); ++i) {
                    final SurveyDetails detail = new SurveyDetails(surveySummaryMap.getJSONObject(i));
                    addSurveySummary(detail);
                }
            }
        }
        else {
            throw new JSONException("null json object");
        }
    }

    private void addSurveySummary(final SurveyDetails detail) {
        mSurveySummaryList.add(detail);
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
     * @param o other SurveySummaryList object
     * @return true if two surveys are equal
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof SurveySummaryList) {
            SurveySummaryList summaryList = (SurveySummaryList) o;

            // List equality is element by element, so the same surveys in a different order are
            // not equal.
            return summaryList.mSurveySummaryList.equals(this.mSurveySummaryList);
        }
        else {
            return false;
        }
    }

    /**
     * get survey summary list.
     *
     * @return survey summary list
     */
    public List<SurveyDetails> getSurveySummaryList() {
        return mSurveySummaryList;
    }

    /**
     * @return integer value for the summary list
     */
    @Override
    public int hashCode() {
        // The result is zero for a null list. Otherwise it is the list's own hash, which depends
        // on element order.
        int result = mSurveySummaryList == null ? 0 : mSurveySummaryList.hashCode();
        return result;
    }

    /**
     * Initialize class from parcel.
     *
     * @param in parcel
     */
    public void readFromParcel(final Parcel in)
    {
        // readList adds into an existing list
        if (mSurveySummaryList == null) {
            mSurveySummaryList = new ArrayList<SurveyDetails>();
        }
        // Calling this again on the same object appends to the surveys already held.
        in.readList(mSurveySummaryList, SurveySummary.class.getClassLoader());
    }

    /**
     * set survey summary list.
     *
     * @param list survey summary list
     */
    public void setSurveySummaryList(final ArrayList<SurveyDetails> list) {
        // The given list is stored, not copied, so later changes by the caller show through.
        mSurveySummaryList = list;
    }

    /**
     * get json object.
     *
     * @return json object
     */
    public JSONObject toJson() {
        // On a JSONException the returned object has no data key, since it is only put after the
        // loop finishes.
        final JSONObject json = new JSONObject();
        try {
            JSONArray surveySummaryArray = new JSONArray();
            for (SurveyDetails detail : mSurveySummaryList) {
                surveySummaryArray.put(detail.toJson());
            }
            json.put(DATA, surveySummaryArray);
        } catch (final JSONException e) {
            Log.exception(e);
        }
        return json;
    }

    /**
     * Write survey summary list object.
     * @param parcel Parcel
     * @param flags Flags
     */
    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        // Must mirror readFromParcel, which reads only this list.
        parcel.writeList(mSurveySummaryList);
    }
}
