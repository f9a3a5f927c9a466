/*
 * Relays the three remote-control send callbacks to mListener, turning raw integer codes and
 * DataError values into this package's Error so the media-queue listener sees one error type.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public final class AsyncRemoteControlMediaQueueAdapter implements SeatController.AsyncRemoteControlMessageListener {

    /**
     * Must be assigned before the first callback arrives, since each method calls it directly.
     */
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener mListener;

    @Override
    public void onSeatRemoteControlCommandDataError(int error) {
        mListener.onSeatRemoteMediaQueueCommandSendError(Error.fromApitError(error));
    }

    @Override
    public void onSeatRemoteControlCommandSendError(final DataError error) {
        mListener.onSeatRemoteMediaQueueCommandSendError(Error.fromDataError(error));
    }

    @Override
    public void onSeatRemoteControlCommandSendSuccess() {
        mListener.onSeatRemoteMediaQueueCommandSendSuccess();
    }

}
