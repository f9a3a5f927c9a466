/*
 * Shared request options for the recommendation attribute classes: blacklisted media URIs,
 * categories, a paired seat number, a maximum rating and the response fields to return. Subclasses
 * add their own limits and must provide toJson.
 */
package aero.panasonic.inflight.services.recommendation.v1.requestattributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

abstract public class MediaAttr {

    /**
     * Both lists start empty, so a request built without calling the setters passes empty lists
     * rather than null.
     */
    protected List<String> blackListedMediaUris = new ArrayList<>();

    protected List<String> categories = new ArrayList<>();

    protected String pairedSeatNumber = "";

    /**
     * -1 means no rating limit; MediaRecommendationRequest sends only values of 0 or more.
     */
    public int maxRating = -1;

    /**
     * Null by default; only a non-empty set is forwarded, as a comma-separated string.
     */
    public Set responseFields;

    public List<String> getBlackListedMediaUris() {
        return this.blackListedMediaUris;
    }

    public List<String> getCategories() {
        return this.categories;
    }

    public int getMaxRating() {
        return this.maxRating;
    }

    public String getPairedSeatNumber() {
        return this.pairedSeatNumber;
    }

    public Set<String> getResponseFields() {
        return this.responseFields;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through; null is accepted.
     */
    public void setBlackListedMediaUris(List<String> blackListedMediaUris) {
        this.blackListedMediaUris = blackListedMediaUris;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setMaxRating(int maxRating) {
        this.maxRating = maxRating;
    }

    public void setPairedSeatNumber(String pairedSeatNumber) {
        this.pairedSeatNumber = pairedSeatNumber;
    }

    public void setResponseFields(Set<String> responseFields) {
        this.responseFields = responseFields;
    }

    public abstract JSONObject toJson();

}
