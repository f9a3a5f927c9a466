/*
 * Request options for a media recommendation request, adding a recommended-item limit and four
 * string options to the shared MediaAttr fields. MediaRecommendationRequest.toParcelable reads the
 * categories, paired seat number, blacklisted URIs, limit, max rating and response fields from an
 * instance of this class.
 */
package aero.panasonic.inflight.services.recommendation.v1.requestattributes;

import java.util.List;

import org.json.JSONObject;

public class MediaRecommendationRequestAttribute extends MediaAttr {

    /**
     * Passed as the last argument of the RecommendationRequestParcelable constructor; it defaults
     * to 0 when never set and has no range check.
     */
    public int recommendedMediaResponseLimit;

    /**
     * Null until set; these are stored and returned unchanged.
     */
    public String addToHistory;
    public String addToPlaylist;
    public String removeFromPlaylist;
    public String overridePrefs;


    public String getAddToHistory() {
        return this.addToHistory;
    }

    public String getAddToPlaylist() {
        return this.addToPlaylist;
    }

    @Override
    public List<String> getBlackListedMediaUris() {
        return this.blackListedMediaUris;
    }

    @Override
    public List<String> getCategories() {
        return this.categories;
    }

    public String getOverridePrefs() {
        return this.overridePrefs;
    }

    /**
     * Defaults to the empty string from MediaAttr and is passed to the parcel as is.
     */
    @Override
    public String getPairedSeatNumber() {
        return this.pairedSeatNumber;
    }

    public int getRecommendedMediaResponseLimit() {
        return this.recommendedMediaResponseLimit;
    }

    public String getRemoveFromPlaylist() {
        return this.removeFromPlaylist;
    }

    public void setAddToHistory(String addToHistory) {
        this.addToHistory = addToHistory;
    }

    public void setAddToPlaylist(String addToPlaylist) {
        this.addToPlaylist = addToPlaylist;
    }

    /**
     * Whatever is stored here, including null, goes straight into the parcel built by
     * toParcelable.
     */
    @Override
    public void setBlackListedMediaUris(List<String> blackListedMediaUris) {
        this.blackListedMediaUris = blackListedMediaUris;
    }

    @Override
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setOverridePrefs(String overridePrefs) {
        this.overridePrefs = overridePrefs;
    }

    @Override
    public void setPairedSeatNumber(String pairedSeatNumber) {
        this.pairedSeatNumber = pairedSeatNumber;
    }

    public void setRecommendedMediaResponseLimit(int recommendedMediaResponseLimit) {
        this.recommendedMediaResponseLimit = recommendedMediaResponseLimit;
    }

    public void setRemoveFromPlaylist(String removeFromPlaylist) {
        this.removeFromPlaylist = removeFromPlaylist;
    }

    @Override
    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }
}
