package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaItemResponse will accept a list of {@link MediaItem} parse the pagination information. Pagination helps to provide details about the available media records.
 *
 */
public final class MediaItemsResponse extends MediaResponse {

    /**
     * List of {@link MediaItem}
     */
    public ArrayList mediaItems2;
    /**
     * Pagination information {@link MediaResponse.PagingResponse}
     */
    public PagingResponse pagingResponse2;
    /**
     * {@link FuzzySearchResponse}
     */
    public FuzzySearchResponse fuzzySearchResponse;
    /**
     * Key constant for the fuzzy search results
     */
    public static final String FIELD_FUZZY_SEARCH = "fuzzy";

    /**
     * It parses the MediaResponse
     *
     * @param jsonObject : MediaResponse {@link JSONObject}
     */
    public MediaItemsResponse(JSONObject jsonObject, ArrayList mediaItems2) {
        // The parent constructor already parses pagination into pagingResponse. This class parses
        // it again into its own pagingResponse2, and its getters return that copy.
        super(jsonObject, mediaItems2);
        try {
            this.mediaItems2 = mediaItems2;

            // If "pagination" is present but not an object, the exception skips the fuzzy block
            // too. Both fields then stay null.
            if(jsonObject.has(FIELD_PAGINATION)) {
                JSONObject pagingObj = jsonObject.getJSONObject(FIELD_PAGINATION);
                this.pagingResponse2 = new PagingResponse(pagingObj);
            }
            if(jsonObject.has(FIELD_FUZZY_SEARCH)) {
                // Fuzzy results are kept only as raw JSON text; they are not turned into MediaItem
                // objects.
                JSONArray fuzzyObj = jsonObject.getJSONArray(FIELD_FUZZY_SEARCH);
                // FuzzySearchResponse is an inner class, so it can only be created through an
                // instance of this response.
                FuzzySearchResponse fuzzyMediaItemList = new FuzzySearchResponse();
                fuzzyMediaItemList.json = fuzzyObj.toString();
                fuzzySearchResponse = fuzzyMediaItemList;
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * It contains list of FuzzySearchCatalog Items parsed from Json response
     */
    public class FuzzySearchResponse {

        /**
         * JSON text of {@link FuzzySearchResponse}
         */
        public String json;

        /**
         * Gets Fuzzy Search Catalog.
         *
         * @return String
         * It returns Fuzzy Search Catalog
         */
        public String getFuzzySearchResponse() {
            return json;
        }

        @Override
        public String toString() {
            return "Fuzzy Search: [ " + json + " ]";
        }
    }

    /**
     * Gets Fuzzy Search Response
     *
     * @return {@link FuzzySearchResponse}
     * It returns Fuzzy Search Response
     */
    public final FuzzySearchResponse getFuzzySearchResponse() {
        return fuzzySearchResponse;
    }

    @Override
    public final List<MediaItem> getMediaItems() {
        return mediaItems2;
    }

    @Override
    public final PagingResponse getPagingResponse() {
        return pagingResponse2;
    }

    @Override
    public final String toString() {
        return "MediaItems: " + mediaItems2 + ", FuzzySearchResponse: " + fuzzySearchResponse + ", Paging: " + pagingResponse2;
    }
}
