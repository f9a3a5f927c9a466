/*
 * Fetches aggregate media data. The constructor pairs the aggregate request type with a fresh
 * FilterMediaAggregate, and on success the response text is parsed as a JSON array and handed to a
 * MediaAggregateNotifier posted on the client handler. Text that is not a JSON array is reported
 * as a server error.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request Implementation to fetch aggregate
 */
public final class RequestMediaAggregate extends RequestBase<FilterMediaAggregate, MetadataV1.MediaAggregateResponseListener> {

    public RequestMediaAggregate(MetadataClient controller, MetadataV1.MediaAggregateResponseListener listener) {
        super(controller, RequestType.REQUEST_MEDIA_AGGREGATE, new FilterMediaAggregate(), listener);

    }

    @Override
    public FilterMediaAggregate getFilter() {
        return super.getFilter();
    }

    @Override
    public void onMetadataSuccess(Bundle response) {
        super.onMetadataSuccess(response);

        JSONArray mediaAggregate;
        try {
            // The "data_response" entry must hold a JSON array for the notifier to be posted.
            mediaAggregate = new JSONArray(getResponseString(response));
            MediaAggregateNotifier notifier = new MediaAggregateNotifier();
            notifier.request = this;
            notifier.mediaAggregate = mediaAggregate;

            post(notifier);

        } catch (JSONException child) {
            // onMetadataError clears the in-progress flag and posts the error, so the listener
            // gets an error instead of data.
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
