package aero.panasonic.inflight.services.user.v2;

/**
 * The Class ConflictStrategy.
 */
public enum ConflictStrategy {
    /**
     * Values accepted by Sync.setConflictStrategy to choose how conflicts are handled.
     */
    USER_DEFINED,

    KEEP_LATEST
}
