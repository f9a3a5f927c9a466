/*
 * Request options for similar-media requests: the shared MediaAttr fields plus a limit on how many
 * similar items to return.
 */
package aero.panasonic.inflight.services.recommendation.v1.requestattributes;

import java.util.List;

import org.json.JSONObject;

public class MediaSimilarRequestAttribute extends MediaAttr {

    /**
     * Starts at -1 rather than 0, so an unset limit can be told apart from an explicit 0.
     */
    public int similarMediaResponseLimit = -1;

    @Override
    public List<String> getBlackListedMediaUris() {
        return this.blackListedMediaUris;
    }

    @Override
    public List<String> getCategories() {
        return this.categories;
    }

    /**
     * Returns -1 until setSimilarMediaResponseLimit is called.
     */
    public int getSimilarMediaResponseLimit() {
        return this.similarMediaResponseLimit;
    }

    @Override
    public void setBlackListedMediaUris(List<String> blackListedMediaUris) {
        this.blackListedMediaUris = blackListedMediaUris;
    }

    @Override
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    /**
     * No range check is done, so any int, including other negatives, is stored.
     */
    public void setSimilarMediaResponseLimit(int similarMediaResponseLimit) {
        this.similarMediaResponseLimit = similarMediaResponseLimit;
    }

    @Override
    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }
}
