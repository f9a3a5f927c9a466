package aero.panasonic.inflight.services.user.v2.bookmark;

/**
 * Message types handled by BookmarkHandler
 */
public enum BookmarkMessageType {
	/**
	 * Order matters: BookmarkHandler switches on these ordinals, 0 to 4.
	 */
	MsgRegisterSeatAdapterOptions,
	MsgSync,
	MsgResolveConflicts,
	MsgGetValue,
	MsgInit
}
