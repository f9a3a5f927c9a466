/*
 * Maps a result code from the flight API to a constant by exact match, defaulting to UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltResultCodeEnum {
    NORMAL("00"), // 正常
    APP_ERROR("01"),
    SYSTEM_ERROR("02"),
    UNKNOWN(null);

    private final String apiValue;

    ApiFltResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiFltResultCodeEnum findByApiValue(String apiValue) {
        for (ApiFltResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // Called on the argument, so a null code throws NullPointerException; callers must
            // pass a non-null value.
            if (apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
