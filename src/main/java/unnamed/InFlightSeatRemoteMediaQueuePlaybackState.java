package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Queue playback states with raw codes UNKNOWN 0, STOPPED 1, PLAYING 2 and PAUSED 3. In
 * InFlightPlaybackState, PAUSED is 1 and PLAYING is 2, so raw codes are not interchangeable
 * between the two enums.
 */
public enum InFlightSeatRemoteMediaQueuePlaybackState {

    UNKNOWN(0),
    STOPPED(1),
    PLAYING(2),
    PAUSED(3);
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final PlaybackStateCompanion Companion = new PlaybackStateCompanion();
    private final int raw;

    InFlightSeatRemoteMediaQueuePlaybackState(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
