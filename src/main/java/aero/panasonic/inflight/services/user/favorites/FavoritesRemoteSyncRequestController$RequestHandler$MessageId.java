package aero.panasonic.inflight.services.user.favorites;

/**
 * Constant order fixes each ordinal; reordering changes any value derived from it.
 */
public enum FavoritesRemoteSyncRequestController$RequestHandler$MessageId {
  MsgSendPopulateFavoritesRequest,
  MsgSendAddRequest,
  MsgSendAddAllRequest,
  MsgSendRemoveRequest,
  MsgSendRemoveAllRequest,
  MsgSendRemoteMessageRequest,
  MsgCancelRequest,
}
