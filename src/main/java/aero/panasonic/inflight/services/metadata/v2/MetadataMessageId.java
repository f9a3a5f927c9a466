package aero.panasonic.inflight.services.metadata.v2;

/**
 * Message ids used by handler.
 */
public enum MetadataMessageId {
    /**
     * Requests to send metadata data request (or queue if needed).
     */
    MsgMetadataSendRequest,
    /**
     * Requests to cancel the Metadata data request
     */
    MsgMetadataCancelRequest,
    /**
     * Notification of metadata response.
     */
    MsgNotifyMetadataResponse,
    /**
     * Notification of metadata error
     */
    MsgNotifyMetadataError,
}
