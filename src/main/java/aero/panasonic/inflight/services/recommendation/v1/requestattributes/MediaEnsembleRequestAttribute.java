/*
 * Request options for an ensemble request that combines recommended, trending and popular media,
 * each with its own item limit. It also carries four string options for history, playlist and
 * preference handling. The overridden getters and setters behave the same as those in MediaAttr.
 */
package aero.panasonic.inflight.services.recommendation.v1.requestattributes;

import java.util.List;

import org.json.JSONObject;

public class MediaEnsembleRequestAttribute extends MediaAttr {

    /**
     * Like the other two limits here, this defaults to 0 when never set.
     */
    public int recommendedMediaResponseLimit;

    public int trendingLimit;

    public int popularMediaResponseLimit;

    /**
     * These four are plain strings, stored and returned unchanged, and null until set.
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

    @Override
    public String getPairedSeatNumber() {
        return this.pairedSeatNumber;
    }

    /**
     * Paired with setPopularLimit, whose name differs from the field's.
     */
    public int getPopularMediaResponseLimit() {
        return this.popularMediaResponseLimit;
    }

    /**
     * Paired with setRecommendedLimit rather than a setter named after the field.
     */
    public int getRecommendedMediaResponseLimit() {
        return this.recommendedMediaResponseLimit;
    }

    public String getRemoveFromPlaylist() {
        return this.removeFromPlaylist;
    }

    public int getTrendingLimit() {
        return this.trendingLimit;
    }

    public void setAddToHistory(String addToHistory) {

        this.addToHistory = addToHistory;

    }

    public void setAddToPlaylist(String addToPlaylist) {
        this.addToPlaylist = addToPlaylist;
    }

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

    /**
     * Writes popularMediaResponseLimit with no range check, so a negative value is kept as given.
     */
    public void setPopularLimit(int popularLimit) {
        this.popularMediaResponseLimit = popularLimit;
    }

    /**
     * Writes recommendedMediaResponseLimit, which getRecommendedMediaResponseLimit reads back.
     */
    public void setRecommendedLimit(int recommendedLimit) {
        this.recommendedMediaResponseLimit = recommendedLimit;
    }

    public void setRemoveFromPlaylist(String removeFromPlaylist) {
        this.removeFromPlaylist = removeFromPlaylist;
    }

    public void setTrendingLimit(int trendingLimit) {
        this.trendingLimit = trendingLimit;
    }

    @Override
    public JSONObject toJson() {
        JSONObject parser = new JSONObject();

        return parser;
    }
}
