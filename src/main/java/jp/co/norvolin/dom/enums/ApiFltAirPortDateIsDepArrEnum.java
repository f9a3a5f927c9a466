/*
 * Maps the one-letter departure/arrival flag to DEP for "D" and ARR for "A", with UNKNOWN for
 * anything else.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltAirPortDateIsDepArrEnum {
    DEP("D"),
    ARR("A"),
    UNKNOWN(null);

    private final String mApiValue;

    ApiFltAirPortDateIsDepArrEnum(String apiValue) {
        mApiValue = apiValue;
    }

    /**
     * Exact, case-sensitive match: "d", "" and null all return UNKNOWN, and null does not throw.
     */
    public static ApiFltAirPortDateIsDepArrEnum findByApiValue(String apiValue) {
        int size = values().length;
        for (int i = 0; i < size; i++) {
            ApiFltAirPortDateIsDepArrEnum resultCode = values()[i];
            if (resultCode.mApiValue != null && resultCode.mApiValue.equals(apiValue)) {
                return resultCode;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
