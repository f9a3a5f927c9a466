/*
 * Maps QR result codes to constants, treating a missing code as success and any unlisted code as
 * UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import org.apache.commons.lang3.StringUtils;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiDomRmQrErrorCodeEnum {
    NORMAL("I00C0000"),

    JSLCMNE001("JSLCMNE001"),

    JSLCMNE002("JSLCMNE002"),

    JSLCMNE003("JSLCMNE003"),

    UNKNOWN(null);

    private final String apiValue;

    ApiDomRmQrErrorCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Null or "" returns NORMAL straight away without scanning, so an empty response field means
     * success; "JSLCMNE002" matches exactly and "XYZ" returns UNKNOWN.
     */
    public static ApiDomRmQrErrorCodeEnum findByApiValue(String apiValue) {
        if (StringUtils.isEmpty(apiValue)) {
            Logger.d("qr resultCode apiValue =" + apiValue + " -> NORMAL");
            return NORMAL;
        }

        for (ApiDomRmQrErrorCodeEnum resultCode : ApiDomRmQrErrorCodeEnum.values()) {
            if (resultCode.apiValue != null && resultCode.apiValue.equals(apiValue)) {
                Logger.d("qr resultCode apiValue =" + resultCode.apiValue);
                return resultCode;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * Every constant other than NORMAL is an error, including UNKNOWN.
     */
    public boolean isError() {
        return this != NORMAL;
    }
}
