package aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor;

/**
 * Ordinals are used as Handler message codes, so reordering the constants changes the codes.
 */
public enum BatchResponseController$RequestHandler$MessageId {
    MsgProcessBatchResponse,
    MsgNotifyResponse
}
