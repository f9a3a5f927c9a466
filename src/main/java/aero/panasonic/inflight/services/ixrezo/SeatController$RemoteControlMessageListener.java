package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

/**
 * The interface that handles async responses on successful or failure to send remote commands to
 * services on the seat.
 */
interface SeatController$RemoteControlMessageListener {

    /**
     * The listener method that is invoked by the IxreZo APIs when failure to send remote
     * commands to services on the seat occurs due to data errors.
     *
     * @param dataError Enum of data error sending remote commands to the services.
     */
    void onSeatRemoteControlCommandSendError(DataError dataError);

    /**
     * The listener method that is invoked by the IxreZo APIs when failure to send remote
     * commands to services on the seat occurs due to bad responses.
     *
     * @param badResponseError Error code for bad response from remote command.
     */
    void onSeatRemoteControlCommandDataError(int badResponseError);

}
