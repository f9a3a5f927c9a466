/*
 * Maps the one-letter flight type code from the flight API to a constant, with UNKNOWN for codes
 * that are not listed.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltFltTypeEnum {
    ORIGINAL("O"),
    DVT("D"),
    ATB("A"),
    RECOVERY("R"),
    CANCEL("C"),
    /**
     * UNKNOWN has no code, so findByApiValue never matches it and returns it only as the fallback.
     */
    UNKNOWN(null);

    // ====================================================================================================
    // Constructor
    // ====================================================================================================

    private ApiFltFltTypeEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    // ====================================================================================================
    // Lookup
    // ====================================================================================================
    public static ApiFltFltTypeEnum findByApiValue(final String apiValue) {

        // A missing code yields null, not UNKNOWN, so callers must handle both.
        if (apiValue == null) {
            return null;
        }

        for (final ApiFltFltTypeEnum affte : ApiFltFltTypeEnum.values()) {
            // Skipped so that equals is never called on UNKNOWN's null code.
            if (affte.mApiValue == null) {
                continue;
            }
            // Exact, case-sensitive match: "D" gives DVT, while "d" or " D" is logged and gives
            // UNKNOWN.
            if (affte.mApiValue.equals(apiValue)) {
                return affte;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    // ====================================================================================================
    //
    // ====================================================================================================
    private final String mApiValue;

}
