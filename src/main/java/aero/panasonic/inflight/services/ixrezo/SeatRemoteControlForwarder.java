/*
 * Adapts remote-control command results to a property transfer listener, mapping both integer and
 * DataError failures to Error values.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public final class SeatRemoteControlForwarder implements SeatController.AsyncRemoteControlMessageListener {
    /**
     * Must be set before any result arrives, since each callback uses it without a null check.
     */
    public SeatPropertyTransferV1.SeatPropertyTransferListener listener;


    @Override
    public final void onSeatRemoteControlCommandDataError(int error) {
        listener.onSeaPropertyTransferError(Error.fromApitError(error));
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(DataError dataError) {
        listener.onSeaPropertyTransferError(Error.fromDataError(dataError));
    }

    @Override
    public final void onSeatRemoteControlCommandSendSuccess() {
        listener.onSeatPropertyTransferSuccess();
    }

}
