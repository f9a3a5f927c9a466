/*
 * Fetches the media items for a group of categories. Callers fill the filter either through
 * getFilter() or through the two setters, which write into the same mFilter object. On success the
 * response text is parsed as a JSON object, not an array, and posted to the client handler through
 * a CategoryMediaItemsNotifier. A parse failure is reported as ERROR_REQUIRED_FIELD_MISSING,
 * unlike the server error used by the sibling category requests.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestGroupCategoryMedia extends RequestBase<FilterGroupCategoryMedia, MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener> {

    public RequestGroupCategoryMedia(MetadataClient controller, MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener listener) {
        super(controller, RequestType.REQUEST_GROUP_CATEGORY_MEDIA, newFilter(), listener);
    }

    /**
     * The category id list starts empty but never null.
     */
    private static FilterGroupCategoryMedia newFilter() {
        FilterGroupCategoryMedia filter = new FilterGroupCategoryMedia();
        filter.categoryIds = new ArrayList<>();
        return filter;
    }

    @Override
    public FilterGroupCategoryMedia getFilter() {
        return super.getFilter();
    }

    @Override
    public void onMetadataSuccess(Bundle response) {
        super.onMetadataSuccess(response);

        JSONObject categoryMediaItems;
        try {
            // The "data_response" text must be a single JSON object, so a JSON array here falls
            // into the catch.
            categoryMediaItems = new JSONObject(getResponseString(response));

            CategoryMediaItemsNotifier notifier = new CategoryMediaItemsNotifier();
            notifier.request = this;
            notifier.categoryMediaItems = categoryMediaItems;

            post(notifier);

        } catch (JSONException child) {
            // This error code differs from the ERROR_SERVER_ERROR that the other request types
            // send for the same parse failure.
            onMetadataError(MetadataV1.Error.ERROR_REQUIRED_FIELD_MISSING);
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

    /**
     * Both setters write straight into mFilter, the object that getFilter() returns, so values set
     * either way end up in the same filter.
     */
    public void setCategoryIds(List<String> categoryIds) {
        mFilter.setCategoryIds(categoryIds);
    }

    public void setSeatClass(String seatClass) {
        mFilter.setSeatClass(seatClass);
    }
}
