package unnamed;

import entries.EntryList;
import intrinsics.CoroutineIntrinsics;

/**
 * Each constant keeps a fixed raw number. Reordering the constants changes their ordinals but not
 * raw.
 */
public enum InFlightMediaType {

    VIDEO(0),
    MOVIE(1),
    AUDIO(2);
    private static final EntryList ENTRIES = CoroutineIntrinsics.entriesOf(values());
    public static final Constants2 Companion = new Constants2();
    private final int raw;

    InFlightMediaType(int i) {
        this.raw = i;
    }

    public static EntryList getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
