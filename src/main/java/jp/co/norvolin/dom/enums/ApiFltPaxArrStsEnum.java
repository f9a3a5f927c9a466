/*
 * Converts a flight arrival status string from the API into one of these constants by exact match,
 * falling back to UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltPaxArrStsEnum {
    ESTIMATED("到着予定"),
    LANDED("着陸済み"),
    ARRIVED("到着済み"),
    UNKNOWN(null);

    public final String mApiValue;

    ApiFltPaxArrStsEnum(String apiValue) {
        mApiValue = apiValue;
    }

    public static ApiFltPaxArrStsEnum findByApiValue(String apiValue) {
        // A null input yields null rather than UNKNOWN, so callers must handle both.
        if (apiValue == null) return null;
        for (ApiFltPaxArrStsEnum value : values()) {
            if (value.mApiValue == null) continue;
            if (value.mApiValue.equals(apiValue)) return value;
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
