/*
 * Parses one kind of media recommendation list out of a response object. The constructor uses the
 * given type to choose which key to read: "recommended", "similar", "trending" or "popular". It
 * parses that value as a JSON array and turns each element into a MediaRecommendation appended to
 * mediaRecommendations. The popular case goes through loadPopularMedia, which does the same with
 * an extra verbose log. Parse errors are logged and leave the list partly or fully empty.
 */
package aero.panasonic.inflight.services.recommendation.v1.model;

import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationType {

    /**
     * Stays null when the object passed in is null.
     */
    public Recommendation.MediaRecommendationType recommendationType;

    /**
     * Raw list of MediaRecommendation; it starts empty, so getters see null only if a setter
     * stores null.
     */
    public List mediaRecommendations = new ArrayList();

    public RecommendationType(Recommendation.MediaRecommendationType type, JSONObject parser) {
        if (parser != null) {
            try {
                // Each case sets recommendationType before reading its key, so a missing key
                // throws a JSONException that is caught below, leaving the type set and the list
                // empty.
                switch (type) {
                    case TYPE_RECOMMENDED_MEDIA:
                        this.recommendationType = Recommendation.MediaRecommendationType.TYPE_RECOMMENDED_MEDIA;
                        // The value is read as text and re-parsed into a new array; elements added
                        // before a failing element stay in the list, e.g. if the third element is
                        // not an object, two items remain.
                        JSONArray jRecommendations = new JSONArray(parser.getString("recommended"));
                        if (jRecommendations.length() > 0) {

                            for (int i = 0; i < jRecommendations.length(); i++) {
                                MediaRecommendation m = new MediaRecommendation(jRecommendations.getJSONObject(i));
                                this.mediaRecommendations.add(m);
                            }

                        }

                        break;
                    case TYPE_SIMILAR_MEDIA:
                        this.recommendationType = Recommendation.MediaRecommendationType.TYPE_SIMILAR_MEDIA;
                        JSONArray jSimilars = new JSONArray(parser.getString("similar"));
                        if (jSimilars.length() > 0) {


                            for (int i = 0; i < jSimilars.length(); i++) {
                                MediaRecommendation m = new MediaRecommendation(jSimilars.getJSONObject(i));
                                this.mediaRecommendations.add(m);
                            }
                        }

                        break;
                    case TYPE_TRENDING_MEDIA:
                        this.recommendationType = Recommendation.MediaRecommendationType.TYPE_TRENDING_MEDIA;
                        JSONArray jTrending = new JSONArray(parser.getString("trending"));
                        if (jTrending.length() > 0) {


                            for (int i = 0; i < jTrending.length(); i++) {
                                MediaRecommendation m = new MediaRecommendation(jTrending.getJSONObject(i));
                                this.mediaRecommendations.add(m);
                            }
                        }

                        break;
                    case TYPE_POPULAR_MEDIA:
                        // Unlike the other cases, this one delegates, so the array is logged
                        // before its elements are parsed.
                        loadPopularMedia(parser);

                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Throws JSONException to its caller when "popular" is missing or malformed instead of logging
     * it; the constructor catches it. Items are appended to the existing list, so calling this
     * again on the same instance adds duplicates.
     */
    public final void loadPopularMedia(JSONObject parser) throws JSONException {
        this.recommendationType = Recommendation.MediaRecommendationType.TYPE_POPULAR_MEDIA;
        JSONArray jPopulars = new JSONArray(parser.getString("popular"));
        Log.v("RecommendationType", "setPopularMediaRecommendation: " + jPopulars);
        if (jPopulars.length() > 0) {
            for (int i = 0; i < jPopulars.length(); i++) {
                MediaRecommendation m = new MediaRecommendation(jPopulars.getJSONObject(i));
                this.mediaRecommendations.add(m);
            }
        }
    }

    public List<MediaRecommendation> getMediaRecommendations() {
        return this.mediaRecommendations;
    }

    public Recommendation.MediaRecommendationType getRecommendationType() {
        return this.recommendationType;
    }

    public void setMediaRecommendation(List<MediaRecommendation> mediaRecommendations) {
        this.mediaRecommendations = mediaRecommendations;
    }

    public void setRecommendationType(Recommendation.MediaRecommendationType recommendationType) {
        this.recommendationType = recommendationType;
    }

    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }

    @Override
    public String toString() {
        // Null-safe on the type, which stays null when the parser was null.
        return "RecommendationType : " + ", type: " + (this.recommendationType == null ? null : this.recommendationType.name()) + ", MediaRecommendation : " +
                this.mediaRecommendations;
    }
}
