/*
 * Maps two-letter gate status codes from the flight API to constants by exact match, with UNKNOWN
 * for unlisted codes.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltGateStsEnum {
    BI("BI"),
    BW("BW"),
    BP("BP"),
    BD("BD"),
    BO("BO"),
    BC("BC"),
    BH("BH"),
    BR("BR"),
    UNKNOWN(null);

    public final String apiValue;

    ApiFltGateStsEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Null returns null, which is separate from UNKNOWN; any non-null value without an exact
     * match, such as "bw", returns UNKNOWN.
     */
    public static ApiFltGateStsEnum findByApiValue(String apiValue) {
        if (null == apiValue) {
            return null;
        }

        for (ApiFltGateStsEnum value : values()) {
            if (value.apiValue != null && value.apiValue.equals(apiValue)) {
                return value;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
