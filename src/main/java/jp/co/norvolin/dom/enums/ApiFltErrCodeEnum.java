/*
 * Maps flight API error code strings to constants, where an empty string maps to NORMAL and
 * unlisted codes map to UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltErrCodeEnum {
    /**
     * The empty string is what marks a response without an error; it is non-null, so the lookup
     * below can match it.
     */
    NORMAL(""),
    EFSY0001("EFSY0001"),
    EFSY0002("EFSY0002"),
    EFAP0001("EFAP0001"),
    EFAP0002("EFAP0002"),
    EFAP0003("EFAP0003"),
    EFAP0004("EFAP0004"),
    EFAP0005("EFAP0005"),
    EFAP0006("EFAP0006"),
    EFAP0007("EFAP0007"),
    EFAP0008("EFAP0008"),
    EFAP0009("EFAP0009"),
    UNKNOWN(null);

    private final String apiValue;

    ApiFltErrCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * "" gives NORMAL and "EFAP0003" gives EFAP0003, while a null argument is not allowed because
     * equals is called on it.
     */
    public static ApiFltErrCodeEnum findByApiValue(String apiValue) {
        for (ApiFltErrCodeEnum value : values()) {
            if (value.apiValue != null && apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
