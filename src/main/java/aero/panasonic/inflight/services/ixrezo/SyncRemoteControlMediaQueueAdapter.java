/*
 * Relays synchronous remote-control results to an update-command listener. Integer codes are
 * converted with Error.fromApitError and DataError values with Error.fromDataError, while the
 * success JSONObject is passed through unchanged.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class SyncRemoteControlMediaQueueAdapter implements SeatController.SyncRemoteControlMessageListener {

    /**
     * Must be assigned before the first callback, since every method calls it directly.
     */
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener mListener;

    @Override
    public void onSeatRemoteControlCommandDataError(final int error) {
        this.mListener.onSeatRemoteMediaQueueCommandSendError(Error.fromApitError(error));
    }

    @Override
    public void onSeatRemoteControlCommandSendError(final DataError error) {
        this.mListener.onSeatRemoteMediaQueueCommandSendError(Error.fromDataError(error));
    }

    @Override
    public void onSeatRemoteControlCommandSendSuccess(final JSONObject object) {
        this.mListener.onSeatRemoteMediaQueueCommandSendSuccess(object);
    }

}
