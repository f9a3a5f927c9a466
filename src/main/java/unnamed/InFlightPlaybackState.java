package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Playback states STOPPED, PAUSED and PLAYING with fixed integer codes 0, 1 and 2 returned by
 * getRaw; getEntries returns the precomputed Kotlin entries list.
 */
public enum InFlightPlaybackState {

    STOPPED(0),
    PAUSED(1),
    PLAYING(2);
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final PlaybackStateCompanion Companion = new PlaybackStateCompanion();
    private final int raw;

    InFlightPlaybackState(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
