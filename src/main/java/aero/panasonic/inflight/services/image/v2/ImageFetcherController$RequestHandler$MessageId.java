package aero.panasonic.inflight.services.image.v2;

/**
 * Message ids are taken from ordinal(), so reordering changes what handlers receive.
 */
public enum ImageFetcherController$RequestHandler$MessageId
{
    MsgMetadataSendRequest,
    MsgMetadataCancelRequest,
    MsgNotifyMetadataResponse,
    MsgNotifyMetadataError,
}
