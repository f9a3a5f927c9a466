/*
 * Static lookup tables that turn enum constants into small switch-case indexes. Each array is
 * sized to its enum's value count and indexed by a constant's ordinal(). Listed constants hold 1,
 * 2, 3 and so on, and every other slot stays 0. So
 * CONFLICT_RESOLUTION_ORDINALS[MERGE_UNIQUE.ordinal()] is 3, and an unlisted constant reads 0. All
 * tables are filled once, in the static initializer, when the class is first used.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;

/**
 * (package internal use only)<br>
 * Lookup tables mapping enum constants to switch case indexes.<br>
 *
 */
public abstract class BookmarkSwitchMaps {

    /**
     * The only table allocated at its declaration. It is ready before the static block runs, so
     * the block fills it without assigning the array first.
     */
    public static final int[] CONFLICT_STRATEGY_ORDINALS = new int[ConflictStrategy.values().length];
    public static final int[] BOOKMARK_MESSAGE_TYPE_ORDINALS;
    public static final int[] CONFLICT_RESOLUTION_ORDINALS;
    public static final int[] SYNC_CLIENT_RESULT_ORDINALS;
    public static final int[] REMOTE_SYNC_ADAPTER_TYPE_ORDINALS;

    static {
        // Each entry has its own try block. If a constant is missing from the enum at run time,
        // the JVM throws NoSuchFieldError. That error is swallowed, the slot stays 0, and the
        // entries after it are still filled.
        try {
            CONFLICT_STRATEGY_ORDINALS[ConflictStrategy.KEEP_LATEST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CONFLICT_STRATEGY_ORDINALS[ConflictStrategy.USER_DEFINED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Each table after the first is allocated immediately before its entries, because a blank
        // final static array must be assigned in the static block before any of its slots are
        // written.
        BOOKMARK_MESSAGE_TYPE_ORDINALS = new int[BookmarkMessageType.values().length];
        try {
            BOOKMARK_MESSAGE_TYPE_ORDINALS[BookmarkMessageType.MsgInit.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BOOKMARK_MESSAGE_TYPE_ORDINALS[BookmarkMessageType.MsgRegisterSeatAdapterOptions.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            BOOKMARK_MESSAGE_TYPE_ORDINALS[BookmarkMessageType.MsgSync.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            BOOKMARK_MESSAGE_TYPE_ORDINALS[BookmarkMessageType.MsgResolveConflicts.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            BOOKMARK_MESSAGE_TYPE_ORDINALS[BookmarkMessageType.MsgGetValue.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        CONFLICT_RESOLUTION_ORDINALS = new int[ConflictResolution.values().length];
        try {
            CONFLICT_RESOLUTION_ORDINALS[ConflictResolution.LOCAL_CONFLICT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CONFLICT_RESOLUTION_ORDINALS[ConflictResolution.REMOTE_CONFLICT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CONFLICT_RESOLUTION_ORDINALS[ConflictResolution.MERGE_UNIQUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CONFLICT_RESOLUTION_ORDINALS[ConflictResolution.MERGE_DUPLICATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Gives the ten SyncClientResult constants indexes 1 through 10 in the listed order. For
        // example, SYNC_CLIENT_ERROR_SYNC_ERROR reads 9.
        SYNC_CLIENT_RESULT_ORDINALS = new int[SyncClientResult.values().length];
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_CONFLICTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_DB_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_BAD_PARAMS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_CONFLICT_NOT_FOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_INTERNAL_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_KEY_NOT_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_SYNC_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            SYNC_CLIENT_RESULT_ORDINALS[SyncClientResult.SYNC_CLIENT_ERROR_SYNC_IN_PROGRESS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Only SEAT gets an index here. Every other adapter type reads 0.
        REMOTE_SYNC_ADAPTER_TYPE_ORDINALS = new int[RemoteSyncAdapterManager.Type.values().length];
        try {
            REMOTE_SYNC_ADAPTER_TYPE_ORDINALS[RemoteSyncAdapterManager.Type.SEAT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }

}
