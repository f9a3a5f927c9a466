/*
 * Fetches the media of one or more categories. The filter starts with an empty category id list,
 * and on success the response text is parsed as a JSON array and handed to a
 * CategoryMediaResponseNotifier posted on the client handler. A parse failure is reported as a
 * server error instead.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request Implementation to fetch category media
 */
public final class RequestCategoryMedia extends RequestBase<FilterCategoryMedia, MetadataV1.CategoryMediaResponseListener> {

    public RequestCategoryMedia(MetadataClient controller, MetadataV1.CategoryMediaResponseListener listener) {
        super(controller, RequestType.REQUEST_CATEGORY_MEDIA, newFilter(), listener);
    }

    /**
     * The filter's categoryIds list is non-null from construction, so ids can be added to it
     * through getFilter() right away.
     */
    private static FilterCategoryMedia newFilter() {
        FilterCategoryMedia filter = new FilterCategoryMedia();
        filter.categoryIds = new ArrayList<String>();
        return filter;
    }

    @Override
    public FilterCategoryMedia getFilter() {
        return super.getFilter();
    }

    @Override
    public void onMetadataSuccess(Bundle response) {
        super.onMetadataSuccess(response);

        JSONArray categoryMedia;
        try {
            // The "data_response" text must be a JSON array, or the catch below turns it into an
            // error.
            categoryMedia = new JSONArray(getResponseString(response));
            CategoryMediaResponseNotifier notifier = new CategoryMediaResponseNotifier();
            notifier.request = this;
            notifier.categoryMedia = categoryMedia;

            post(notifier);

        } catch (JSONException child) {
            // On bad JSON no notifier is posted; only the error reaches the client handler.
            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void executeAsync() {
        super.executeAsync();
    }
}
