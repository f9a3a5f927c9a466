package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Fetch media search information.
 *
 */
public final class RequestMediaSearchByField
        extends Request<MediaItemFilter, Metadata.OnMediaItemListReceivedListener> {

    public static final String tag = RequestMediaSearchByField.class.toString();

    /**
     * Constructs a request for multiple media objects.
     *
     * @param client   the MetadataClient that will execute the request
     * @param listener listener which receives the result
     */
    public RequestMediaSearchByField(final MetadataClient client,
            final Metadata.OnMediaItemListReceivedListener listener) {
        super(client, RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, createFilter(), listener);
    }

    /**
     * Every string criterion starts as "" rather than null and exact matching starts off.
     * mediaType is not set here.
     */
    private static MediaItemFilter createFilter() {
        MediaItemFilter filter = new MediaItemFilter();
        filter.language = "";
        filter.exactMatch = false;
        filter.mediaTypeOverride = "";
        filter.seatClass = "";
        filter.title = "";
        filter.actor = "";
        filter.genre = "";
        filter.rating = "";
        filter.director = "";
        filter.year = "";
        filter.cast = "";
        return filter;
    }

    @Override
    public void onMetadataSuccess(final Bundle response) {
        super.onMetadataSuccess(response);
        JSONObject json;
        ArrayList<MediaItem> items;
        Metadata.OnMediaItemListReceivedListener listener;
        boolean hasPaging;
        // This first block covers the body and the "data" array. The explicit return on failure is
        // what lets the second block use these locals, which would otherwise not be definitely
        // assigned.
        try {
            json = new JSONObject(getResponseString(response));
            String language = getFilter().getLanguage();
            items = MetadataJsonParser.parseMediaItems(json.getJSONArray("data"), language);
            listener = getClientListener();
            hasPaging = json.has("result_info");
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
            return;
        }
        try {
            // No paging info in the response:
            if (!hasPaging) {
                Log.v(RequestMediaSearchByField.tag, "No paging: " + json.toString());
                // Without result_info every listener, including an advanced one, receives only the
                // plain item list.
                SearchByFieldNotifier notifier = new SearchByFieldNotifier();
                notifier.request = this;
                notifier.listener = listener;
                notifier.items = items;
                post(notifier);
                return;
            }
            JSONObject resultinfo = json.getJSONObject("result_info");
            // If result_info has no "code" or the code is not 200, a bad response error is
            // reported.
            if (resultinfo.has("code") && resultinfo
                    .getInt("code") == 200) {
                // Search has paging, either advanced or basic listener:
                MediaItemsResponse mluiResponse = new MediaItemsResponse(resultinfo, items);

                Log.v(RequestMediaSearchByField.tag, "With paging: " + mluiResponse);
                // The advanced check must come first. An advanced listener receives the paged
                // MediaItemsResponse, any other non-null listener only the items, and a null
                // listener nothing.
                if (listener instanceof Metadata.OnAdvancedMediaItemListReceivedListener) {
                    SearchByFieldAdvancedNotifier notifier = new SearchByFieldAdvancedNotifier();
                    notifier.request = this;
                    notifier.listener = (Metadata.OnAdvancedMediaItemListReceivedListener)
                            listener;
                    notifier.response = mluiResponse;
                    post(notifier);
                } else if (listener != null) {
                    // Basic listener - paging info is dropped
                    SearchByFieldListNotifier notifier = new SearchByFieldListNotifier();
                    notifier.request = this;
                    notifier.listener = listener;
                    notifier.items = items;
                    post(notifier);
                }
            } else {
                onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
            }
        } catch (JSONException e) {
            // malformed paging info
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
     * The seat class is stored in seatClass, the field createFilter initializes to "".
     */
    @Override
    public void setSeatClass(final String seatClass) {
        getFilter().seatClass = seatClass;
    }

    /**
     * Match.
     *
     * @param match match
     */
    public void setMatch(final boolean match) {
        // Replaces the default of false set in createFilter.
        getFilter().exactMatch = match;
    }

    /**
     * Search title.
     *
     * @param searchTitle search title
     */
    public void setTitle(final String searchTitle) {
        getFilter().title = searchTitle;
    }

    /**
     * Set cast.
     *
     * @param searchCast search cast
     */
    public void setCast(final String searchCast) {
        getFilter().cast = searchCast;
    }

    /**
     * Search actor.
     *
     * @param searchActor search actor
     */
    public void setActor(final String searchActor) {
        getFilter().actor = searchActor;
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
     * Search year.
     *
     * @param searchYear search year
     */
    public void setYear(final String searchYear) {
        getFilter().year = searchYear;
    }

    /**
     * Search director.
     *
     * @param searchDirector search director
     */
    public void setDirector(final String searchDirector) {
        getFilter().director = searchDirector;
    }

    /**
     * Set genre.
     *
     * @param searchGenre search genre
     */
    public void setGenre(final String searchGenre) {
        getFilter().genre = searchGenre;
    }

    /**
     * Set rating.
     *
     * @param searchRating search rating
     */
    public void setRating(final String searchRating) {
        getFilter().rating = searchRating;
    }

    @Override
    public MediaItemFilter getFilter() {
        return super.getFilter();
    }
}
