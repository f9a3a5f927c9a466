/*
 * Four message identifiers: send a request, cancel one, and notify a response or an error.
 */
package aero.panasonic.inflight.services.metadata;

public enum MetadataMessageId {
    MsgMetadataSendRequest,
    MsgMetadataCancelRequest,
    MsgNotifyMetadataResponse,
    MsgNotifyMetadataError
}
