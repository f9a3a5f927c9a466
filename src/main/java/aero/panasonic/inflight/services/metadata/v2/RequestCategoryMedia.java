/*
 * Builds the single-category media request and turns its reply into media items. The reply must be
 * a top-level JSON array; MetadataJsonParser parses it with the filter language, and a
 * MediaItemListNotifier is posted to the caller's handler. Malformed JSON becomes
 * ERROR_BAD_RESPONSE instead.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;


/**
 * Fetches media for one category, kept in categoryId. The categoryIds list starts out empty and is
 * never filled here. The seat class is stored in seatClass.
 */
public final class RequestCategoryMedia extends Request<CategoryIdFilter, Metadata.OnMediaItemListReceivedListener> {

    public RequestCategoryMedia(MetadataClient owner, Metadata.OnMediaItemListReceivedListener clientListener) {
        super(owner, RequestType.REQUEST_CATEGORY_MEDIA, new CategoryIdFilter(), clientListener);
        getFilter().categoryIds = new ArrayList();
    }

    @Override
    public final void onMetadataSuccess(Bundle responseData) {
        super.onMetadataSuccess(responseData);
        try {
            ArrayList mediaItems = MetadataJsonParser.parseMediaItems(new JSONArray(getResponseString(responseData)), getFilter().getLanguage());
            MediaItemListNotifier mediaItemListNotifier = new MediaItemListNotifier();
            mediaItemListNotifier.request = this;
            mediaItemListNotifier.items = mediaItems;
            post(mediaItemListNotifier);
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

    /**
     * MetadataClient calls this only for a non-empty id.
     */
    public final void setCategoryId(String categoryId) {
        getFilter().categoryId = categoryId;
    }

    @Override
    public final void setSeatClass(String seatClass) {
        getFilter().seatClass = seatClass;
    }
}
