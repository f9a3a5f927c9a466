package aero.panasonic.inflight.services.user.v2.playlist;

/**
 * How duplicate playlist elements are treated.
 */
public enum DuplicateMode {
	/**
	 * Constant order fixes ordinal(); reordering changes the ordinal values.
	 */
	DEFAULT,

	NO_DUPLICATE
}
