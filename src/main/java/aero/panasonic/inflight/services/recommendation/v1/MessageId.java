package aero.panasonic.inflight.services.recommendation.v1;

/**
 * MessageId is the set of supported messages to be sent to the request handler
 */

public enum MessageId {
    /**
     * Notifies thread to send new request
     */
    MsgSendRequest,
    /**
     * Notifies the thread about a successful response from the service
     */
    MsgNotifyResponse,
    /**
     * Notifies thread about error
     */
    MsgNotifyError,
    /**
     * Notifies thread to cancel active requests
     */
    MsgCancelRequest,
}
