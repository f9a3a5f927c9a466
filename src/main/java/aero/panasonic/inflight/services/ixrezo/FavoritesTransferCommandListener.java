/*
 * Adapts the seat controller's synchronous remote-message callbacks to a favorites-transfer
 * listener. A data error (an int code) and a send error (a DataError) are each mapped through
 * Error before they are passed on. A success passes the reply JSON through unchanged. Each
 * callback does nothing when no listener is set.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class FavoritesTransferCommandListener
    implements SeatController.SyncRemoteControlMessageListener
{
    /**
     * Set by FavoritesTransferEventListener.requestFavoritesTransfer to the caller's listener
     * before the message is sent, so it may be null.
     */
    public FavoritesTransferV1.FavoritesTransferListener listener;

    @Override
    public final void onSeatRemoteControlCommandDataError(int i)
    {
        FavoritesTransferV1.FavoritesTransferListener favoritestransferlistener = listener;
        if (favoritestransferlistener != null)
        {
            favoritestransferlistener.onFavoritesTransferError(Error.fromApitError(i));
        }
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(DataError dataerror)
    {
        FavoritesTransferV1.FavoritesTransferListener favoritestransferlistener = listener;
        if (favoritestransferlistener != null)
        {
            favoritestransferlistener.onFavoritesTransferError(Error.fromDataError(dataerror));
        }
    }

    @Override
    public final void onSeatRemoteControlCommandSendSuccess(JSONObject jsonobject)
    {
        FavoritesTransferV1.FavoritesTransferListener favoritestransferlistener = listener;
        if (favoritestransferlistener != null)
        {
            favoritestransferlistener.onFavoritesTransferSuccess(jsonobject);
        }
    }
}
