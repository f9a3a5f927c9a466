/*
 * Requests the items behind one media URI and hands them to the caller. The reply is a top-level
 * JSON array parsed with the filter language; the items reach the listener through a
 * MediaAggregateNotifier posted on the caller's handler, and malformed JSON becomes
 * ERROR_BAD_RESPONSE.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;


public final class RequestMediaAggregate extends Request<MediaUriFilter, Metadata.OnMediaItemListReceivedListener> {
    /**
     * MetadataClient calls this only for a non-empty uri, so otherwise the filter keeps its
     * default.
     */
    public final void setMediaUri(String mediaUri) {
        getFilter().mediaUri = mediaUri;
    }

    public RequestMediaAggregate(MetadataClient owner, Metadata.OnMediaItemListReceivedListener clientListener) {
        super(owner, RequestType.REQUEST_MEDIA_AGGREGATE, new MediaUriFilter(), clientListener);
    }

    @Override
    public final void onMetadataSuccess(Bundle responseData) {
        super.onMetadataSuccess(responseData);
        try {
            ArrayList items = MetadataJsonParser.parseMediaItems(new JSONArray(getResponseString(responseData)), getFilter().getLanguage());
            MediaAggregateNotifier aggregateResponse = new MediaAggregateNotifier();
            aggregateResponse.request = this;
            aggregateResponse.items = items;
            post(aggregateResponse);
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    @Override
    public final void executeAsync() {
        super.executeAsync();
    }

    @Override
    public final void cancel() {
        super.cancel();
    }
}
