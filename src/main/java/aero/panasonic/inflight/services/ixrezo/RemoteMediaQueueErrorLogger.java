/*
 * A media-queue listener that only logs. A failure is logged as an error with a fixed message, and
 * the Error value passed in is not used. A success is logged at debug level.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

public final class RemoteMediaQueueErrorLogger implements SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener {
    @Override
    public void onSeatRemoteMediaQueueCommandSendError(final Error error)
    {
        Log.e("RemoteMediaQueue", "getMediaQueue request failed.");
    }

    @Override
    public void onSeatRemoteMediaQueueCommandSendSuccess()
    {
        Log.d("RemoteMediaQueue", "getMediaQueue request sent succesfully");
    }
}
