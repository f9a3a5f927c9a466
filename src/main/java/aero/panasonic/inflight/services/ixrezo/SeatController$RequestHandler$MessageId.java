package aero.panasonic.inflight.services.ixrezo;

/**
 * msg.what is set to these ordinals, so reordering constants changes the codes that sender and
 * handler must agree on.
 */
public enum SeatController$RequestHandler$MessageId {
    sendPairingMessage,
    sendControlMessage,
    notifyResponse,
    notifyError
}
