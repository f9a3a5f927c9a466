/*
 * Request options for trending-media requests: the shared MediaAttr fields plus a limit on how
 * many trending items to return.
 */
package aero.panasonic.inflight.services.recommendation.v1.requestattributes;

import java.util.List;

import org.json.JSONObject;

public class MediaTrendingRequestAttribute extends MediaAttr {

    /**
     * Defaults to 0 when never set, unlike the similar-media limit, which starts at -1.
     */
    public int trendingMediaItemLimit;

    @Override
    public List<String> getBlackListedMediaUris() {
        return this.blackListedMediaUris;
    }

    @Override
    public List<String> getCategories() {
        return this.categories;
    }

    /**
     * Returns the empty string from MediaAttr until setPairedSeatNumber is called.
     */
    @Override
    public String getPairedSeatNumber() {
        return this.pairedSeatNumber;
    }

    public int getTrendingMediaItemLimit() {
        return this.trendingMediaItemLimit;
    }

    @Override
    public void setBlackListedMediaUris(List<String> blackListedMediaUris) {
        this.blackListedMediaUris = blackListedMediaUris;
    }

    @Override
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    @Override
    public void setPairedSeatNumber(String pairedSeatNumber) {
        this.pairedSeatNumber = pairedSeatNumber;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setTrendingMediaItemLimit(int trendingMediaItemLimit) {
        this.trendingMediaItemLimit = trendingMediaItemLimit;
    }

    @Override
    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }
}
