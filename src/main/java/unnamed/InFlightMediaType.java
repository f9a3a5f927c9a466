package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Media kinds VIDEO, MOVIE and AUDIO, each tied to a fixed integer code 0 to 2 and read through
 * getRaw; getEntries returns the precomputed Kotlin entries list.
 */
public enum InFlightMediaType {

    VIDEO(0),
    MOVIE(1),
    AUDIO(2);
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final InFlightMediaTypeCompanion Companion = new InFlightMediaTypeCompanion();
    private final int raw;

    InFlightMediaType(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
