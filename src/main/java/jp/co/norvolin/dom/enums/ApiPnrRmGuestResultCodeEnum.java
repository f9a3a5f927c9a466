/*
 * Maps a result code from the guest PNR API to a constant. Unlisted codes are split by prefix:
 * those starting with JSL become OTHERERROR and all others become UNKNOWN, and shouldFetchFids is
 * true only for I00C0000.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrRmGuestResultCodeEnum {
    I00C0000("I00C0000"),
    JSLCMNE001("JSLCMNE001"),
    JSLCMNE002("JSLCMNE002"),
    JSL019W001("JSL019W001"),
    JSL019W002("JSL019W002"),
    JSL019W003("JSL019W003"),
    JSL019W004("JSL019W004"),
    JSL019W005("JSL019W005"),
    JSL019W006("JSL019W006"),
    JSL019E001("JSL019E001"),
    JSL019E002("JSL019E002"),
    JSL019E003("JSL019E003"),
    JSL019E004("JSL019E004"),
    JSL019E005("JSL019E005"),
    JSL019E006("JSL019E006"),
    JSL019E007("JSL019E007"),
    JSL019E008("JSL019E008"),
    JSL019E009("JSL019E009"),
    JSL019E010("JSL019E010"),
    JSL019E011("JSL019E011"),
    JSL019E012("JSL019E012"),
    JSL019E013("JSL019E013"),
    JSL019E014("JSL019E014"),
    JSL019E015("JSL019E015"),
    OTHERERROR("OTHERERROR"),
    UNKNOWN(null);

    private final String apiValue;

    ApiPnrRmGuestResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiPnrRmGuestResultCodeEnum findByApiValue(String apiValue) {
        for (ApiPnrRmGuestResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // Exact, case-sensitive match; a null code throws NullPointerException here.
            if (apiValue.equals(value.apiValue)) {
                return value;
            }
        }
        // Fallback for unlisted codes: JSL019E099 gives OTHERERROR while XYZ gives UNKNOWN, and
        // only the UNKNOWN branch is logged.
        if (!apiValue.startsWith("JSL")) {
            Logger.d("unknown api value. apiValue=" + apiValue);
            return UNKNOWN;
        }
        return OTHERERROR;
    }

    /**
     * OTHERERROR and UNKNOWN both return false.
     */
    public boolean shouldFetchFids() {
        return this == ApiPnrRmGuestResultCodeEnum.I00C0000;
    }
}
