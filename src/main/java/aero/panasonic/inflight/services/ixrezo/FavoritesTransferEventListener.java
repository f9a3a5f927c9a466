/*
 * Sends favorites-transfer commands to the seat and dispatches favorites events that arrive from
 * it. For outgoing commands, requestFavoritesTransfer wraps the caller's listener in a
 * FavoritesTransferCommandListener and sends the message synchronously through seatController.
 * Incoming, onEventFromSeat reads the event name from "value" and hands the add, remove or
 * fetch-all payload to favoritesListener.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoritesTransferEventListener
    implements SeatController.FavoritesTransferSeatControllListener
{

    /**
     * requestFavoritesTransfer treats null here as not paired and checks nothing else about the
     * pairing.
     */
    public SeatController seatController;
    public FavoritesTransferV1.FavoritesTransferRequestFromSeatListener favoritesListener;

    public final void requestFavoritesTransfer(String s, FavoritesTransferV1.FavoritesTransferListener favoritestransferlistener)
    {
        SeatController seatcontroller = seatController;
        if (seatcontroller != null)
        {
            FavoritesTransferCommandListener favoritestransfercommandlistener = new FavoritesTransferCommandListener();
            favoritestransfercommandlistener.listener = favoritestransferlistener;
            // The command listener is created fresh for each request, so concurrent requests each
            // report to their own caller.
            seatcontroller.sendRemoteControlMessage(s, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, favoritestransfercommandlistener);
            return;
        } else
        {
            favoritestransferlistener.onFavoritesTransferError(Error.ERROR_NOT_PAIRED);
            return;
        }
    }

    @Override
    public final void onConnectionReset()
    {
        Log.v("IxreZo", "FAVORITES onConnectionReset() ");
    }

    @Override
    public final void onEventFromSeat(JSONObject jsonobject)
    {
        Log.v("IxreZo", (new StringBuilder("FAVORITES LIST EVENT: ")).append(jsonobject.toString()).toString());
        try
        {
            String s = jsonobject.getString("value");
            // Without a registered favoritesListener, only "value" is read and the event is
            // dropped. Events whose value matches no case are dropped too.
            if (favoritesListener != null)
            {
                switch (s)
                {
                case "favorites_remove_items":
                    // A missing "payload" or "items" throws JSONException, which is logged below
                    // and ends handling with no callback.
                    JSONArray removedItems = jsonobject.getJSONObject("payload").getJSONArray("items");
                    favoritesListener.onFavoritesTransferRequestRemoveItemReceived(removedItems);
                    break;

                case "favorites_request_items":
                    // Fetch-all passes the "extras" object rather than an item array, and it must
                    // exist or the event is dropped.
                    JSONObject extras = jsonobject.getJSONObject("payload").getJSONObject("extras");
                    favoritesListener.onFavoritesTransferRequestFetchAllReceived(extras);
                    break;

                case "favorites_add_items":
                    JSONArray addedItems = jsonobject.getJSONObject("payload").getJSONArray("items");
                    favoritesListener.onFavoritesTransferRequestAddItemReceived(addedItems);
                    break;
                }
            }
        }
        catch (JSONException jsonexception)
        {
            // A missing "value" key also lands here, because getString throws rather than
            // returning a default.
            Log.e("IxreZo", jsonexception.getMessage());
        }
    }

    @Override
    public final void onIxreZoStatusChanged(IxreZoV1.PairStatus pairstatus)
    {
    }
}
