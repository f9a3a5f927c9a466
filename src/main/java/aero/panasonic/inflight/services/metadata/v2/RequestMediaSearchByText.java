package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Fetch media search information.
 *
 */
public final class RequestMediaSearchByText extends
        Request<MediaSearchByTextFilter, Metadata.OnMediaItemListReceivedListener> {

    /**
     * Constructs a request for multiple media objects.
     *
     * @param client   the MetadataClient that will execute the request
     * @param listener listener which receives the result
     */
    public RequestMediaSearchByText(final MetadataClient client,
            final Metadata.OnMediaItemListReceivedListener listener) {
        super(client, RequestType.REQUEST_MEDIA_SEARCH, createFilter(), listener);
    }

    /**
     * Every string criterion starts as "" rather than null and exact matching starts off.
     * mediaType is not set here.
     */
    private static MediaSearchByTextFilter createFilter() {
        MediaSearchByTextFilter filter = new MediaSearchByTextFilter();
        filter.language = "";
        filter.exactMatch = false;
        filter.seatClass = "";
        filter.searchText = "";
        return filter;
    }

    @Override
    public void onMetadataSuccess(final Bundle response) {
        super.onMetadataSuccess(response);
        // One try block covers both the body and the paging info, so any JSONException from either
        // is reported as ERROR_BAD_RESPONSE.
        try {
            JSONObject json = new JSONObject(getResponseString(response));
            String language = getFilter().getLanguage();
            ArrayList<MediaItem> items = MetadataJsonParser.parseMediaItems(json.getJSONArray("data"),
                    language);
            Metadata.OnMediaItemListReceivedListener listener = getClientListener();

            // No paging info in the response:
            if (!json.has("result_info")) {
                // Without result_info the plain list is posted whatever the listener type. The
                // listener may be null here; the notifier checks it.
                SearchByTextNotifier notifier = new SearchByTextNotifier();
                notifier.request = this;
                notifier.listener = listener;
                notifier.items = items;
                post(notifier);
                return;
            }

            JSONObject resultinfo = json.getJSONObject("result_info");
            // If "code" is absent or not 200, ERROR_BAD_RESPONSE is reported.
            if (resultinfo.has("code") && resultinfo
                    .getInt("code") == 200) {
                // Search has paging, either advanced or basic listener:
                MediaItemsResponse mluiResponse = new MediaItemsResponse(resultinfo, items);
                // An advanced listener receives the paged response, any other non-null listener
                // only the items, and a null listener nothing.
                if (listener instanceof Metadata.OnAdvancedMediaItemListReceivedListener) {
                    SearchByTextAdvancedNotifier notifier = new SearchByTextAdvancedNotifier();
                    notifier.request = this;
                    notifier.listener = (Metadata.OnAdvancedMediaItemListReceivedListener)
                            listener;
                    notifier.response = mluiResponse;
                    post(notifier);
                } else if (listener != null) {
                    // Basic listener - paging info is dropped:
                    SearchByTextListNotifier notifier = new SearchByTextListNotifier();
                    notifier.request = this;
                    notifier.listener = listener;
                    notifier.items = items;
                    post(notifier);
                }
            } else {
                onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
            }
        } catch (JSONException e) {
            // malformed response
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

    /**
     * Set language.
     *
     * @param language Eg. "en"
     */
    public void setLang(final String language) {
        // Stored in language, which createFilter starts at "".
        getFilter().language = language;
    }

    /**
     * Match.
     *
     * @param match match
     */
    public void setMatch(final boolean match) {
        getFilter().exactMatch = match;
    }

    /**
     * Set media type.
     *
     * @param type type
     */
    public void setMediaType(final MediaType type) {
        getFilter().mediaType = type;
    }

    /**
     * Search text.
     *
     * @param searchText search text
     */
    public void setSearchTest(final String searchText) {
        // Stores the text in searchText; the method name stays setSearchTest.
        getFilter().searchText = searchText;
    }
}
