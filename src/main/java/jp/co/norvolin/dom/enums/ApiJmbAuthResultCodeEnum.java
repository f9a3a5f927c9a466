/*
 * Maps a result code from the JMB auth API to a constant by exact match, and treats every code
 * except I00C0000 as an error.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiJmbAuthResultCodeEnum {
    C00C0000("C00C0000"),
    E00C0000("E00C0000"),
    W00C0000("W00C0000"),
    I00C0000("I00C0000"),
    C00C0001("C00C0001"),
    C00C0002("C00C0002"),
    E00C0003("E00C0003"),
    E00C0004("E00C0004"),
    E00C0005("E00C0005"),
    E00C0006("E00C0006"),
    E00C0007("E00C0007"),
    E01P0001("E01P0001"),
    E01P0002("E01P0002"),
    E01P0003("E01P0003"),
    E01P0004("E01P0004"),
    UNKNOWN(null);

    private final String apiValue;

    ApiJmbAuthResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiJmbAuthResultCodeEnum findByApiValue(String apiValue) {
        for (ApiJmbAuthResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // equals is called on the argument, so a null code throws NullPointerException.
            if (apiValue.equals(value.apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * UNKNOWN and the C, E and W codes alike return true; only I00C0000 means success.
     */
    public boolean isError() {
        return (this != I00C0000);
    }
}
