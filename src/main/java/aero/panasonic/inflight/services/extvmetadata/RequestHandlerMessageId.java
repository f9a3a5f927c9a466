/*
 * Message kinds for the request thread; ordinals become Message.what, so order matters.
 */
package aero.panasonic.inflight.services.extvmetadata;

public enum RequestHandlerMessageId {
    MsgSendRequest,
    MsgNotifyResponse,
    MsgNotifyError,
    MsgCancelRequest
}
