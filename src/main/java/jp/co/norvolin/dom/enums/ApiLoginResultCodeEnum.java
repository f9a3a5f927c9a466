/*
 * Maps a login API result code to a constant by exact match; CO_SC0003 is the one non-error code.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiLoginResultCodeEnum {
    CO_SC0003("CO-SC0003"),
    CO_AT1002("CO-AT1002"),
    CO_AT1003("CO-AT1003"),
    CO_AT1004("CO-AT1004"),
    CO_AT1005("CO-AT1005"),
    CS_AT1101("CS-AT1101"),
    CO_AT5000("CO-AT5000"),
    UNKNOWN(null);

    private final String apiValue;

    ApiLoginResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiLoginResultCodeEnum findByApiValue(String apiValue) {
        for (ApiLoginResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // A null code throws NullPointerException here, since equals runs on the argument.
            if (apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * UNKNOWN counts as an error as well, so an unrecognized code is never taken as success.
     */
    public boolean isError() {
        return this != CO_SC0003;
    }
}
