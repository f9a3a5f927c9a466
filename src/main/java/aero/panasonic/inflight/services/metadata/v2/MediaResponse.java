package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaResponse is the Base class for {@link MediaItemsResponse }
 * MediaResponse will accept a list of {@link MediaItem} parse the pagination information. Pagination helps to provide details about the available media records.
 *
 */
public class MediaResponse {

    /**
     * List of {@link MediaItem}
     */
    public ArrayList mediaItems;
    /**
     * Pagination information {@link PagingResponse}
     */
    public PagingResponse pagingResponse;
    /**
     * Key constant for Pagination
     */
    public static final String FIELD_PAGINATION = "pagination";

    /**
     * It parses the MediaResponse
     *
     * @param jsonObject : MediaResponse {@link JSONObject}
     */
    public MediaResponse(JSONObject jsonObject, ArrayList mediaItems2) {
        // The list is stored by reference, not copied, so later changes by the caller show up
        // here.
        try {
            this.mediaItems = mediaItems2;
            // pagingResponse stays null when the key is absent, or when its value is not a JSON
            // object; in that case the exception is printed.
            if(jsonObject.has(FIELD_PAGINATION)) {
                JSONObject pagingObj = jsonObject.getJSONObject(FIELD_PAGINATION);
                this.pagingResponse = new PagingResponse(pagingObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Pagination information of a MediaResponse.
     */
    public class PagingResponse {

        /**
         * Key constant for Offset
         */
        private final static String FIELD_OFFSET = "offset";
        /**
         * Key constant for Page Size
         */
        private final static String FIELD_PAGE_SIZE = "pageSize";
        /**
         * Key constant for Count
         */
        private final static String FIELD_COUNT = "count";
        /**
         * Key constant for Total Count
         */
        private final static String FIELD_TOTAL_COUNT = "totalCount";

        /**
         * Offset {@link Integer}
         */
        public final int offset;
        /**
         * Page Size {@link Integer}
         */
        public final int pageSize;
        /**
         * Count {@link Integer}
         */
        public final int count;
        /**
         * Total Count {@link Integer}
         */
        public final int totalCount;

        /**
         * It parses the pagination information
         *
         * @param jsonObject : pagination {@link JSONObject}
         */
        public PagingResponse(JSONObject jsonObject) {
            // Keys are camel-case. optInt gives 0 for a missing or non-numeric value, so an absent
            // field cannot be told apart from a real 0.
            this.offset = jsonObject.optInt(FIELD_OFFSET);
            this.pageSize = jsonObject.optInt(FIELD_PAGE_SIZE);
            this.count = jsonObject.optInt(FIELD_COUNT);
            this.totalCount = jsonObject.optInt(FIELD_TOTAL_COUNT);
        }

        /**
         * Gets count value from the pagination information.
         *
         * @return {@link Integer}
         * It returns number of items sent
         */
        public int getCount() {
            return count;
        }

        /**
         * Gets offset value from the pagination information.
         *
         * @return {@link Integer}
         *  It returns current offset from beginning of result set
         */
        public int getOffset() {
            return offset;
        }

        /**
         * Gets page size value from the pagination information.
         *
         * @return {@link Integer}
         * It returns current page size
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * Gets total count value from the pagination information.
         *
         * @return {@link Integer}
         * It returns total number of items available
         */
        public int getTotalCount() {
            return totalCount;
        }

        @Override
        public String toString() {
            return "Paging info: [ Offset: " + offset + ", PageSize:  " + pageSize + ", Count: " + count + ", Total count: " + totalCount + " ]";
        }

    }

    /**
     * Gets list of mediaItems object.
     *
     * @return {@link List}
     * It returns a list of mediaItems object
     */
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * It returns Pagination information of the mediaResponse
     *
     * @return {@link PagingResponse}
     */
    public PagingResponse getPagingResponse() {
        return pagingResponse;
    }

    @Override
    public String toString() {
        return "MediaItems: " + mediaItems + ", Paging: " + pagingResponse;
    }
}
