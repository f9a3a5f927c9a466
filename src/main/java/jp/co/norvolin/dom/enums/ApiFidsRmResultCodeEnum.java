/*
 * Maps result code strings from the FIDS RM API to constants by exact match, with OTHERS for any
 * code not listed.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFidsRmResultCodeEnum {
    I00C0000("I00C0000"),
    JSL013E001("JSL013E001"),
    JSL013E002("JSL013E002"),
    JSL013E003("JSL013E003"),
    JSL013E004("JSL013E004"),
    JSL013W001("JSL013W001"),
    JSL013W002("JSL013W002"),
    OTHERS(null);

    private final String mApiValue;

    ApiFidsRmResultCodeEnum(String apiValue) {
        mApiValue = apiValue;
    }

    /**
     * The comparison calls equals on the constant's value, so a null input safely falls through to
     * OTHERS; the match is exact, so " I00C0000" with a space is OTHERS.
     */
    public static ApiFidsRmResultCodeEnum findByApiValue(String apiValue) {
        int size = ApiFidsRmResultCodeEnum.values().length;
        for (int i = 0; i < size; i++) {
            ApiFidsRmResultCodeEnum resultCode = ApiFidsRmResultCodeEnum.values()[i];
            if (resultCode.mApiValue != null && resultCode.mApiValue.equals(apiValue)) {
                return resultCode;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return OTHERS;
    }
}
