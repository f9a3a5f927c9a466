package aero.panasonic.inflight.services.advertisementlogger.v1;

/**
 * Message ids handled by MessageHandler on the ad logger RequestThread.
 */

public enum ObteBexController$RequestHandler$MessageId {
    // Sends a log impression request to the service.
    MsgSendRequest,
    // Delivers a service response to its request.
    MsgNotifyResponse,
    // Reports a service error for a request.
    MsgNotifyError,
    // Cancels a request.
    MsgCancelRequest
}
