/*
 * Fetches categories. The constructor pairs the category request type with a fresh FilterCategory,
 * and on success the response text is parsed as a JSON array and passed to a
 * CategoryResponseNotifier, which is posted on the client handler. Text that does not parse is
 * reported as a server error rather than delivered.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request Implementation to fetch categories
 */
public final class RequestCategory extends RequestBase<FilterCategory, MetadataV1.CategoryResponseListener> {

    public RequestCategory(MetadataClient controller, MetadataV1.CategoryResponseListener listener) {
        super(controller, RequestType.REQUEST_CATEGORY, new FilterCategory(), listener);
    }

    @Override
    public FilterCategory getFilter() {
        return super.getFilter();
    }

    @Override
    public void onMetadataSuccess(Bundle response) {
        super.onMetadataSuccess(response);

        JSONArray categories;
        try {
            // getResponseString reads the "data_response" entry of the bundle, and that text must
            // be a JSON array.
            categories = new JSONArray(getResponseString(response));
            CategoryResponseNotifier notifier = new CategoryResponseNotifier();
            notifier.request = this;
            notifier.categories = categories;

            post(notifier);

        } catch (JSONException child) {
            // onMetadataError clears the in-progress flag and posts the error on the client
            // handler in place of the notifier, so the listener gets one outcome or the other.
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
