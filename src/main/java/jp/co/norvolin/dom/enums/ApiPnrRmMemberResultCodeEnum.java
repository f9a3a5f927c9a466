/*
 * Maps a result code from the member PNR API to a constant, sending unlisted codes that start with
 * JSL to OTHERERROR and the rest to UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrRmMemberResultCodeEnum {
    I00C0000("I00C0000"),
    JSLCMNE001("JSLCMNE001"),
    JSLCMNE002("JSLCMNE002"),
    JSL031E001("JSL031E001"),
    JSL031E002("JSL031E002"),
    JSL031E003("JSL031E003"),
    JSL031E004("JSL031E004"),
    JSL031E005("JSL031E005"),
    JSL031E006("JSL031E006"),
    JSL031E007("JSL031E007"),
    JSL031W001("JSL031W001"),
    JSL031W002("JSL031W002"),
    JSL031W003("JSL031W003"),
    JSL031W004("JSL031W004"),
    JSL031W005("JSL031W005"),
    JSL031W006("JSL031W006"),
    OTHERERROR("OTHERERROR"),
    UNKNOWN(null);

    private final String apiValue;

    ApiPnrRmMemberResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiPnrRmMemberResultCodeEnum findByApiValue(String apiValue) {
        for (ApiPnrRmMemberResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // A null code throws NullPointerException, since equals is called on the argument.
            if (apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }
        // startsWith is case-sensitive, so jsl031e999 gives UNKNOWN while JSL031E999 gives
        // OTHERERROR.
        if (!apiValue.startsWith("JSL")) {
            Logger.d("unknown api value. apiValue=" + apiValue);
            return UNKNOWN;
        }
        return OTHERERROR;
    }

    /**
     * True only for I00C0000, not for warnings or OTHERERROR.
     */
    public boolean shouldFetchFids() {
        return this == ApiPnrRmMemberResultCodeEnum.I00C0000;
    }
}
