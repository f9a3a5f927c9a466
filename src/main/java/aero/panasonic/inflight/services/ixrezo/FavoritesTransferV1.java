/*
 * Sends favorites requests to the seat over a FavoritesTransferEventListener channel. Each request
 * method builds a JSON payload and wraps it with RCMessageBuilder, either as a favorites control
 * command (addItems, loadItems, removeItems or clearItems) or as a get-property request for
 * seat_favorites_list. It then passes the serialized string, with the caller's listener, to
 * requestFavoritesTransfer. mChannel must be set before any method runs, because each method
 * dereferences it. The listener for messages coming from the seat is stored on the channel itself.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesTransferV1 {
    public interface FavoritesTransferListener
    {
        /**
         * A callback message.
         * This indicates the request has succeeded and returns a json object with the data provided.
         * @param data returns the results of the query or API as a json object.
         */
        void onFavoritesTransferSuccess(final JSONObject data);
        /**
         * A callback message.
         * Called in case of error.
         * @param error Error.
         */
        void onFavoritesTransferError(final aero.panasonic.inflight.services.ixrezo.Error error);
    }

    /**
     * This callback is called when a message comes from Seatback.
     *
     */
    public interface FavoritesTransferRequestFromSeatListener {
        void onFavoritesTransferRequestAddItemReceived(final JSONArray items);
        void onFavoritesTransferRequestRemoveItemReceived(final JSONArray items);
        void onFavoritesTransferRequestFetchAllReceived(final JSONObject data);
    }

    public FavoritesTransferEventListener mChannel;

    /**
     * The payload is an object with an "items" key, plus an "extras" key only when extras is
     * non-null. For example, two items and null extras give an object holding just the two-element
     * items array.
     */
    public void requestAddItemsToSeat(final JSONArray items, final JSONObject extras, final FavoritesTransferListener listener) {
        final FavoritesTransferEventListener channel = this.mChannel;
        final JSONObject params = new JSONObject();
        try {
            params.put("items", items);
            if (extras != null) {
                params.put("extras", extras);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the command is still sent with whatever keys
            // were added before the failure.
            Log.exception(e);
        }
        channel.requestFavoritesTransfer(RCMessageBuilder.buildFavoritesControl("addItems", params).toString(), listener);
    }

    public void requestAllItemsFromSeat(final JSONObject params, final FavoritesTransferListener listener) {
        final FavoritesTransferEventListener channel = this.mChannel;
        // No payload is built here; params goes to buildGetProperty as passed.
        channel.requestFavoritesTransfer(RCMessageBuilder.buildGetProperty("seat_favorites_list", params).toString(), listener);
    }

    public void requestClearItemsFromSeat(final JSONObject params, final FavoritesTransferListener listener) {
        final FavoritesTransferEventListener channel = this.mChannel;
        // Stays null when params is null, so the clear command is built with no data object.
        // Otherwise params is nested under an "extras" key.
        JSONObject data = null;
        if (params != null) {
            try {
                data = new JSONObject();
                data.put("extras", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        channel.requestFavoritesTransfer(RCMessageBuilder.buildFavoritesControl("clearItems", data).toString(), listener);
    }

    /**
     * Uses the same payload layout as requestAddItemsToSeat; only the command name differs.
     */
    public void requestLoadItemsToSeat(final JSONArray items,final JSONObject extras,final FavoritesTransferListener listener) {
        final FavoritesTransferEventListener channel = this.mChannel;
        final JSONObject params = new JSONObject();
        try {
            params.put("items", items);
            if (extras != null) {
                params.put("extras", extras);
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
        channel.requestFavoritesTransfer(RCMessageBuilder.buildFavoritesControl("loadItems", params).toString(), listener);
    }

    public void requestRemoveItemsFromSeat(final JSONArray items, final JSONObject extras, final FavoritesTransferListener listener) {
        final FavoritesTransferEventListener channel = this.mChannel;
        final JSONObject params = new JSONObject();
        try {
            params.put("items", items);
            if (extras != null) {
                params.put("extras", extras);
            }
        } catch (JSONException e) {
            Log.exception(e);
            // Unlike the other methods, this one also logs the exception message under the IxreZo
            // tag.
            Log.e("IxreZo", e.getMessage());
        }
        channel.requestFavoritesTransfer(RCMessageBuilder.buildFavoritesControl("removeItems", params).toString(), listener);
    }

    public void setFavoritesTransferRequestFromSeatListener(final FavoritesTransferRequestFromSeatListener listener) {
        // Stores the listener on the channel rather than on this object, so assigning a new
        // mChannel leaves it behind on the old one.
        this.mChannel.favoritesListener = listener;
    }
}
