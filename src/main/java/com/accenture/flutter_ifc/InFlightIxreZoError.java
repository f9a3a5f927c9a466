/*
 * Closed set of pairing failures, each pairing a code string equal to its constant name with a
 * user-facing message; getEntries exposes the constants as Kotlin EnumEntries.
 */
package com.accenture.flutter_ifc;

public enum InFlightIxreZoError {
    INFLIGHT_PAIRING_INVALID_PASSCODE("INFLIGHT_PAIRING_INVALID_PASSCODE", "Request has failed due to an invalid passcode."),
    INFLIGHT_PAIRING_TEMPORARILY_BLOCKED("INFLIGHT_PAIRING_TEMPORARILY_BLOCKED", "Request has failed due to the device being temporarily blocked by too many pairing attempts."),
    INFLIGHT_PAIRING_OTHER("INFLIGHT_PAIRING_OTHER", "Request has failed due to an unexpected error.");
    
    public static final InFlightIxreZoErrorCompanion Companion = new InFlightIxreZoErrorCompanion();
    /**
     * Built from values() during class initialization, after the three constants exist, so it
     * lists them in declaration order and is created once.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String code;
    private final String message;

    InFlightIxreZoError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
