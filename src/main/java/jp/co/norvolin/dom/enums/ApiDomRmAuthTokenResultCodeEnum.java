/*
 * Converts result code strings from the auth-token API into constants, with OTHERS for any value
 * not listed, and classifies everything except I00C0000 as an error.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiDomRmAuthTokenResultCodeEnum {
    I00C0000("I00C0000"),
    JSL032E001("JSL032E001"),
    JSL032E002("JSL032E002"),
    JSL032E003("JSL032E003"),
    JSL032E004("JSL032E004"),
    JSL032E005("JSL032E005"),
    OTHERS(null);

    private final String mCorrectedApiValue;

    ApiDomRmAuthTokenResultCodeEnum(String correctedApiValue) {
        mCorrectedApiValue = correctedApiValue;
    }

    /**
     * OTHERS has a null value and never matches, so a null or unlisted input falls through to the
     * warning and returns OTHERS.
     */
    public static ApiDomRmAuthTokenResultCodeEnum findByCorrectedApiValue(String correctedApiValue) {
        int size = ApiDomRmAuthTokenResultCodeEnum.values().length;
        for (int i = 0; i < size; i++) {
            ApiDomRmAuthTokenResultCodeEnum resultCode = ApiDomRmAuthTokenResultCodeEnum.values()[i];
            if (resultCode.mCorrectedApiValue != null && resultCode.mCorrectedApiValue.equals(correctedApiValue)) {
                Logger.d("resultCode correctedApiValue=" + correctedApiValue);
                return resultCode;
            }
        }

        Logger.w("undefined value. correctedApiValue=" + correctedApiValue);
        return OTHERS;
    }

    /**
     * OTHERS counts as an error too, so an unrecognised code is never taken as success.
     */
    public boolean isError() {
        return this != I00C0000;
    }
}
