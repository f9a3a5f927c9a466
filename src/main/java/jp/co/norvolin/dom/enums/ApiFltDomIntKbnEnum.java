/*
 * Maps the one-letter domestic/international flag to DOM for "D" and INT for "I", with UNKNOWN
 * otherwise.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltDomIntKbnEnum {
    DOM("D"),
    INT("I"),
    UNKNOWN(null);

    private final String mApiValue;

    ApiFltDomIntKbnEnum(String apiValue) {
        mApiValue = apiValue;
    }

    /**
     * Null, lowercase or empty input returns UNKNOWN because only exact matches on non-null
     * constants are accepted.
     */
    public static ApiFltDomIntKbnEnum findByApiValue(String apiValue) {
        int size = values().length;
        for (int i = 0; i < size; i++) {
            ApiFltDomIntKbnEnum resultCode = values()[i];
            if (resultCode.mApiValue != null && resultCode.mApiValue.equals(apiValue)) {
                return resultCode;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
