package unnamed;

import entries.EntryList;
import intrinsics.CoroutineIntrinsics;

/**
 * UNKNOWN takes 0 here, so STOPPED is 1 and PAUSED is 3, unlike InFlightPlaybackState.
 */
public enum InFlightSeatRemoteMediaQueuePlaybackState {

    UNKNOWN(0),
    STOPPED(1),
    PLAYING(2),
    PAUSED(3);
    private static final EntryList ENTRIES = CoroutineIntrinsics.entriesOf(values());
    public static final RemotePlaybackStateCompanion Companion = new RemotePlaybackStateCompanion();
    private final int raw;

    InFlightSeatRemoteMediaQueuePlaybackState(int i) {
        this.raw = i;
    }

    public static EntryList getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
