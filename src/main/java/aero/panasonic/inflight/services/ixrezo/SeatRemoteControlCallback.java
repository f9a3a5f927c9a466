/*
 * Adapts SeatController's asynchronous remote-control results to a SeatRemoteControlV1 listener.
 * Success is forwarded as is. Numeric reply codes and transport DataErrors are both translated
 * into SeatRemoteControlV1.Error and delivered through the same
 * onSeatRemoteControlCommandSendError call. Every callback checks the listener at call time, so a
 * null listener silently drops the result.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public final class SeatRemoteControlCallback implements SeatController.AsyncRemoteControlMessageListener {

    /**
     * Receives every translated result and may be null.
     */
    public SeatRemoteControlV1.SeatRemoteControlListener listener;

    @Override
    public final void onSeatRemoteControlCommandSendSuccess() {
        if (this.listener != null) {
            this.listener.onSeatRemoteControlCommandSendSuccess();
        }
    }

    /**
     * Maps a reply code through SeatRemoteControlErrorMap. For example, 5010 gives
     * ERROR_PA_IN_PROGRESS and 503 gives ERROR_SERVICE_NOT_FOUND, while any unlisted code such as
     * 404 falls to ERROR_UNKNOWN.
     */
    @Override
    public final void onSeatRemoteControlCommandDataError(int httpCode) {
        SeatRemoteControlV1.Error error;
        switch (httpCode) {
            case SeatRemoteControlErrorMap.ERROR_SERVICE_NOT_FOUND_CODE:
                error = SeatRemoteControlV1.Error.ERROR_SERVICE_NOT_FOUND;
                break;
            case SeatRemoteControlErrorMap.ERROR_PA_IN_PROGRESS_CODE:
                error = SeatRemoteControlV1.Error.ERROR_PA_IN_PROGRESS;
                break;
            case SeatRemoteControlErrorMap.ERROR_INTERNAL_CODE:
                error = SeatRemoteControlV1.Error.ERROR_INTERNAL;
                break;
            case SeatRemoteControlErrorMap.ERROR_BAD_REQUEST_CODE:
                error = SeatRemoteControlV1.Error.ERROR_BAD_REQUEST;
                break;
            default:
                error = SeatRemoteControlV1.Error.ERROR_UNKNOWN;

        }
        if (this.listener != null) {
            this.listener.onSeatRemoteControlCommandSendError(error);
        }
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(DataError dataError) {
        SeatRemoteControlV1.Error error;

        // Server, forbidden, network, timeout and no-connection failures all collapse to
        // ERROR_TIMEOUT. A missing required field is reported as ERROR_BAD_REQUEST, and anything
        // unlisted as ERROR_UNKNOWN.
        switch (dataError) {
            case DATA_ERROR_SERVER_ERROR:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_NO_CONNECTION_ERROR:
                error = SeatRemoteControlV1.Error.ERROR_TIMEOUT;
                break;
            case DATA_ERROR_NOT_PAIRED:
                error = SeatRemoteControlV1.Error.ERROR_NOT_PAIRED;
                break;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                error = SeatRemoteControlV1.Error.ERROR_SERVICE_NOT_FOUND;
                break;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                error = SeatRemoteControlV1.Error.ERROR_BAD_REQUEST;
                break;
            default:
                error = SeatRemoteControlV1.Error.ERROR_UNKNOWN;
        }
        if (this.listener != null) {
            this.listener.onSeatRemoteControlCommandSendError(error);
        }
    }

}
