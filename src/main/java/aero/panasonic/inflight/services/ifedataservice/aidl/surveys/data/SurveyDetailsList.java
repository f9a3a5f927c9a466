/*
 * Collects the surveys from the data array of a JSON response into an insertion-ordered map keyed
 * by survey id, and can write them back under the same data key. This class is not itself
 * Parcelable. Instead, getParcelableMap wraps the map in the nested ParcelableMap, which writes
 * the entry count followed by key and value pairs and reads them back in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate required data for an SurveyDetailsList for the service client.
 */
public class SurveyDetailsList {

	public static class ParcelableMap implements Parcelable {
		public static final Parcelable.Creator<ParcelableMap> CREATOR  = new ParcelableMapCreator();

		private Map<Integer, SurveyDetails> parcelableSurveyDetailsMap;

		public ParcelableMap(Map<Integer, SurveyDetails> surveyDetailsMap) {
			this.parcelableSurveyDetailsMap = surveyDetailsMap;
		}

		public ParcelableMap(Parcel source) {
			readFromParcel(source);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public Map<Integer, SurveyDetails> getSurveyDetailsMap() {
			return this.parcelableSurveyDetailsMap;
		}

		/**
		 * The count written first is read back, then that many id and survey pairs. A
		 * LinkedHashMap keeps them in the order they were written, which is the source map's
		 * iteration order.
		 */
		public void readFromParcel(Parcel source) {
			int mapSize = source.readInt();
			this.parcelableSurveyDetailsMap = new LinkedHashMap<Integer, SurveyDetails>(mapSize);
			for (int i = 0; i < mapSize; i++) {
				final int key = source.readInt();
				final SurveyDetails value = source.readParcelable(SurveyDetails.class.getClassLoader());

				this.parcelableSurveyDetailsMap.put(key, value);
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.parcelableSurveyDetailsMap.size());
			for (Map.Entry<Integer, SurveyDetails> e : this.parcelableSurveyDetailsMap.entrySet()) {
				dest.writeInt(e.getKey());
				// writeParcelable records the value's class along with its data, which
				// readParcelable resolves with the SurveyDetails class loader.
				dest.writeParcelable(e.getValue(), flags);
			}
		}
	}

	private static final String DATA = "data";

	/**
	 * The constructor fills this with Integer ids and SurveyDetails values; the casts in toJson
	 * rely on that.
	 */
	public LinkedHashMap surveyDetailsMap;

	public SurveyDetailsList(JSONObject jsonObject) throws JSONException {
		if(jsonObject == null) {
			throw new JSONException("null json object");
		}

		final JSONArray dataJsonArray;
		dataJsonArray = jsonObject.optJSONArray(DATA);

		// The map is created even when data is absent, so a response without it yields an empty
		// map, not null.
		setSurveyDetailsList(new LinkedHashMap<Integer, SurveyDetails>());

		if (dataJsonArray != null) {
			final int dataJsonArrayLength = dataJsonArray.length();
			for (int index = 0; index < dataJsonArrayLength; index++) {
				SurveyDetails surveyDetails = new SurveyDetails(dataJsonArray.getJSONObject(index));
				Log.v("SurveyDetailsList", "addSurveyDetails: " + surveyDetails.getSurveyId());				
				// Keys come from getSurveyId, so surveys without an id share key -1, and a
				// repeated id overwrites the earlier value while keeping its first position.
				// Example: ids 3, 7, 3 give entries 3 then 7, with key 3 holding the last survey.
				surveyDetailsMap.put(surveyDetails.getSurveyId(), surveyDetails);
			}
		}
	}


    @Override
    public boolean equals(Object object) {
		   return object instanceof SurveyDetailsList
		      && ((SurveyDetailsList) object).surveyDetailsMap.equals(surveyDetailsMap);
    }


	/**
	 * @return Parcelable map object
	 */
	public ParcelableMap getParcelableMap() {
		// The wrapper holds this same map rather than a copy, so later changes to surveyDetailsMap
		// show through it.
		return new ParcelableMap(surveyDetailsMap);
	}

	public Map<Integer, SurveyDetails> getSurveyDetailsList() {
		final String functionName = "getSurveyDetailsList: ";
		Log.v("SurveyDetailsList", functionName + surveyDetailsMap.toString());

		return surveyDetailsMap;
	}


    @Override
    public int hashCode() {
	   return surveyDetailsMap == null ? 0 : surveyDetailsMap.hashCode();
    }


	public void setSurveyDetailsList(LinkedHashMap<Integer, SurveyDetails> surveyDetailsMap) {
		this.surveyDetailsMap = surveyDetailsMap;
	}

	/**
	 * Converts current object to JSON
	 * 
	 * @return JSONObject that represents the current object.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();

		try {

			JSONArray surveyDetailsArray = new JSONArray();

			// Iteration follows insertion order, so the output array keeps the order of the
			// original data array once duplicate ids have collapsed.
			for(int surveyId : (Set<Integer>)surveyDetailsMap.keySet()) {
				surveyDetailsArray.put(((SurveyDetails) surveyDetailsMap.get(surveyId)).toJson());
			}

			obj.put(DATA, surveyDetailsArray);

		} catch (JSONException e) {
			Log.exception(e);
		}

		return obj;
	}

}
