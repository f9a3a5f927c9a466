/*
 * Requests metadata for a list of media URIs held in a MediaItemListFilter. executeAsync refuses a
 * null or empty list with ERROR_BAD_REQUEST; otherwise the reply's data array is parsed into
 * MediaItems in the filter's language and posted in a MediaItemListNotifierMetadata.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Fetch media information for a list of media URIs.
 *
 */
public final class RequestMediaMetadataList extends
        Request<MediaItemListFilter, Metadata.OnMediaItemListReceivedListener> {

    private static final String TAG = "RequestMediaMetadataList";

    public RequestMediaMetadataList(final MetadataClient client,
            final Metadata.OnMediaItemListReceivedListener listener) {
        super(client, RequestType.REQUEST_MEDIA_METADATA_LIST, new MediaItemListFilter(), listener);
    }

    @Override
    public void onMetadataSuccess(final Bundle response) {
        super.onMetadataSuccess(response);
        try {
            Log.v(TAG, "onMetadataSuccess():" + getResponseString(response));
            // The response string is read a second time here; bad JSON or a missing data array
            // lands in the catch and becomes ERROR_BAD_RESPONSE.
            JSONObject json = new JSONObject(getResponseString(response));
            String language = getFilter().getLanguage();
            ArrayList<MediaItem> items = MetadataJsonParser.parseMediaItems(json.getJSONArray("data"),
                    language);
            MediaItemListNotifierMetadata notifier = new MediaItemListNotifierMetadata();
            notifier.request = this;
            notifier.items = items;
            post(notifier);
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    @Override
    public void executeAsync() {
        // Checked before anything is sent: with no URIs the bad-request path runs and
        // ERROR_BAD_REQUEST is reported instead of calling the base executeAsync.
        if (this.getFilter().mediaUriList == null || this.getFilter().mediaUriList.isEmpty()) {
            super.executeAsyncBadRequest();
            onMetadataError(Metadata.Error.ERROR_BAD_REQUEST);
        } else {
            super.executeAsync();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
