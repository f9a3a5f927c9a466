package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Pairing status values, each tied to a fixed integer code from UNKNOWN 0 to DISABLED 4 and read
 * through getRaw; getEntries returns the precomputed Kotlin entries list.
 */
public enum InFlightIxreZoStatusPlatformResponse {

    UNKNOWN(0),
    NOT_PAIRED(1),
    PAIRED(2),
    BLOCKED(3),
    DISABLED(4);
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final PairingStatusCompanion Companion = new PairingStatusCompanion();
    private final int raw;

    InFlightIxreZoStatusPlatformResponse(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
