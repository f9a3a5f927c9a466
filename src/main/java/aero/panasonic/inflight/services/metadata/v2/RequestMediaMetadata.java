/*
 * Requests the metadata of one media item: the reply JSON and the filter's language build a
 * MediaItem, which is posted in a MediaItemNotifier for the listener, while a JSON parse failure
 * becomes ERROR_BAD_RESPONSE.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetch media metadata information.
 *
 */
public final class RequestMediaMetadata
        extends Request<MediaKitFilter, Metadata.OnMediaItemReceivedListener> {

    /**
     * Constructs a request for a media item.
     *
     * @param client   the MetadataClient that will execute the request
     * @param listener listener which receives the result
     */
    public RequestMediaMetadata(final MetadataClient client,
            final Metadata.OnMediaItemReceivedListener listener) {
        super(client, RequestType.REQUEST_MEDIA_METADATA, new MediaKitFilter(), listener);
    }

    @Override
    public void onMetadataSuccess(final Bundle response) {
        // The base handling runs first, before any parsing or posting.
        super.onMetadataSuccess(response);
        try {
            JSONObject json = new JSONObject(getResponseString(response));
            // The language is read from the filter when the reply arrives, so the MediaItem is
            // built for whatever language is set at that moment.
            String language = getFilter().getLanguage();
            MediaItem item = new MediaItem(json, language);
            MediaItemNotifier notifier = new MediaItemNotifier();
            notifier.request = this;
            notifier.item = item;
            post(notifier);
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    @Override
    public void executeAsync() {
        super.executeAsync();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
