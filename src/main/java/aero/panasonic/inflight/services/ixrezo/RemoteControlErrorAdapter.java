/*
 * Turns seat remote-control callbacks into CrewMessagingListener calls, directly on the calling
 * thread. Each error callback maps its input to a CrewMessagingV1.Error, with ERROR_UNKNOWN when
 * nothing matches, and calls onError once. The success callback passes the command JSON on to
 * onDataReceived unchanged.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

/**
 * @Hide Adapter of SyncRemoteControlMessageListener to CrewMessagingListener. Mainly to return error codes.
 */

public final class RemoteControlErrorAdapter implements SeatController.SyncRemoteControlMessageListener {

    public final CrewMessagingV1.CrewMessagingListener listener;

    public RemoteControlErrorAdapter(final CrewMessagingV1.CrewMessagingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSeatRemoteControlCommandDataError(final int statusCode) {
        CrewMessagingV1.Error error = CrewMessagingV1.Error.ERROR_UNKNOWN;

        // Both 404 and 501 report ERROR_SERVICE_NOT_FOUND, while 413 and 414 separate a size limit
        // from a count limit. Any other status, for example 403, stays ERROR_UNKNOWN.
        switch (statusCode) {
            case 400:
                error = CrewMessagingV1.Error.ERROR_BAD_REQUEST;
                break;

            case 404:
                error = CrewMessagingV1.Error.ERROR_SERVICE_NOT_FOUND;
                break;

            case 413:
                error = CrewMessagingV1.Error.ERROR_SIZE_EXCEED;
                break;

            case 414:
                error = CrewMessagingV1.Error.ERROR_LIMIT_EXCEED;
                break;

            case 500:
                error = CrewMessagingV1.Error.ERROR_BAD_RESPONSE;
                break;

            case 501:
                error = CrewMessagingV1.Error.ERROR_SERVICE_NOT_FOUND;
                break;

            default:
                break;
        }

        this.listener.onError(error);
    }

    @Override
    public final void onSeatRemoteControlCommandSendError(final DataError dataError) {
        CrewMessagingV1.Error error = CrewMessagingV1.Error.ERROR_UNKNOWN;

        // All five transport failures report ERROR_TIMEOUT, whereas IxreZoRequest maps the same
        // values to a connection error. DATA_ERROR_NOT_PAIRED is recognized only in this mapping.
        switch (dataError) {
            case DATA_ERROR_NOT_PAIRED:
                error = CrewMessagingV1.Error.ERROR_NOT_PAIRED;
                break;

            case DATA_ERROR_SERVICE_NOT_FOUND:
                error = CrewMessagingV1.Error.ERROR_SERVICE_NOT_FOUND;
                break;

            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_NO_CONNECTION_ERROR:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_SERVER_ERROR:
                error = CrewMessagingV1.Error.ERROR_TIMEOUT;
                break;

            default:
                break;
        }

        this.listener.onError(error);
    }

    @Override
    public final void onSeatRemoteControlCommandSendSuccess(final JSONObject remoteCommand) {
        this.listener.onDataReceived(remoteCommand);
    }
}
