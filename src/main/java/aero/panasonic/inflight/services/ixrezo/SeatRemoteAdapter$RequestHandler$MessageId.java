package aero.panasonic.inflight.services.ixrezo;

/**
 * Ordinals serve as Message.what ids, so keep this order stable.
 */
public enum SeatRemoteAdapter$RequestHandler$MessageId {
    MsgSendRequest,
    MsgCancelRequest,
    MsgNotifyResponse,
    MsgNotifyError;
}
