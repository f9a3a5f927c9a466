/*
 * Choices passed to ConflictItem.resolveConflict for settling a conflict.
 */
package aero.panasonic.inflight.services.user.v2;

/**
 * The class ConflictResolution.
 */
public enum ConflictResolution {
    LOCAL_CONFLICT,
    REMOTE_CONFLICT,
    MERGE_UNIQUE,
    MERGE_DUPLICATE;
}
