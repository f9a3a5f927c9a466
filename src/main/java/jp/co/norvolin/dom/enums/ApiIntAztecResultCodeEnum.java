/*
 * Maps a result code from the aztec API to a constant and decides which codes count as errors. A
 * missing or empty code is treated as NORMAL, and an unlisted code gives UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import org.apache.commons.lang3.StringUtils;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiIntAztecResultCodeEnum {
    NORMAL("I00C0000"),
    JSLCMNE001("JSLCMNE001"),
    JSL072E001("JSL072E001"),
    JSL072E002("JSL072E002"),
    JSL072E003("JSL072E003"),
    JSL072E004("JSL072E004"),
    JSL072W101("JSL072W101"),
    JSL072W102("JSL072W102"),
    JSL072W001("JSL072W001"),
    JSL072W002("JSL072W002"),
    JSL072W003("JSL072W003"),
    JSL072W004("JSL072W004"),
    JSL072W005("JSL072W005"),
    UNKNOWN(null);

    private final String apiValue;

    ApiIntAztecResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiIntAztecResultCodeEnum findByApiValue(String apiValue) {
        // Null or empty input is treated as success, not UNKNOWN, so a response without a code
        // passes as NORMAL.
        if (StringUtils.isEmpty(apiValue)) {
            Logger.d("intAztec resultCode apiValue =" + apiValue + " -> NORMAL");
            return NORMAL;
        }
        for (ApiIntAztecResultCodeEnum entity : values()) {
            if (entity.apiValue == null) continue;
            if (apiValue.equals(entity.apiValue)) {
                Logger.d("intAztec resultCode apiValue =" + entity.apiValue);
                return entity;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * Only the five E codes are errors; the W codes, NORMAL and UNKNOWN all return false.
     */
    public boolean isError() {
        return (this == JSLCMNE001 || this == JSL072E001 || this == JSL072E002 || this == JSL072E003 || this == JSL072E004);
    }
}
