/*
 * Maps the multi-leg flag from the flight API, "0" or "1", to a constant, falling back to UNKNOWN
 * for any other value.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltMltLegFlgEnum {
    ONE_SECTION("0"),   // 1区間(片道or単区間)
    TWO_SECTION_MORE("1"),  // 2区間以上
    /**
     * UNKNOWN has no code, so it is only ever returned as the fallback and never by a match.
     */
    UNKNOWN(null);

    // ====================================================================================================
    // Constructor
    // ====================================================================================================

    private ApiFltMltLegFlgEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    // ====================================================================================================
    // Lookup
    // ====================================================================================================
    public static ApiFltMltLegFlgEnum findByApiValue(final String apiValue) {

        // A null input gives null rather than UNKNOWN.
        if (apiValue == null) {
            return null;
        }
        for (final ApiFltMltLegFlgEnum afmlfe : ApiFltMltLegFlgEnum.values()) {
            // Avoids calling equals on UNKNOWN's null code.
            if (afmlfe.mApiValue == null) {
                continue;
            }
            // Exact string match: "1" gives TWO_SECTION_MORE, while "2", "" or "01" is logged and
            // gives UNKNOWN.
            if (afmlfe.mApiValue.equals(apiValue)) {
                return afmlfe;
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
