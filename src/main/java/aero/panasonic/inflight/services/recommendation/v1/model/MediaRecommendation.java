/*
 * Holds one recommended media item parsed from a JSON object: its URI, title, score, an id and a
 * nested breakdown object. The constructor copies only the keys that are present, so absent keys
 * leave their fields null. The setters let callers fill in or replace values afterwards.
 */
package aero.panasonic.inflight.services.recommendation.v1.model;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecommendation {

    /**
     * Nested object read from the "breakdown" key; null when that key is absent.
     */
    public JSONObject breakdown;

    public String mediaUri;

    public String title;

    /**
     * Boxed so that a missing "score" stays null rather than becoming 0.
     */
    public Double score;

    public String mid;

    public MediaRecommendation(JSONObject parser) {
        // A null object gives an item with every field null.
        if (parser != null) {
            // Keys are read in this order, and one JSONException stops the rest; e.g. a
            // non-numeric "score" leaves mid and breakdown null while mediaUri and title are kept.
            try {
                if (parser.has("media_uri")) {
                    this.mediaUri = parser.getString("media_uri");
                }
                if (parser.has("title")) {
                    this.title = parser.getString("title");
                }
                if (parser.has("score")) {
                    this.score = parser.getDouble("score");
                }
                if (parser.has("mid")) {
                    this.mid = parser.getString("mid");
                }
                if (parser.has("breakdown")) {
                    // The value is read as text and parsed again into a separate JSONObject.
                    this.breakdown = new JSONObject(parser.getString("breakdown"));
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
    }

    public JSONObject getBreakdown() {
        return this.breakdown;
    }

    public String getMediaUri() {
        return this.mediaUri;
    }

    public String getMid() {
        return this.mid;
    }

    public Double getScore() {
        return this.score;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBreakdown(JSONObject breakdown) {
        this.breakdown = breakdown;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }

    @Override
    public String toString() {
        // The output leaves out mid.
        return "MediaRecommendation : " + ", MediaUri : " + this.mediaUri + ", title : " +
                this.title + ", score: " +
                this.score + ", breakdown : " +
                this.breakdown;
    }
}
